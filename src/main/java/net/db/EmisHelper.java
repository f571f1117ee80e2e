/*
 * Connects to a patient-access COM component through JACOB and copies patient and appointment data
 * from it into local tables. Each fetch method follows the same steps: release and re-enter a
 * single-threaded COM apartment, create a PatientAccess dispatch, initialise it for the current
 * mode, log on with the credentials held in static fields, make one query call, and release the
 * apartment in a finally block. The setters and setMode only store values, and every later fetch
 * reads them again. The parse methods turn the returned XML into lists of string maps and write
 * each patient, session holder or appointment through the static EmisDB, either inserting a row or
 * updating the existing one. The constructor assigns that shared database handle, so it must have
 * run before any parse method. dbToHashTable reads the stored rows back into the same map shape.
 */
package net.db;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchProxy;
import com.jacob.com.STA;
import com.jacob.com.Variant;
import com.lorvania.empacc.IPatientAccess;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.StringReader;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Timer;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * Helper class that interfaces with the EMIS patient access API and collects
 * patient data from EMIS.
 */
public class EmisHelper extends STA {
	public static ArrayList<Hashtable<String, String>> nodes = new ArrayList<Hashtable<String, String>>();
	/**
	 * Shared patient database handle, assigned only by the constructor. Because it is static,
	 * every static method uses whichever instance the last successful constructor stored. It stays
	 * null if no constructor has run. If the connection fails, the assignment is skipped and the
	 * previous value is kept.
	 */
	static EmisDB emis_db;
	/**
	 * Message database handle, assigned in the constructor the same way as emis_db and handed out
	 * by getDBMessage.
	 */
	static EmisDBMessage emis_db_message;
	// connection options for EMIS
	static String emisUsr = "";
	/**
	 * Used as the logon password only when mode is 2. The other modes use emisPass.
	 */
	static String emisPassAPI = "";
	static String emisPass = "";
	static String emisIP = "";
	static String emisDB = "";
	/**
	 * Passed to initializeWithID only in modes 0 and 1. Mode 2 passes empty strings for this value
	 * and for volumegroup.
	 */
	static String uci = "MIS"; // Magic string for interface
	static String volumegroup = "JKA"; // Magic string for interface
	/**
	 * These three fields are set together by OnInit and stay null until it succeeds.
	 */
	public static ActiveXComponent sC;
	public static Dispatch sControl = null;
	public static DispatchProxy sCon = null;

	/**
	 * The mode selects the argument order of initializeWithID, which password is used at logon,
	 * whether parseMatchesString reads custom registration entries, and how parseBookedString
	 * reads session holders and appointment times.
	 */
	private static int mode = 1; // LV mode = 0, PCS mode = 1, EMIS Web = 2
	/**
	 * When true, parseBookedString appends the raw XML and each appointment row to text files
	 * through writeto.
	 */
	private static boolean debug_mode = false;

	public static void setdebug(boolean i) {
		debug_mode = i;
	}

