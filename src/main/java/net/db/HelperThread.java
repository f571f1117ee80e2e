/*
 * Polls a COM patient-access service in batches on a single-threaded COM apartment and queues the
 * parsed results for other code. run() initialises the COM object, logs on, reads the saved
 * position from position_table, and applies overrides from config/prac.conf through process(). It
 * then loops forever: on matching clock seconds it requests the next batch from the saved
 * position, appends the parsed rows to EmisHelper.nodes, and saves the new position. The static
 * settings are shared by every instance.
 */
package net.db;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchProxy;
import com.jacob.com.STA;
import com.jacob.com.Variant;
import com.lorvania.empacc.IPatientAccess;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Runs the patient polling loop on a single-threaded COM apartment. The static settings below are
 * shared by every instance and can be overwritten from config/prac.conf.
 */
public class HelperThread extends STA
{
	/**
	 * Set by OnInit and shared statically, so a later OnInit replaces the script control for all
	 * instances.
	 */
	public static com.jacob.activeX.ActiveXComponent sC;
	public static com.jacob.com.Dispatch sControl = null;
	public static DispatchProxy sCon = null;
	/**
	 * While true, the polling loop blocks on this object's monitor. Clearing it needs a notify on
	 * the same instance, or the loop never wakes.
	 */
	public boolean pleaseWait = false;
	/**
	 * Patients requested per batch, capped at 100 by process().
	 */
	private static int batchnumber = 100;
	private static int DEBUGMODE = 0;
	/**
	 * Seconds modulus for polling, kept at 3 or above by process(). With 40, a request fires when
	 * the clock's second is 0 or 40.
	 */
	private static int timermod = 40;
	/**
	 * Returns false, with the stack trace printed, if the ScriptControl component cannot be
	 * created or configured.
	 */
	public boolean OnInit()
	{
		try
		{
			String lang = "VBScript"; //$NON-NLS-1$
			sC = new ActiveXComponent("ScriptControl"); //$NON-NLS-1$
			sControl = sC.getObject();
			sCon = new DispatchProxy(sControl);
			com.jacob.com.Dispatch.put(sControl, "Language", lang); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public void OnQuit()
	{
		System.out.println("OnQuit"); //$NON-NLS-1$
		try
		{
			this.join();
		}
		catch(Exception e)
		{
			this.destroy();
		}
	}
	public void run()
	{
		System.out.println("Thread debugging : ENTERED"); //$NON-NLS-1$
		try
		{
			try
			{
				// Must pair with ComThread.Release at the end of run, which still runs after any
				// Throwable is swallowed below.
				ComThread.InitSTA();
				Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess"); //$NON-NLS-1$
				IPatientAccess p = new IPatientAccess(testDispatch);
				Variant[] cDB = new Variant[1];
				Variant[] productName = new Variant[1];
				Variant[] version = new Variant[1];
				Variant[] loginID = new Variant[1];
				Variant[] error = new Variant[1];
				Variant[] outcome = new Variant[1];
				Variant[] sessionID = new Variant[1];
				// By-reference Variants let the COM calls write their output parameters back into
				// these array slots.
				outcome[0] = new Variant("", true); //$NON-NLS-1$
				sessionID[0] = new Variant("", true); //$NON-NLS-1$
				error[0] = new Variant("", true); //$NON-NLS-1$
				loginID[0] = new Variant("", true); //$NON-NLS-1$
				version[0] = new Variant("", true); //$NON-NLS-1$
				productName[0] = new Variant("", true); //$NON-NLS-1$
				cDB[0] = new Variant(new Integer(1), true);
				// Mode 0 takes the session ID right after the partner ID, while the other branches
				// take it last. Any mode other than 0 or 1 initialises as mode 1 with empty uci
				// and volume group.
				if(EmisHelper.getMode() == 1)
				{
					p.initializeWithID(EmisHelper.getMode(), EmisHelper.emisIP, EmisHelper.uci, EmisHelper.volumegroup, EmisHelper.emisDB,
											"<EMIS_PARTNER_ID>", cDB[0], productName[0], version[0], //$NON-NLS-1$
											loginID[0], error[0], outcome[0], sessionID[0]);
				}
				else
				{
					if(EmisHelper.getMode() == 0)
					{
						p.initializeWithID(EmisHelper.getMode(), EmisHelper.emisIP, EmisHelper.uci, EmisHelper.volumegroup, EmisHelper.emisDB,
												"<EMIS_PARTNER_ID>", sessionID[0], cDB[0], productName[0], version[0], //$NON-NLS-1$
												loginID[0], error[0], outcome[0]);
					}
					else
					{
						p.initializeWithID(1, EmisHelper.emisIP, "", "", EmisHelper.emisDB, "<EMIS_API_PARTNER_ID>", cDB[0], //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
												productName[0], version[0], loginID[0], error[0], outcome[0], sessionID[0]);
					}
				}
				// An outcome other than "0" is treated as failure, but only the error is printed
				// and logon still goes ahead.
				if(!outcome[0].toString().equals("0")) //$NON-NLS-1$
				{
					System.out.println(error[0]);
				}
				// Output slots are reset so that values from initialisation do not carry into
				// logon.
				outcome[0] = new Variant("", true); //$NON-NLS-1$
				sessionID[0] = new Variant("", true); //$NON-NLS-1$
				error[0] = new Variant("", true); //$NON-NLS-1$
				if(EmisHelper.getMode() == 2)
				{
					p.logon(loginID[0] + "", EmisHelper.emisUsr, EmisHelper.emisPassAPI, sessionID[0], error[0], outcome[0]); //$NON-NLS-1$
				}
				else
				{
					p.logon(loginID[0] + "", EmisHelper.emisUsr, EmisHelper.emisPass, sessionID[0], error[0], outcome[0]); //$NON-NLS-1$
				}
				System.out.println("Thread debugging : LOGON"); //$NON-NLS-1$
				long timer = System.currentTimeMillis() / 1000;
				ArrayList<Hashtable<Integer, Object>> array = EmisHelper.getDB().query("SELECT pos FROM position_table"); //$NON-NLS-1$
				int n = 0;
				// The position comes from the last row returned. With no row, one is inserted with
				// 0, so polling starts from position 0.
				if(!array.isEmpty())
				{
					for(Hashtable<Integer, Object> ht : array)
					{
						n = (Integer)(ht.get(0));
					}
				}
				else
				{
					EmisHelper.getDB().update("INSERT INTO position_table (pos) VALUES (0)"); //$NON-NLS-1$
				}
				try
				{
					//Read settings from configuration file.
					BufferedReader in = new BufferedReader(new FileReader("config/prac.conf")); //$NON-NLS-1$
					String str = ""; //$NON-NLS-1$
					while((str = in.readLine()) != null)
					{
						process(str);
					}
				}
				catch(Exception ex)
				{
					System.out.println(ex.toString());
				}
				while(true)
				{
					// The first test uses epoch seconds. Later tests use only the clock's second
					// within the minute, so a timermod above 59 fires only at second 0.
					if(timer % timermod == 0)
					{
						synchronized(this)
						{
							while(pleaseWait)
							{
								try
								{
									this.wait();
								}
								catch(Exception e)
								{
								}
							}
						}
						Variant[] patients = new Variant[1];
						error[0] = new Variant("", true); //$NON-NLS-1$
						outcome[0] = new Variant("", true); //$NON-NLS-1$
						patients[0] = new Variant("", true); //$NON-NLS-1$
						System.out.println("sent a request for patients " + n + "-" + (n + batchnumber)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						
						// Asks for batchnumber patients starting at n. The sequence string comes
						// back through patients[0].
						p.getPatientSequence(sessionID[0].toString(), n, batchnumber, patients[0], error[0], outcome[0]);
						System.out.println("**--**"); //$NON-NLS-1$
						System.out.println("Patients Outcome: " + outcome[0]); //$NON-NLS-1$
						System.out.println("Patients Error: " + error[0]); //$NON-NLS-1$
						if(DEBUGMODE == 1)
						{
							System.out.println("Debug mode:"); //$NON-NLS-1$
							writeFile(patients[0]);
						}
						System.out.println("**--**"); //$NON-NLS-1$
						ArrayList<Hashtable<String, String>> ar = EmisHelper.parseMatchesString(patients[0] + ""); //$NON-NLS-1$
						// Locking on the shared list itself makes each batch appear in full to any
						// code that locks the same list.
						synchronized(EmisHelper.nodes)
						{
							EmisHelper.nodes.addAll(ar);
						}
						// The next start position is the highest DBID in all_patients, not n plus
						// batchnumber, and it is saved so a restart resumes there.
						ArrayList<Hashtable<Integer, Object>> max = EmisHelper.getDB().query("SELECT MAX(DBID) FROM all_patients"); //$NON-NLS-1$
						int number = Integer.parseInt(max.get(0).get(0).toString());
						EmisHelper.getDB().update("UPDATE position_table SET pos=" + number); //$NON-NLS-1$
						n = number;
					}
					timer = new Date().getSeconds();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Throwable e)
		{
		}
		ComThread.Release();
	}
	/**
	 * Overwrites debugcode.txt with the latest batch on every call, so only the most recent batch
	 * is kept.
	 */
	private void writeFile(Variant patients)
	{
		System.out.println("pat:" + patients.toString()); //$NON-NLS-1$
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream("debugcode.txt")); //$NON-NLS-1$
			try
			{
				out.write(patients.toString()); //$NON-NLS-1$
			}
			finally
			{
				out.close();
			}
		}
		catch(Exception e)
		{
			System.out.println("error"); //$NON-NLS-1$
		}
	}
	/**
	 * Expects "key:value" lines. For example, "batch:250" gives 100 and "timer:1" gives 3. A key
	 * with no value throws on str[1] and falls back to the default, while unknown keys are
	 * ignored.
	 */
	private void process(String s)
	{
		String [] str = s.split(":"); //$NON-NLS-1$
		if(str[0].compareTo("batch") == 0) //$NON-NLS-1$
		{
			try
			{
				batchnumber = Integer.parseInt(str[1]);
				if(batchnumber > 100)
				{
					batchnumber = 100;
				}
			}
			catch(Exception e)
			{
				batchnumber = 100;
			}
		}
		else if(str[0].compareTo("timer") == 0) //$NON-NLS-1$
		{
			try
			{
				timermod = Integer.parseInt(str[1]);
				if(timermod < 3)
				{
					timermod = 3;
				}
			}
			catch(Exception e)
			{
				timermod = 40;
			}
		}
		else if(str[0].compareTo("debugmode") == 0) //$NON-NLS-1$
		{
			try
			{
				DEBUGMODE = Integer.parseInt(str[1]);
			}
			catch(Exception e)
			{
				DEBUGMODE = 0;
			}
		}
	}
	public boolean getDebugmode()
	{
		if(DEBUGMODE == 1)
		{
			return true;
		}
		return false;
	}
}
