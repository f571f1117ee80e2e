/*
 * Opens a COM object through JACOB on a single-threaded apartment, logs in to it in two steps and
 * prints what comes back. Each out parameter is a one-slot Variant array whose element is created
 * by reference, so the COM methods can write into it. initializeWithID fills loginID, which logon
 * then reads. ComThread.Release in the finally block runs whether or not the calls succeed.
 */
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.STA;
import com.jacob.com.Variant;
import com.lorvania.empacc.IPatientAccess;

public class JacobTest extends STA
	{
	
		public static void main(String[] args)
		{
			
			try
			{
				ComThread.InitSTA();
			  System.out.println("class initialised, creating jacob");
			  Variant cDB[] = new Variant[1];
			  Variant productName[] = new Variant[1];
			  Variant version[] = new Variant[1];
			  Variant loginID[] = new Variant[1];
			  Variant error[] = new Variant[1];
			  Variant outcome[] = new Variant[1];
			  Variant sessionID[] = new Variant[1];
			  
			  // The second argument true makes each Variant a by-reference value, which the COM
			  // call overwrites with its result.
			  outcome[0] = new Variant("",true);
			  sessionID[0] = new Variant("",true);
			  error[0] = new Variant("",true);
			  loginID[0] = new Variant("",true);
			  version[0] = new Variant("",true);
			  productName[0] = new Variant("",true);
			  cDB[0] = new Variant(new Integer(1),true);
			  System.out.println("Created in Variants");
			  System.out.println("Created out Variants");
			  
			  Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			  System.out.println(" a ");
			  IPatientAccess mainIP = new IPatientAccess(testDispatch);
			  
			  mainIP.initializeWithID(1,"203.0.113.10","MIS","demo_user","PASSWORD_PLACEHOLDER","APP_ID_PLACEHOLDER",cDB[0],productName[0],version[0],loginID[0],error[0],outcome[0],sessionID[0]);
			  System.out.println(outcome[0] + " Outcome");
			  System.out.println(version[0] + " version"); 
			  System.out.println(sessionID[0] + " SessionID " + cDB[0]);      
			  System.out.println("error empty " + error[0]);      
			  System.out.println(loginID[0] + " LoginID");
			  // Every out value except loginID is reset before the second call, because logon
			  // takes loginID from the first call as its input.
			  outcome[0] = new Variant("",true);
			  sessionID[0] = new Variant("",true);
			  error[0] = new Variant("",true);
			  version[0] = new Variant("",true);
			  productName[0] = new Variant("",true);
			  cDB[0] = new Variant(new Integer(1),true);
			   
			  // logon receives loginID as a string and writes its results into sessionID, error
			  // and outcome.
			  mainIP.logon(loginID[0].toString(), "demo_login", "PASSWORD_PLACEHOLDER_2", sessionID[0], error[0], outcome[0]);
			  System.out.println(outcome[0]);
			  System.out.println(error[0]);
			  System.out.println( loginID[0] + " - " + sessionID[0]);
			}
			finally
			{
				ComThread.Release();
			}
			
	    }
	}