	/**
	 * Values other than 0, 1 or 2 are ignored and the previous mode is kept. For example,
	 * setMode(3) leaves mode at its default of 1.
	 */
	public static void setMode(int i) {
		if (i == 1 || i == 0 || i == 2) {
			mode = i;
		}

	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Creates a ScriptControl COM object, keeps its dispatch and a DispatchProxy around it in the
	 * static fields, and sets its Language property to VBScript. Returns false if any of these
	 * steps throws.
	 */
	public boolean OnInit() {
		try {
			final String lang = "VBScript";
			sC = new ActiveXComponent("ScriptControl");
			sControl = sC.getObject();
			sCon = new DispatchProxy(sControl);
			Dispatch.put(sControl, "Language", lang);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void OnQuit() {

	}

	/**
	 * The two database connections are opened in separate try blocks, so a failure on one still
	 * lets the other be created. Failures are only printed, and the instance is built regardless.
	 */
	public EmisHelper() {


		try {
			emis_db = new EmisDB();
		} catch(Exception e) {
			System.out.println("error connecting to Patient database +" + e);
		}

		try {
			emis_db_message = new EmisDBMessage();
		} catch (Exception e) {
			System.out.println("error connecting to Message database +" + e);
		}

	}

	/**
	 * Initialises the EMIS connection and logs on with the configured settings.
	 *
	 * @return logon outcome
	 */
	public static String initConnect() throws Exception {

		// The finally block below releases the COM apartment on every exit path, including the
		// null return from the outer catch.
		try {
			// A COM apartment must be entered on this thread before the PatientAccess dispatch is
			// created. It is paired with ComThread.Release in the finally block.
			ComThread.InitSTA();
			// Create results holder
			Hashtable<String, Variant[]> results = new Hashtable<String, Variant[]>();
			// Create EPR connection object
			Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			IPatientAccess p = new IPatientAccess(testDispatch);
			// Create input holders
			Variant[] cDB = new Variant[1];
			// Each argument is a one-element array holding a by-reference Variant (second
			// constructor argument true), so the COM call can write its outputs back into these
			// holders.
			Variant[] productName = new Variant[1];
			Variant[] version = new Variant[1];
			Variant[] loginID = new Variant[1];
			Variant[] error = new Variant[1];
			Variant[] outcome = new Variant[1];
			Variant[] sessionID = new Variant[1];
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			loginID[0] = new Variant("", true);
			version[0] = new Variant("", true);
			productName[0] = new Variant("", true);
			// cDB is the only holder that starts with a value rather than an empty string: the
			// integer 1.
			cDB[0] = new Variant(new Integer(1), true);
			// run initialisation, guarded by a timeout task
			try {
				// The timeout is 120 seconds, scheduled as 120 × 1000 = 120000 ms. timer.cancel is
				// reached only after initializeWithID returns normally. If the call throws,
				// control jumps to the catch below and the scheduled task still runs.
				long seconds = 120;
				Timer timer = new Timer();
				timer.schedule(new timerTasker(), seconds * 1000);
				// Modes 1 and 0 send the same inputs but in a different output order. Mode 1 puts
				// sessionID last, and mode 0 puts it right after the application ID. Mode 2 takes
				// the else branch.
				if (mode==1) {
					 p .initializeWithID(mode,
								emisIP,
								uci,
								volumegroup,
								emisDB,
								"YOUR-EMIS-PCS-LV-APP-ID",
								cDB[0], productName[0], version[0], loginID[0],
								error[0], outcome[0], sessionID[0]);

						timer.cancel();
						System.out.println("" + mode + " " + emisIP + " "
								+ uci + " " + volumegroup + " " + emisDB);
					}
					else if (mode == 0) {
					p.initializeWithID(mode,
							emisIP,
							uci,
							volumegroup,
							emisDB,
							"YOUR-EMIS-PCS-LV-APP-ID",
							sessionID[0], cDB[0], productName[0], version[0],
							loginID[0], error[0], outcome[0]);

					timer.cancel();
					System.out.println("" + mode + " " + emisIP + " " + uci
							+ " " + volumegroup + " " + emisDB);

				} else {
					// The web branch passes the literal 1 instead of mode, along with blank values
					// for uci and volume group and a different application ID.
					p.initializeWithID(1,
							emisIP,
							"",
							"",
							emisDB,
							"YOUR-EMIS-WEB-APP-ID",
							cDB[0], productName[0], version[0], loginID[0],
							error[0], outcome[0], sessionID[0]);
					timer.cancel();

					System.out.println("" + mode + " " + emisIP + "  (null) (null) " + emisDB);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// outcome 1 equals success
			System.out.println("Initialise :" + outcome[0]);
			// The error dialog is shown for any outcome other than "1" or "4". For example, an
			// outcome of "0" or "2" shows it, and "1" does not.
			if ((outcome[0].toString().compareTo("1") != 0)&&(outcome[0].toString().compareTo("4") != 0)) {

				JOptionPane.showMessageDialog(
					null,
					"Error : "
							+ error[0].toString()
							+ " \nTXT4emis could not connect to EMIS."
							+ "\nThis is probably due to internet problems, or an invalid username or password.",
					"EMIS Connection error", JOptionPane.ERROR_MESSAGE);
			}
			// This is an independent check, so an outcome of "1" skips the dialog but still prints
			// the error text.
			if (!outcome[0].toString().equals("0")) {
				System.out.println(error[0]);
			}
			// The holders are stored under their names in a method-local table. Only the logon
			// outcome leaves this method.
			results.put("CDB", cDB);
			results.put("productName", productName);
			results.put("version", version);
			results.put("loginID", loginID);
			results.put("error", error);
			results.put("outcome", outcome);
	
			// trace
			outcome[0] = new Variant("", true);
			System.out.println("Session ID: " + " // ---- "
					+ sessionID[0].toString());
			System.out.println("CDB:" + cDB.toString() + "  ---- "
					+ cDB[0].toString());
			System.out.println("Product Name:" + productName.toString()
					+ "  ---- " + productName[0].toString());
			System.out.println("Version:" + version.toString() + "  ---- "
					+ version[0].toString());
			System.out.println("Login ID:" + loginID.toString() + "  ---- "
					+ loginID[0].toString());
			System.out.println("Error:" + error.toString() + "  ---- "
					+ error[0].toString());
			System.out.println("Outcome:" + outcome.toString() + "  ---- "
					+ outcome[0].toString());

			// perform the EMIS logon
			sessionID[0] = new Variant("", true);
			// The error holder is replaced so that logon writes into a fresh by-reference Variant
			// instead of the one filled by initialisation.
			error[0] = new Variant("", true);
			// The loginID produced by initializeWithID is converted to text and passed to logon.
			// Mode 2 authenticates with emisPassAPI, and modes 0 and 1 with emisPass.
			if (mode == 2) {
				p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
					error[0], outcome[0]);
				
			} else {
			p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
					outcome[0]);
			}
			// debugs to command line
			System.out.println();
			System.out.println("///---///");
			System.out.println();
			System.out.println("outcome is " + outcome[0]);
			System.out.println("error is " + error[0]);
			System.out.println("sessionID is " + outcome[0]);
			// outcome 3 is reported to the user as a logon error
			if (outcome[0].toString().compareTo("3") == 0) {
				// Only outcome "3" from logon is reported to the user. Any other logon outcome is
				// returned silently.
				JOptionPane.showMessageDialog(null, "Error : "
						+ error[0].toString() + ".\n"
						+ "Please make sure all details are entered correctly", "EMIS Connection error", JOptionPane.ERROR_MESSAGE);
			}
			// Returns the logon outcome as text. The caller must compare it itself, because no
			// outcome here throws.
			return outcome[0] + "";
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception before this point, including one from creating the dispatch, gives
			// null instead of an outcome.
			return null;
		} finally {
			ComThread.Release();
		}

	}

	// setter for login IP
	public static void setIP(String ip) {
		// Like all the setters here, this only stores the value. It takes effect the next time a
		// method initialises and logs on.
		emisIP = ip;
	}

	// setter for database
	public static void setDB(String n) {
		emisDB = n;
	}

	// setter for LV system user
	public static void setUCI(String u) {
		uci = u;
	}

	// setter for volume group
	public static void setVolumeGroup(String v) {
		volumegroup = v;
	}

	// setter for password
	public static void setPass(String pwd) {
		emisPass = pwd;
	}

	public static void setPassAPI(String pwd) {
		emisPassAPI = pwd;
	}

	public static void setUsr(String usr) {
		emisUsr = usr;
	}

	// Get current organisation
	public static Variant[] getOrganisation(Variant[] sessionID,
			IPatientAccess p) {
		// This method does no ComThread setup or logon of its own. It relies on the caller's
		// apartment, component and session ID, and returns null if the call throws.
		Variant[] organisation = new Variant[1];
		Variant[] error = new Variant[1];
		Variant[] outcome = new Variant[1];
		organisation[0] = new Variant("", true);
		error[0] = new Variant("", true);
		outcome[0] = new Variant("", true);
		try {
			p.getOrganisation(sessionID[0].toString(), organisation[0],
					error[0], outcome[0]);
			return organisation;
		} catch (Exception e) {
			return null;
		}
	}

	// Get the medical record XML of a patient
	public static String getPatXML(int patint) {
		// Performs a full initialise-and-logon on its own, then asks for one patient's medical
		// record. The result is the raw XML text, or null on any exception.
		System.out.println("Begin getting Patients");
		try {
			// Releasing first drops any apartment left on this thread before a fresh one is
			// entered. The same pattern starts each fetch method below.
			ComThread.Release();
			ComThread.InitSTA();
			Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			IPatientAccess p = new IPatientAccess(testDispatch);
			Variant[] cDB = new Variant[1];
			Variant[] productName = new Variant[1];
			Variant[] version = new Variant[1];
			Variant[] loginID = new Variant[1];
			Variant[] error = new Variant[1];
			Variant[] outcome = new Variant[1];
			Variant[] sessionID = new Variant[1];
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			loginID[0] = new Variant("", true);
			version[0] = new Variant("", true);
			productName[0] = new Variant("", true);
			cDB[0] = new Variant(new Integer(1), true);
			// This is the same three-way initialisation as in initConnect, without the timeout,
			// dialogs or printed trace.
			if (mode == 1) {
				System.out.println(" PCS mode logon");
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			} else if (mode == 0) {
				System.out.println(" LV mode logon");
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", sessionID[0],
						cDB[0], productName[0], version[0], loginID[0],
						error[0], outcome[0]);
			} else {
				System.out.println(" WEB mode logon");
				p.initializeWithID(1, emisIP, "", "", emisDB,
						"YOUR-EMIS-WEB-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			}
			if (!outcome[0].toString().equals("0")) {
				System.out.println(error[0]);
			}
			// The outcome and session holders are replaced so that logon writes its own results,
			// not values left over from initialisation.
			outcome[0] = new Variant("", true);
			// Session initialised
			sessionID[0] = new Variant("", true);
			// perform the logon
			error[0] = new Variant("", true);
			if (mode == 2) {
				p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
					error[0], outcome[0]);
				
			} else {
			p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
					outcome[0]);
			}
			System.out.println("Logon complete");

			Variant[] patients = new Variant[1];
			error[0] = new Variant("", true);
			outcome[0] = new Variant("", true);
			patients[0] = new Variant("", true);
			System.out.println("call to get PAT XML");
			// Unlike the other query calls, getMedicalRecord receives the whole holder arrays
			// rather than their first elements.
			p.getMedicalRecord(sessionID[0].toString(), patint, patients,
					error, outcome);

			System.out.println("call to get PAT XML");

			// Concatenating with an empty string turns the returned Variant into the XML text.
			return patients[0] + "";
		} catch (Exception e) {
			System.out.println(e);

			return null;
		} finally {
			ComThread.Release();
		}
	}

	/**
	 * Gets the booked patients from EMIS as an XML string.
	 */
	public static String getBookedPatient(int within, int before) {
		// The within and before arguments are passed unchanged to getBookedPatients. The returned
		// booked-list XML is the input that parseBookedString expects.
		System.out.println("Begin getting Patients");
		try {
			ComThread.Release();
			ComThread.InitSTA();
			Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			IPatientAccess p = new IPatientAccess(testDispatch);
			Variant[] cDB = new Variant[1];
			Variant[] productName = new Variant[1];
			Variant[] version = new Variant[1];
			Variant[] loginID = new Variant[1];
			Variant[] error = new Variant[1];
			Variant[] outcome = new Variant[1];
			Variant[] sessionID = new Variant[1];
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			loginID[0] = new Variant("", true);
			version[0] = new Variant("", true);
			productName[0] = new Variant("", true);
			cDB[0] = new Variant(new Integer(1), true);
			if (mode == 1) {
				System.out.println(" PCS mode logon");
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			} else if (mode == 0) {
				System.out.println(" LV mode logon");
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", sessionID[0],
						cDB[0], productName[0], version[0], loginID[0],
						error[0], outcome[0]);
			} else {
				System.out.println(" WEB mode logon");
				p.initializeWithID(1, emisIP, "", "", emisDB,
						"YOUR-EMIS-WEB-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			}
			if (!outcome[0].toString().equals("0")) {
				System.out.println(error[0]);
			}
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			// perform the logon
			error[0] = new Variant("", true);
			if (mode == 2) {
				p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
					error[0], outcome[0]);
				
			} else {
			p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
					outcome[0]);
			}
			System.out.println("Logon complete");

			Variant[] patients = new Variant[1];
			error[0] = new Variant("", true);
			outcome[0] = new Variant("", true);
			patients[0] = new Variant("", true);
			System.out.println("call to booked patients dll");
			// Uses the session ID written by logon. If logon failed, this call runs with whatever
			// that holder contains.
			p.getBookedPatients(sessionID[0].toString(), within, before,
					patients[0], error[0], outcome[0]);

			System.out.println("call to booked patients dll complete");
			return patients[0] + "";
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} finally {
			ComThread.Release();
			// This line runs after every path, including the null return from the catch.
			System.out.println("Finish getting Patients");
		}
	}

	// Get current patient id
	public static int getCurrentPatient(Variant[] sessionID, IPatientAccess p) {
		// Uses the caller's component and session, like getOrganisation. -1000 is returned as the
		// failure value when the call throws, so callers must check for it.
		Variant[] error = new Variant[1];
		Variant[] outcome = new Variant[1];

		error[0] = new Variant("", true);
		outcome[0] = new Variant("", true);

		// An int array is used as the output holder, so the COM wrapper can write the patient ID
		// into element 0.
		int[] number = new int[1];

		try {
			p.getCurrentPatientID(sessionID[0].toString(), number, error,
					outcome);
			return number[0];

		} catch (Exception e) {
			System.out.println(number[0]);
			System.out.println(outcome[0]);
			System.out.println(e);
			return -1000;
		}

	}

	// search for a patient by number and store the matches
	public static String getMedicalRecord(int patNumber) {
		// Logs on and searches by the given number, sent as text, through getMatchedPatient. The
		// matches are passed to parseMatchesString, which writes them to all_patients. The method
		// returns the search outcome, or "Error" if anything throws.
		try {
			ComThread.Release();
			ComThread.InitSTA();
			Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			IPatientAccess p = new IPatientAccess(testDispatch);
			Variant[] cDB = new Variant[1];
			Variant[] productName = new Variant[1];
			Variant[] version = new Variant[1];
			Variant[] loginID = new Variant[1];
			Variant[] error = new Variant[1];
			Variant[] outcome = new Variant[1];
			Variant[] sessionID = new Variant[1];

			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			loginID[0] = new Variant("", true);
			version[0] = new Variant("", true);
			productName[0] = new Variant("", true);
			cDB[0] = new Variant(new Integer(1), true);
			if (mode == 1) {
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			} else if (mode == 0) {
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", sessionID[0],
						cDB[0], productName[0], version[0], loginID[0],
						error[0], outcome[0]);
			} else {
				p.initializeWithID(1, emisIP, "", "", emisDB,
						"YOUR-EMIS-WEB-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			}
			// check outcome
			if (!outcome[0].toString().equals("0")) {
				System.out.println(error[0]);
			}
			// reset outcome and log in
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			if (mode == 2) {
				p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
					error[0], outcome[0]);
				
			} else {
			p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
					outcome[0]);
			}
			Variant[] patients = new Variant[1];
			error[0] = new Variant("", true);
			outcome[0] = new Variant("", true);
			patients[0] = new Variant("", true);
			p.getMatchedPatient(sessionID[0].toString(), patNumber + "",
					patients[0], error[0], outcome[0]);
			// The parsed list is discarded here. The lasting effect is the insert or update of
			// each matched patient in the database.
			parseMatchesString(patients[0] + "");
			return outcome[0] + "";

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ComThread.Release();
		}
		return "Error";
	}

	// Get Changed Patients
	public static String getChangedPatients(String responsedate) {
		// The outer try exists only so the finally block releases COM. The inner catch turns every
		// exception into the null return at the end.
		try {
			try {
				ComThread.Release();
				ComThread.InitSTA();
				Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
				IPatientAccess p = new IPatientAccess(testDispatch);
				Variant[] cDB = new Variant[1];
				Variant[] productName = new Variant[1];
				Variant[] version = new Variant[1];
				Variant[] loginID = new Variant[1];
				Variant[] error = new Variant[1];
				Variant[] outcome = new Variant[1];
				Variant[] sessionID = new Variant[1];
				outcome[0] = new Variant("", true);
				sessionID[0] = new Variant("", true);
				error[0] = new Variant("", true);
				loginID[0] = new Variant("", true);
				version[0] = new Variant("", true);
				productName[0] = new Variant("", true);
				cDB[0] = new Variant(new Integer(1), true);
				if (mode == 1) {
					p.initializeWithID(mode, emisIP, uci, volumegroup,
							emisDB, "YOUR-EMIS-PCS-LV-APP-ID",
							cDB[0], productName[0], version[0], loginID[0],
							error[0], outcome[0], sessionID[0]);
				} else if (mode == 0) {
					p.initializeWithID(mode, emisIP, uci, volumegroup,
							emisDB, "YOUR-EMIS-PCS-LV-APP-ID",
							sessionID[0], cDB[0], productName[0], version[0],
							loginID[0], error[0], outcome[0]);
				} else {
					p.initializeWithID(1, emisIP, "", "", emisDB,
							"YOUR-EMIS-WEB-APP-ID", cDB[0],
							productName[0], version[0], loginID[0], error[0],
							outcome[0], sessionID[0]);
				}
				// Uses the same dialog rule as initConnect: any outcome other than "1" or "4" from
				// initialisation is shown to the user.
				if ((outcome[0].toString().compareTo("1") != 0)&&(outcome[0].toString().compareTo("4") != 0)) {

					JOptionPane
							.showMessageDialog(
									null,
									"Error : "
											+ error[0].toString()
											+ " \n This may be due to problems with your \n"
											+ "network settings.",
									"EMIS Connection error",
									JOptionPane.ERROR_MESSAGE);
				}
				if (!outcome[0].toString().equals("0")) {
					System.out.println(error[0]);
				}
		
				outcome[0] = new Variant("", true);
				sessionID[0] = new Variant("", true);
				error[0] = new Variant("", true);
				if (mode == 2) {
					p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
						error[0], outcome[0]);
					
				} else {
				p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
						outcome[0]);
				}
				// default start date is ten days ago
				Format formatter = new SimpleDateFormat("dd/MM/yyyy");
				// The default start date is ten days before now, formatted as dd/MM/yyyy.
				Date datenull = new Date();
				// Date.setDate normalises out-of-range days. For example, subtracting 10 from day
				// 5 gives a day near the end of the previous month, not a negative day.
				datenull.setDate(datenull.getDate() - 10);
				String date = formatter.format(datenull);
				System.out.println(datenull);
				// A non-empty responsedate is passed to getChangedPatients exactly as given,
				// without checking or reformatting.
				if (responsedate == null || responsedate.isEmpty()) {
					date = formatter.format(datenull);
				} else {
					date = responsedate;
				}
				ArrayList<String> patientsarray = new ArrayList<String>();
				String patientsString = "";
				if (mode == -22) {
					String outcomeString = "";
					do {
						Variant[] patients = new Variant[1];
						error[0] = new Variant("", true);
						outcome[0] = new Variant("", true);
						patients[0] = new Variant("", true);
						p.getChangedPatients(sessionID[0].toString(), date,
								patients[0], error[0], outcome[0]);
						patientsarray.add(patients[0] + "");
						outcomeString = outcome[0] + "";
					} while (!outcomeString.equals("3")
							&& !outcomeString.equals("2")
							&& !outcomeString.equals("-1"));
					for (String name : patientsarray) {
						patientsString = patientsString + name;
					}
					return patientsString;
				} else {
					// One call returns the changed-patient text, which is returned unparsed.
					Variant[] patients = new Variant[1];
					error[0] = new Variant("", true);
					outcome[0] = new Variant("", true);
					patients[0] = new Variant("", true);
					p.getChangedPatients(sessionID[0].toString(), date,
							patients[0], error[0], outcome[0]);

					patientsString = patients[0] + "";
					return patientsString;
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		} finally {
			ComThread.Release();
		}
		return null;
	}

	/**
	 * Uses the same initialise-and-logon steps as the other fetch methods, then calls
	 * getPatientSequence with the fixed value 10000 and n. The raw result text is returned, or
	 * null on any exception.
	 */
	public static String getPatients(int n) {

		try {
			ComThread.Release();
			ComThread.InitSTA();
			Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
			IPatientAccess p = new IPatientAccess(testDispatch);
			Variant[] cDB = new Variant[1];
			Variant[] productName = new Variant[1];
			Variant[] version = new Variant[1];
			Variant[] loginID = new Variant[1];
			Variant[] error = new Variant[1];
			Variant[] outcome = new Variant[1];
			Variant[] sessionID = new Variant[1];
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			loginID[0] = new Variant("", true);
			version[0] = new Variant("", true);
			productName[0] = new Variant("", true);
			cDB[0] = new Variant(new Integer(1), true);
			if (mode == 1) {
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			} else if (mode == 0) {
				p.initializeWithID(mode, emisIP, uci, volumegroup, emisDB,
						"YOUR-EMIS-PCS-LV-APP-ID", sessionID[0],
						cDB[0], productName[0], version[0], loginID[0],
						error[0], outcome[0]);
			} else {
				p.initializeWithID(1, emisIP, "", "", emisDB,
						"YOUR-EMIS-WEB-APP-ID", cDB[0],
						productName[0], version[0], loginID[0], error[0],
						outcome[0], sessionID[0]);
			}
			// check outcomes
			if (!outcome[0].toString().equals("0")) {
				System.out.println(error[0]);
			}
			// reset before logging in
			outcome[0] = new Variant("", true);
			sessionID[0] = new Variant("", true);
			error[0] = new Variant("", true);
			if (mode == 2) {
				p.logon(loginID[0] + "", emisUsr, emisPassAPI, sessionID[0],
					error[0], outcome[0]);
				
			} else {
			p.logon(loginID[0] + "", emisUsr, emisPass, sessionID[0], error[0],
					outcome[0]);
			}
			Variant[] patients = new Variant[1];
			error[0] = new Variant("", true);
			outcome[0] = new Variant("", true);
			patients[0] = new Variant("", true);
			p.getPatientSequence(sessionID[0].toString(), 10000, n,
					patients[0], error[0], outcome[0]);

			return patients[0] + "";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ComThread.Release();
		}
		return null;
	}

	// Find patient id by EMIS DATA
	public static ArrayList<Hashtable<String, String>> findPatients(
			Variant[] sessionID, String matchStr) {
		// A new dispatch is created here, but no ComThread setup, initialisation or logon is done.
		// The caller's session ID and apartment are used as they are.
		Dispatch testDispatch = new Dispatch("EM_PACC.PatientAccess");
		IPatientAccess p = new IPatientAccess(testDispatch);
		Variant[] error = new Variant[1];
		Variant[] outcome = new Variant[1];
		Variant[] matches = new Variant[1];
		error[0] = new Variant("", true);
		outcome[0] = new Variant("", true);
		matches[0] = new Variant("", true);
		try {
			// return list from function
			p.getMatchedPatient(sessionID[0].toString(), matchStr, matches[0], error[0],
					outcome[0]);
			// parse and send back to UI
			return parseMatchesString(matches[0].getString());
		} catch (Exception e) {
			return null;
		}

	}


	// Parses a PatientList XML string and stores each patient in all_patients
	public static ArrayList<Hashtable<String, String>> parseMatchesString(
			String matches) {
		// Parses PatientList XML into one map per Patient and upserts each into all_patients by
		// DBID. Returns the list of maps, or null if parsing or any unguarded step throws.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities, XInclude and entity-reference expansion are
			// all turned off before the builder is created, so text from the COM component is
			// parsed without fetching or expanding outside content.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(matches));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			// All PatientList elements are visited, and within each one every Patient element at
			// any depth.
			NodeList PLnodes = doc.getElementsByTagName("PatientList");
			System.out.println(PLnodes.getLength() + "");
			ArrayList<Hashtable<String, String>> result = new ArrayList<Hashtable<String, String>>();
			for (int i = 0; i < PLnodes.getLength(); i++) {
				Element PLelement = (Element) PLnodes.item(i);
				NodeList PAnodes = PLelement.getElementsByTagName("Patient");
				System.out.println("Patients: " + PAnodes.getLength());
				for (int j = 0; j < PAnodes.getLength(); j++) {
					Hashtable<String, String> record = new Hashtable<String, String>();
					Element PAelement = (Element) PAnodes.item(j);
					// Every parsed patient starts with "Send to" set to false. dbToHashTable uses
					// this key too.
					record.put("Send to", "false");
					NodeList DBID = PAelement.getElementsByTagName("DBID");
					// If there is no DBID element, line is null. getCharacterDataFromElement then
					// throws, and the catch below stores an empty DBID.
					Element line = (Element) DBID.item(0);
					try {
						// Each field is read in its own try block, so a missing element only
						// blanks that field. The second argument is the maximum length: -1 keeps
						// the whole text, and 50 cuts longer names to 50 characters.
						record.put("DBID", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("DBID", "");
					}
					try {
						NodeList DB = PAelement
								.getElementsByTagName("DateOfBirth");
						line = (Element) DB.item(0);
						record.put("DateOfBirth",
								getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("DateOfBirth", "");
					}
					try {
						NodeList Sex = PAelement.getElementsByTagName("Sex");
						line = (Element) Sex.item(0);
						record.put("Sex", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("Sex", "");
					}
					try {
						NodeList FN = PAelement
								.getElementsByTagName("FamilyName");
						line = (Element) FN.item(0);
						record.put("FamilyName",
								getCharacterDataFromElement(line, 50));
					} catch (Exception e) {
						record.put("FamilyName", "");
					}
					try {
						NodeList CN = PAelement
								.getElementsByTagName("CallingName");
						line = (Element) CN.item(0);
						record.put("CallingName",
								getCharacterDataFromElement(line, 50));
					} catch (Exception e) {
						record.put("CallingName", "");
					}
					try {
						NodeList FNS = PAelement
								.getElementsByTagName("FirstNames");
						line = (Element) FNS.item(0);
						record.put("FirstNames",
								getCharacterDataFromElement(line, 90));
					} catch (Exception e) {
						record.put("FirstNames", "");
					}
					try {
						NodeList Title = PAelement.getElementsByTagName("Title");
						line = (Element) Title.item(0);
						record.put("Title", getCharacterDataFromElement(line, 19));
					} catch (Exception e) {
						record.put("Title", "");
					}
					try {
						NodeList NHS = PAelement
								.getElementsByTagName("NhsNumber");
						line = (Element) NHS.item(0);
						record.put("NhsNumber",
								getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("NhsNumber", "");
					}
					try {
						NodeList Addr = PAelement
								.getElementsByTagName("PostCode");
						line = (Element) Addr.item(0);
						record.put("PostCode",
								getCharacterDataFromElement(line, 9));
					} catch (Exception e) {
						record.put("PostCode", "");
					}
					// In mode 0 the phone numbers come from tag names configured in emis_db and
					// from custom registration entries. Every other mode reads the fixed Mobile
					// and WorkTelephone tags in the else branch.
					if (mode == 0) {
						try {
							String searcher = emis_db.workSearchterm;
							NodeList WT = PAelement
									.getElementsByTagName(searcher);
							line = (Element) WT.item(0);
							record.put("WorkTelephone", getCharacterDataFromElement(line, 40));
						} catch (Exception e) {
							// "no data" is the marker that the custom-entry loop below checks
							// before filling a number. A number found directly under the
							// configured tag is not overwritten.
							record.put("WorkTelephone", "no data");
						}
						try {
							String searcher = emis_db.mobileSearchterm + "";
							NodeList MT = PAelement
									.getElementsByTagName(searcher);
							line = (Element) MT.item(0);
							record.put("Mobile", getCharacterDataFromElement(line, 40));
						} catch (Exception e) {
							record.put("Mobile", "no data");
						}
						NodeList Numnodes = PAelement
								.getElementsByTagName("CustomRegistrationEntry");
						System.out.println("CustomReg: "
								+ Numnodes.getLength());
						NodeList Numnodes2 = PAelement
								.getElementsByTagName("FieldName");
						System.out.println("Fname: " + Numnodes2.getLength());
						NodeList Numnodes3 = PAelement
								.getElementsByTagName("FieldValue");
						System.out.println("Fvalue: " + Numnodes3.getLength());
						// Each CustomRegistrationEntry is checked against the mobile and work
						// search settings. Once a field holds something other than "no data",
						// later entries are skipped for that field.
						for (int num = 0; num < Numnodes.getLength(); num++) {
							Node node1 = Numnodes.item(num);
							if (node1.getNodeType() == Node.ELEMENT_NODE) {
								Element firstEl = (Element) node1;
								NodeList Name = firstEl
										.getElementsByTagName("FieldName");
								Element fstNmElmnt = (Element) Name.item(0);
								// An entry without a FieldName element, or with an empty one,
								// throws here or on the next line. This is outside the inner try
								// blocks, so it ends the whole parse in the outer catch, which
								// returns null.
								NodeList fstNm = fstNmElmnt.getChildNodes();
								System.out.println("Name : "
										+ fstNm.item(0).getNodeValue());
								// In non-exact mode the match is a case-insensitive substring
								// test. For example, a term of "mob" matches a FieldName of
								// "Mobile Phone".
								if (!emis_db.mobileSearchexact) {
									String searcher = emis_db.mobileSearchterm.toLowerCase()
											+ "";
									if (fstNm.item(0).getNodeValue()
											.toLowerCase().contains(searcher)
											&& record.get("Mobile").equals(
													"no data")) {
										try {
											NodeList Value = firstEl
													.getElementsByTagName("FieldValue");
											Element lstNmElmnt = (Element) Value
													.item(0);
											NodeList lstNm = lstNmElmnt
													.getChildNodes();
											System.out.println("Value : "
													+ lstNm.item(0)
															.getNodeValue());
											record.put("Mobile",
													getCharacterDataFromElement(lstNmElmnt, 40));

										} catch (Exception e) {
											System.out
													.println("no Field Value");
										}

									}

								} else {
									// In exact mode the first two characters of the configured
									// term are dropped, and the rest must equal the FieldName
									// exactly, including case.
									String search = emis_db.mobileSearchterm.substring(2);
									if (fstNm.item(0).getNodeValue()
											.equals(search)
											&& record.get("Mobile").equals(
													"no data")) {
										try {
											NodeList Value = firstEl
													.getElementsByTagName("FieldValue");
											Element lstNmElmnt = (Element) Value
													.item(0);
											lstNmElmnt.getChildNodes();

											record.put("Mobile",
													getCharacterDataFromElement(lstNmElmnt, 40));

										} catch (Exception e) {
											System.out
													.println("no Field Value");
										}

									}

								}
								// The work number follows the same two matching rules as the
								// mobile number, using the work search term and exactness flag.
								if (!emis_db.workSearchexact) {
									String searcher = emis_db.workSearchterm.toLowerCase();
									if (fstNm.item(0).getNodeValue()
											.toLowerCase().contains(searcher)
											&& record.get("WorkTelephone")
													.equals("no data")) {
										try {
											NodeList Value = firstEl
													.getElementsByTagName("FieldValue");
											Element lstNmElmnt = (Element) Value
													.item(0);
											lstNmElmnt.getChildNodes();

											record.put("WorkTelephone",
													getCharacterDataFromElement(lstNmElmnt, 40));

										} catch (Exception e) {
											System.out
													.println("no Field Value");
										}

									}

								} else {
									String search = emis_db.workSearchterm.substring(2);
									if (fstNm.item(0).getNodeValue()
											.equals(search)
											&& record.get("WorkTelephone")
													.equals("no data")) {
										try {
											NodeList Value = firstEl
													.getElementsByTagName("FieldValue");
											Element lstNmElmnt = (Element) Value
													.item(0);
											lstNmElmnt.getChildNodes();

											record.put("WorkTelephone",
													getCharacterDataFromElement(lstNmElmnt, 40));

										} catch (Exception e) {
											System.out
													.println("no Field Value");
										}

									}

								}
							}

						}
					} else {
						try {
							NodeList WT = PAelement
									.getElementsByTagName("WorkTelephone");
							line = (Element) WT.item(0);
							record.put("WorkTelephone", getCharacterDataFromElement(line, 40));

						} catch (Exception e) {
							record.put("WorkTelephone", "no data");
						}
						try {
							NodeList MT = PAelement
									.getElementsByTagName("Mobile");
							line = (Element) MT.item(0);
							record.put("Mobile", getCharacterDataFromElement(line, 40));

						} catch (Exception e) {
							record.put("Mobile", "no data");
						}

					}

					// The home number is read the same way in every mode.
					try {
						NodeList HT = PAelement
								.getElementsByTagName("HomeTelephone");
						line = (Element) HT.item(0);
						record.put("HomeTelephone", getCharacterDataFromElement(line, 40));

					} catch (Exception e) {
						record.put("HomeTelephone", "no data");
					}

					// The record is added to the result before the database write, so a failed
					// insert or update does not drop it from the returned list.
					result.add(record);
					// If the lookup throws, exists stays empty and the patient is inserted rather
					// than updated.
					ArrayList<Hashtable<Integer, Object>> exists = new ArrayList<Hashtable<Integer, Object>>();
					try {
						exists = emis_db
								.query("SELECT * FROM all_patients WHERE dbid="
												+ sqlLiteral(record.get("DBID")));
					} catch (Exception e) {
					}
					// The UPDATE parameters end with dbid, while the INSERT parameters start with
					// it. valRow and valRowU below follow these two orders exactly.
					String ifexists = "UPDATE all_patients SET sent_to=?,first_name=?,family_name=?,calling_name=?,title=?,mobile_number=?,home_number=?,work_number=?,postcode=?,dob=? "
							+ "WHERE dbid=?";
					String values = "INSERT INTO all_patients (dbid,sent_to,first_name,family_name,calling_name,title,mobile_number,home_number,work_number,postcode,dob)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?,?)";

					// sent_to comes from findLastDate, so an existing patient keeps its stored
					// sent_to value and a new one gets the default date.
					String[] valRow = new String[] { record.get("DBID"),
							findLastDate(record, emis_db, "all_patients"),
							record.get("FirstNames"), record.get("FamilyName"),
							record.get("CallingName"), record.get("Title"),
							record.get("Mobile"),
							record.get("HomeTelephone"),
							record.get("WorkTelephone"), record.get("PostCode"),
							record.get("DateOfBirth") }; 
					String[] valRowU = new String[] {
							findLastDate(record, emis_db, "all_patients"),
							record.get("FirstNames"), record.get("FamilyName"),
							record.get("CallingName"), record.get("Title"),
							record.get("Mobile"),
							record.get("HomeTelephone"),
							record.get("WorkTelephone"), record.get("PostCode"),
							record.get("DateOfBirth"), record.get("DBID") }; 
					if (exists.isEmpty()) {
						try {
							emis_db.updatePrepared(values, valRow);
						} catch (SQLException e) {
							System.out.println(values);
							System.out.println("update failed at +" + e);
							System.out.println(valRow[1].toString());
						}
					} else {
						try {
							emis_db.updatePrepared(ifexists, valRowU);
						} catch (SQLException e) {
							System.out.println(ifexists);
							System.out.println("update failed at +" + e);
							System.out.println(valRow[1].toString());
						}
					}
					record = null;
				}
			}
			return result;
		} catch (SAXParseException er) {
			er.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param table
	 * @return ArrayList<Hashtable<String, String>>
	 */
	public static ArrayList<Hashtable<String, String>> dbToHashTable(String table) {
		// The table name is concatenated into the query. For appointments, a fixed column list is
		// selected so the index reads below line up with the mapping that follows.
		String query = "SELECT * FROM " + table;
		if (table.compareTo("appointments") == 0) {
			query = "SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id,date_of_birth,site,calling_name FROM appointments ";
		}
		ArrayList<Hashtable<Integer, Object>> dbal = new ArrayList<Hashtable<Integer, Object>>();
		try {
			// If the query fails, dbal stays empty and an empty list is returned.
			dbal = emis_db.query(query);
		} catch (Exception e) {
			System.out.println("problem in dbToHashTable" + e);
		}

		ArrayList<Hashtable<String, String>> returnA = new ArrayList<Hashtable<String, String>>();
		for (int i = 0; i < dbal.size(); i++) {
			Hashtable<String, String> current_transform = new Hashtable<String, String>();
			Hashtable<Integer, Object> current_record = dbal.get(i);
			if (table.compareToIgnoreCase("appointments") == 0) {
				// Column 0 is sent_to. A row whose value equals the literal "0006-05-24" gets
				// "Send to" false, and every other row gets true.
				if (current_record.get(0).toString().compareToIgnoreCase("0006-05-24") == 0) {
					current_transform.put("Send to", "false");
				} else {
					current_transform.put("Send to", "true");

				}
				current_transform.put("sent_to", current_record.get(0).toString());
				current_transform.put("FirstNames", (String) current_record.get(1));
				current_transform.put("FamilyName", (String) current_record.get(2));
				current_transform.put("Title", (String) current_record.get(3));
				current_transform.put("Mobile", (String) current_record.get(4));
				current_transform.put("HomeTelephone", (String) current_record.get(5));
				current_transform.put("WorkTelephone", (String) current_record.get(6));
				current_transform.put("Date", current_record.get(7).toString());
				current_transform.put("Time", current_record.get(8).toString());
				current_transform.put("SessionHolder", current_record.get(9).toString());
				current_transform.put("DateOfBirth", current_record.get(10).toString());
				current_transform.put("AppSite", current_record.get(11).toString());
				current_transform.put("CallingName", current_record.get(12).toString());

			} else {
				// Other tables are read by position in the all_patients column order: dbid,
				// sent_to, first_name, family_name, calling_name, title, mobile_number,
				// home_number, work_number, postcode, dob.
				if (current_record.get(1).toString().compareToIgnoreCase("0006-05-24") == 0) {
					current_transform.put("Send to", "false");
				} else {
					current_transform.put("Send to", "true");

				}
				// dbid must come back from the query as an Integer, or this cast throws and ends
				// the method.
				current_transform.put("DBID", ((Integer) current_record.get(0)).toString());
				current_transform.put("sent_to", current_record.get(1).toString());
				current_transform.put("FirstNames", (String) current_record.get(2));
				current_transform.put("FamilyName", (String) current_record.get(3));
				current_transform.put("CallingName", (String) current_record.get(4));
				current_transform.put("Title", (String) current_record.get(5));
				current_transform.put("Mobile", (String) current_record.get(6));
				current_transform.put("HomeTelephone", (String) current_record.get(7));
				current_transform.put("WorkTelephone",(String) current_record.get(8));
				current_transform.put("PostCode",(String) current_record.get(9));
				current_transform.put("DateOfBirth", (String) current_record.get(10));
			}
			returnA.add(current_transform);
		}
		return returnA;
	}

	public static EmisDBMessage getDBMessage() {
		return emis_db_message;
	}

	public static EmisDB getDB() {
		return emis_db;
	}

	// get datestring for EMIS
	public static String getDateString(Date d) {
		// Builds year-month-day with no zero padding. For example, month index 2 and day 5 give
		// "Y-3-5", because Calendar months are zero-based and 1 is added.
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);
		int month = cal.get(Calendar.MONTH) + 1; // month is zero based
		int day = cal.get(Calendar.DATE);
		int year = cal.get(Calendar.YEAR);
		return year + "-" + month + "-" + day;
	}

	/**
	 * Given the patient data (a_current), reads the stored date of the patient's
	 * first row in the table (looked up by DBID), or a default date if none.
	 * @param a_current
	 * @return String
	 */

	private static String findLastDate(Hashtable<String, String> a_current, EmisDB db, String table) {
		// Looks up the patient's stored rows by the quoted DBID and returns the sent_to column of
		// the first row.
		String query = "SELECT * FROM " + table + " WHERE dbid="
				+ sqlLiteral(a_current.get("DBID"));
		try {
			ArrayList<Hashtable<Integer, Object>> dump = db.query(query);
			// An empty result is turned into an exception so that this case shares the default
			// return in the catch with query failures.
			if (dump.isEmpty()) {
				// fall through to the default date
				throw new Exception();
			} else {
				Hashtable<Integer, Object> ht = dump.get(0);
				// sent_to is column 0 of appointments and column 1 of all_patients, after dbid.
				return ht.get(table.equals("appointments") ? 0 : 1).toString();
			}

		} catch (Exception e) {
			// The default also covers a missing DBID and a null column value, because both throw
			// before returning.
			return getDateString(new Date(1901));
		}
	}

	// quotes a value as an SQL string literal
	private static String sqlLiteral(String value) {
		// String.valueOf turns a null value into the text null. Backslashes are doubled first,
		// then each single quote is doubled. For example, it's becomes 'it''s'.
		String text = String.valueOf(value);
		return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
	}

	// Parses a booked list XML string, storing session holders and appointments
	public static ArrayList<Hashtable<String, String>> parseBookedString(
			String matches) {

		// Parses booked-list XML in two passes. It first inserts every SessionHolder into
		// session_holder, then builds one map per Booked element, fills in stored phone numbers,
		// and upserts it into appointments keyed by dbid, date and time. Returns the list, or null
		// if anything unguarded throws.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(matches));
			if (debug_mode) {
				// In debug mode the raw XML is appended to matches.txt before parsing, so it is
				// kept even when parsing fails.
				writeto(matches, "matches");
			}
			Document doc = db.parse(is);
			// Adjacent text nodes are merged only in mode 2. In the other modes the document is
			// used as parsed.
			if (mode == 2) {
				doc.getDocumentElement().normalize();
			}
			NodeList Sessions = doc.getElementsByTagName("SessionHolderList");
			for (int i = 0; i < Sessions.getLength(); i++) {
				Element shElement = (Element) Sessions.item(i);
				NodeList shSessions = shElement
						.getElementsByTagName("SessionHolder");
				// now fetch each session holder
				for (int j = 0; j < shSessions.getLength(); j++) {
					// Each session holder's DBID, first names (up to 90 characters), last name (up
					// to 80) and title (up to 19) are read, each falling back to an empty string.
					System.out.println("found a session");
					Element currentElement = (Element) shSessions.item(j);
					Hashtable<String, String> dataHolder = new Hashtable<String, String>();
					NodeList dr_dbid = currentElement.getElementsByTagName("DBID");
					Element line = (Element) dr_dbid.item(0);
					try {
						dataHolder.put("dbid", getCharacterDataFromElement(line, -1));
					} catch (Exception e2) {
						dataHolder.put("dbid", "");
						e2.printStackTrace();
					}
					try {
						NodeList dr_fname = currentElement.getElementsByTagName("FirstNames");
						line = (Element) dr_fname.item(0);
						dataHolder.put("fname", getCharacterDataFromElement(line, 90));
					} catch (Exception e) {
						dataHolder.put("fname", "");
						e.printStackTrace();
					}
					try {
						NodeList dr_lname = currentElement
								.getElementsByTagName("LastName");
						line = (Element) dr_lname.item(0);
						dataHolder.put("lname", getCharacterDataFromElement(line, 80));
					} catch (Exception e) {
						dataHolder.put("lname", "");
						e.printStackTrace();
					}
					try {
						NodeList dr_title = currentElement
								.getElementsByTagName("Title");
						line = (Element) dr_title.item(0);
						dataHolder.put("title", getCharacterDataFromElement(line, 19));
					} catch (Exception e) {
						dataHolder.put("title", "");
						e.printStackTrace();
					}
					String insertSql = "INSERT INTO session_holder (dbid,title, first_name,family_name) VALUES (?,?,?,?)";
					String docVals[] = { dataHolder.get("dbid"),
							dataHolder.get("title"), dataHolder.get("fname"),
							dataHolder.get("lname"), };
					// Insert failures such as duplicate rows are swallowed, so existing session
					// holders are not updated.
					try {
						emis_db.updatePrepared(insertSql, docVals);
					} catch (SQLException e) {

					}

				}

			}
			NodeList PLnodes = doc.getElementsByTagName("BookedList");
			ArrayList<Hashtable<String, String>> result = new ArrayList<Hashtable<String, String>>();
			for (int i = 0; i < PLnodes.getLength(); i++) {
				Element PLelement = (Element) PLnodes.item(i);
				NodeList PAnodes = PLelement.getElementsByTagName("Booked");
				for (int j = 0; j < PAnodes.getLength(); j++) {
					Hashtable<String, String> record = new Hashtable<String, String>();
					Element PAelement = (Element) PAnodes.item(j);
					// Each appointment record starts with "Send to" set to false, as patient
					// records do.
					record.put("Send to", "false");
					NodeList DBID = PAelement.getElementsByTagName("DBID");
					Element line = (Element) DBID.item(0);
					try {
						record.put("DBID", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("DBID", "");
						e.printStackTrace();
					}
					try {
						NodeList DB = PAelement.getElementsByTagName("DateOfBirth");
						line = (Element) DB.item(0);
						record.put("DateOfBirth",
								getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("DateOfBirth", "");
						e.printStackTrace();
					}
					try {
						NodeList Sex = PAelement.getElementsByTagName("Sex");
						line = (Element) Sex.item(0);
						record.put("Sex", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("Sex", "");
						e.printStackTrace();
					}
					try {
						NodeList FN = PAelement.getElementsByTagName("FamilyName");
						line = (Element) FN.item(0);
						record.put("FamilyName",
								getCharacterDataFromElement(line, 80));
					} catch (Exception e) {
						record.put("FamilyName", "");
						e.printStackTrace();
					}
					try {
						NodeList CN = PAelement.getElementsByTagName("CallingName");
						line = (Element) CN.item(0);
						record.put("CallingName",
								getCharacterDataFromElement(line, 80));
					} catch (Exception e) {
						record.put("CallingName", "");
						e.printStackTrace();
					}
					try {
						NodeList FNS = PAelement.getElementsByTagName("FirstNames");
						line = (Element) FNS.item(0);
						record.put("FirstNames",
								getCharacterDataFromElement(line, 90));
					} catch (Exception e) {
						record.put("FirstNames", "");
						e.printStackTrace();
					}
					try {
						NodeList Title = PAelement.getElementsByTagName("Title");
						line = (Element) Title.item(0);
						record.put("Title", getCharacterDataFromElement(line, 19));
					} catch (Exception e) {
						record.put("Title", "");
						e.printStackTrace();
					}
					// The SessionHolder text is read by walking child nodes rather than by tag
					// name. In mode 2 it is the text inside the second child of the element,
					// falling back to "0". Other modes take the first child's text with no guard,
					// so a missing SessionHolder ends the whole parse in the outer catch.
					NodeList Session = PAelement
							.getElementsByTagName("SessionHolder");
					Node cur = Session.item(0);
					cur = cur.getFirstChild();
					if (mode == 2) {
						try {
							record.put("SessionHolder", cur.getNextSibling()
									.getFirstChild().getNodeValue());
						} catch (Exception e) {
							record.put("SessionHolder", "0");
						}
					} else {
						record.put("SessionHolder", cur.getFirstChild()
								.getNodeValue());
					}
					try {
						NodeList Addr = PAelement.getElementsByTagName("PostCode");
						line = (Element) Addr.item(0);
						record.put("PostCode",
								getCharacterDataFromElement(line, 9));
					} catch (Exception e) {
						record.put("PostCode", "");
						e.printStackTrace();
					}
					// Time has no guard: a missing element throws and ends the parse. Mode 1 keeps
					// the text as it is, and modes 0 and 2 append seconds, so "09:30" becomes
					// "09:30:00".
					NodeList AppTime = PAelement.getElementsByTagName("Time");
					line = (Element) AppTime.item(0);
					if (mode == 1) {
						record.put("Time", getCharacterDataFromElement(line, -1));
					} else if (mode == 0) {
						String tempTime = getCharacterDataFromElement(line, -1);
						tempTime = tempTime + ":" + "00";
						record.put("Time", tempTime);
					} else {
						String tempTime = getCharacterDataFromElement(line, -1);
						tempTime = tempTime + ":" + "00";
						record.put("Time", tempTime);
					}
					try {
						// A missing Date becomes "no data". The date split below then finds fewer
						// than three parts, and indexing them throws into the outer catch.
						NodeList AppDate = PAelement.getElementsByTagName("Date");
						line = (Element) AppDate.item(0);
						record.put("Date", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("Date", "no data");
					}
					try {
						NodeList AppDate = PAelement
								.getElementsByTagName("AppointmentSite");
						line = (Element) AppDate.item(0);
						record.put("AppSite", getCharacterDataFromElement(line, -1));
					} catch (Exception e) {
						record.put("AppSite", "no Site");
					}
					// load stored phone numbers for the patient
					String query = "SELECT mobile_number, home_number, work_number, dbid FROM all_patients "
							+ " WHERE dbid=" + sqlLiteral(record.get("DBID"));
					try {
						ArrayList<Hashtable<Integer, Object>> dump = emis_db
								.query(query);
						if (!dump.isEmpty()) {
							record.put("HomeTelephone", dump.get(0).get(1)
									.toString());
							record.put("WorkTelephone", dump.get(0).get(2)
									.toString());
							record.put("Mobile", dump.get(0).get(0).toString());

						}

					} catch (Exception e) {

					}

					// containsKey guards each XML value, so a number loaded from all_patients is
					// never replaced by the one in the booking.
					try {
						NodeList HT = PAelement
								.getElementsByTagName("HomeTelephone");
						line = (Element) HT.item(0);
						if (!record.containsKey("HomeTelephone")) record.put("HomeTelephone", getCharacterDataFromElement(line, 40));
					} catch (Exception e) {
						System.out.println("no home telephone number");
					}
					try {
						NodeList WT = PAelement
								.getElementsByTagName("WorkTelephone");
						line = (Element) WT.item(0);
						if (!record.containsKey("WorkTelephone")) record.put("WorkTelephone", getCharacterDataFromElement(line, 40));
					} catch (Exception e) {
						System.out.println("no work telephone number");
					}
					try {
						NodeList MT = PAelement
								.getElementsByTagName("Mobile");
						line = (Element) MT.item(0);
						if (!record.containsKey("Mobile")) record.put("Mobile", getCharacterDataFromElement(line, 40));
					} catch (Exception e) {
						System.out.println("no mob telephone number");
					}

					// The record is added to the result before its date is parsed, so the list can
					// already contain it when a later step throws.
					result.add(record);

					// make the date for MSQL
					String time = record.get("Date");
					// The loop records the first non-digit character as the delimiter. For
					// example, for text of the form DD-MM-YYYY it finds "-" after two digits.
					String tempA[] = null;
					int countercalc = 0;
					String delimeter = "/";
					// looping for first delimeter
					while (countercalc < time.length()) {
						char charval = time.charAt(countercalc);
						int unicode = time.codePointAt(countercalc);
						System.out.println("Value: " + charval
								+ " - Unicode: " + unicode);
						countercalc++;

						// Code points 48 to 57 are the ASCII digits 0 to 9. Any other character
						// ends the scan.
						if ((unicode < 48) || (unicode > 57)) {
							delimeter = Character.toString(charval);
							System.out.println("Delimeter: " + delimeter);
							break;
						}

					}
					// A dot or slash anywhere in the text takes priority over the scanned
					// delimiter. The dot is escaped because split takes a regular expression.
					if (time.contains(".")) {
						System.out.println("Hard Coded Delimeter: .");
						String temptA[] = time.split("\\.");
						try {
							System.out.println("Temp Date Array Length : "
									+ temptA.length);
							System.out.println("Temp Date Array One : "
									+ temptA[0]);
						} catch (Exception e) {
							System.out.println("Null");
						}
						tempA = temptA;
					} else if (time.contains("/")) {
						System.out.println("Hard Coded Delimeter: /");
						String temptA[] = time.split("/");
						try {
							System.out.println("Temp Date Array Length : "
									+ temptA.length);
							System.out.println("Temp Date Array One : "
									+ temptA[0]);
						} catch (Exception e) {
							System.out.println("Null");
						}
						tempA = temptA;
					} else {
						// The scanned delimiter is also used as a regular expression, so a
						// character with a special meaning in regular expressions changes how the
						// text splits.
						String temptA[] = time.split(delimeter.toString());
						try {
							System.out.println("Temp Date Array Length : "
									+ temptA.length);
							System.out.println("Temp Date Array One : "
									+ temptA[0]);
						} catch (Exception e) {
							System.out.println("Null");
						}
						tempA = temptA;
					}
					System.out.println("Date : " + time);
					System.out.println("Date Array : " + tempA);
					System.out.println("Date Array Length : "
							+ tempA.length);
					System.out.println("Date Array One : " + tempA[0]);
					for (String item : tempA) {
						System.out.println("Split: " + item);
					}

					// The parts are read as day, month and year. The deprecated constructor takes
					// year minus 1900 and a zero-based month, so parts [d, m, y] give the SQL date
					// y-m-d. Its toString is the yyyy-mm-dd value inserted below.
					java.sql.Date jsqlDate = new java.sql.Date(Integer.parseInt(tempA[2]) - 1900,
							Integer.parseInt(tempA[1]) - 1,
							Integer.parseInt(tempA[0]));
					ArrayList<Hashtable<Integer, Object>> exists = new ArrayList<Hashtable<Integer, Object>>();
					String dater = "";
					// The existence check parses the date again, strictly as dd/MM/yyyy. For any
					// other delimiter the parse throws, dater stays empty, exists stays empty, and
					// the insert path is taken.
					try {
						String dateString = record.get("Date");
						Date dtDate = new Date();
						SimpleDateFormat sdfAct = new SimpleDateFormat(
								"dd/MM/yyyy");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						dtDate = sdfAct.parse(dateString);
						dater = sdf.format(dtDate);
						exists = emis_db
								.query("SELECT * FROM appointments WHERE dbid="
										+ sqlLiteral(record.get("DBID"))
										+ " AND app_date=" + sqlLiteral(dater)
										+ " AND app_time="
										+ sqlLiteral(record.get("Time")));
					} catch (Exception e) {

					}
					// An existing appointment is matched on dbid, app_date and app_time, all of
					// which are also rewritten by the SET list.
					String ifexists = "UPDATE appointments "
							+ "SET sent_to=?,first_name=?,family_name=?,title=?,mobile_number=?,home_number=?,work_number=?,app_date=?,app_time=?,dentist_id=?,date_of_birth=?,site=?,calling_name=?"
							+ " WHERE dbid=? AND app_date=?"
							+ " AND app_time=?";
					String values = "INSERT INTO appointments  (sent_to,first_name,family_name"
							+ ",title,mobile_number,home_number,work_number,app_date,app_time,dentist_id,dbid,date_of_birth, site, calling_name) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

					// The value order matches the INSERT column list. dbid is at index 10, between
					// dentist_id and date_of_birth.
					String[] valRow = new String[] {
							findLastDate(record, emis_db, "appointments"),
							record.get("FirstNames"), record.get("FamilyName"),
							record.get("Title"), record.get("Mobile"),
							record.get("HomeTelephone"),
							record.get("WorkTelephone"),
							jsqlDate.toString(), record.get("Time"),
							record.get("SessionHolder"), record.get("DBID"),
							record.get("DateOfBirth"),
							record.get("AppSite"), record.get("CallingName") };
					// same values ordered for the UPDATE statement, followed by dbid, date and time
					String[] valRowU = new String[] { valRow[0], valRow[1],
							valRow[2], valRow[3], valRow[4], valRow[5],
							valRow[6], valRow[7], valRow[8], valRow[9],
							valRow[11], valRow[12], valRow[13], valRow[10],
							dater, record.get("Time") };
					// Indexes 0 to 9 of valRow keep their places in valRowU. They are followed by
					// 11, 12 and 13 (date of birth, site, calling name), then index 10 (dbid), and
					// finally dater and the time for the WHERE clause.
					if (exists.isEmpty()) {
						try {
							emis_db.updatePrepared(values, valRow);
						} catch (SQLException e) {
							System.out.println(values);
							System.out.println("update failed at +" + e);
							e.printStackTrace();
						}
					} else {
						try {
							emis_db.updatePrepared(ifexists, valRowU);
						} catch (SQLException e) {
							System.out.println(values);
							System.out.println("update failed at +" + e);
							e.printStackTrace();
						}

					}

					record = null;
					// In debug mode each appointment's insert values are appended to custto.txt
					// after the write attempt.
					if (debug_mode) {
						writeto(valRow, "custto");
					}
				}

			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Appends to filename plus ".txt", relative to the working directory. Each item is written
	 * after a newline. Any I/O error is swallowed, and close is reached only when every write
	 * succeeds.
	 */
	public static void writeto(String[] strs, String filename) {
		// Create file
		try {
			FileWriter fstream = new FileWriter(filename + ".txt", true);
			BufferedWriter out = new BufferedWriter(fstream);
			for (String item : strs) {
				out.write("\n" + item);
			}
			// Close the output stream
			out.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Same as the array version, but for a single string written after a newline.
	 */
	public static void writeto(String strs, String filename) {
		// Create file
		try {
			FileWriter fstream = new FileWriter(filename + ".txt", true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n" + strs);
			// Close the output stream
			out.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the text of the element's first child if that child is CharacterData (text, CDATA or
	 * a comment), cut to length characters unless length is -1. Otherwise it returns "no data". A
	 * null element throws, and the callers' catch blocks rely on that to store their fallback
	 * values.
	 */
	public static String getCharacterDataFromElement(Element e, int length) {
		if (length != -1) {
			Node child = e.getFirstChild();
			// if there is none pass back "no data", not null
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				String datacd = cd.getData();
				// Only text longer than the limit is cut. For example, a limit of 9 turns an
				// 11-character postcode field into its first 9 characters.
				if (datacd.length() > length) {
					return datacd.substring(0,length);
				} else {
					return datacd;
				}

			}
		} else {

			Node child = e.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}

		}
		return "no data";
	}

}
