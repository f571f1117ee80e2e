/*
 * Drives EmisHelper's connection, query and parse methods through the Dispatch and IPatientAccess
 * classes, in each of modes 0 to 2. setUp resets files, builds an EmisHelper, clears its static
 * nodes and logs in as a valid user, so each test starts from the same static state. A failing
 * connection shows a modal error dialog, so answerLater starts a thread that presses OK on it
 * before the blocking call is made. Later tests check what parsing stores in the appointments,
 * all_patients and session_holder tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.lorvania.empacc.IPatientAccess;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import net.db.EmisHelper;
import org.junit.Before;
import org.junit.Test;

/** The clinical system through EmisHelper, HelperThread and JacobTest, against the stand-in. */
public class ClinicalSystemTest {
    @Before
    public void setUp() {
        TestSupport.clean();
        new EmisHelper();
        // nodes is static, so results from an earlier test would otherwise remain.
        EmisHelper.nodes.clear();
        login(1, "demo", "demo123");
    }

    /**
     * Sets each static login value the connection calls read; mode is what setMode stores, and
     * tests loop it over 0 to 2.
     */
    static void login(int mode, String user, String password) {
        EmisHelper.setMode(mode);
        EmisHelper.setUsr(user);
        EmisHelper.setPass(password);
        EmisHelper.setPassAPI("api123");
        EmisHelper.setDB("DEMO");
        EmisHelper.setIP("127.0.0.1");
    }

    /** Answers the error dialog a failing call shows, on another thread. */
    static Thread answerLater(final String title, final String[] message) {
        // The thread must start before the blocking call, since the dialog it answers appears
        // while that call runs.
        Thread t = new Thread() {
            public void run() {
                try {
                    // The one-element array hands the dialog's message back to the test; on
                    // failure the exception text goes there instead, so the assertion shows why.
                    message[0] = TestSupport.answer(title, "OK");
                } catch (Exception e) {
                    message[0] = e.toString();
                }
            }
        };
        t.start();
        return t;
    }

    @Test
    public void jacobTestInitialisesAndLogsOn() {
        String out = TestSupport.captureOut(new Runnable() {
            public void run() {
                JacobTest.main(new String[0]);
            }
        });
        assertTrue(out, out.contains("1 Outcome"));
        // The output must hold a line "1", an empty line and then a line like L12 - S34, and (?s)
        // lets .* span newlines.
        assertTrue(out, out.matches("(?s).*\n1\n\nL\\d+ - S\\d+\n.*"));
    }

    @Test
    public void initConnectInEveryModeAndWrongPassword() throws Exception {
        for (int mode = 0; mode <= 2; mode++) {
            login(mode, "demo", "demo123");
            // "1" is the success result in every mode, and "3" below is the result after the error
            // dialog.
            assertEquals("1", EmisHelper.initConnect());
        }
        login(1, "demo", "wrong");
        String[] message = new String[1];
        Thread t = answerLater("EMIS Connection error", message);
        assertEquals("3", EmisHelper.initConnect());
        // join waits for the answering thread, so message[0] is set before it is read.
        t.join();
        assertTrue(message[0], message[0].contains("Invalid user name or password"));
        login(2, "demo", "demo123");
        // With the API password changed from api123, mode 2 fails even though the user password is
        // the same.
        EmisHelper.setPassAPI("demo123");
        t = answerLater("EMIS Connection error", message);
        assertEquals("3", EmisHelper.initConnect());
        t.join();
    }

    @Test
    public void bookedPatientsStoreAppointmentsAndClinicians() throws Exception {
        // One day ahead, before any patient is stored: the numbers come from the booked list.
        ArrayList<Hashtable<String, String>> soon = EmisHelper.parseBookedString(EmisHelper.getBookedPatient(1440, 30));
        // The first argument is in minutes: 1440 gives two bookings, and 14400, ten days, gives
        // nine below.
        assertEquals(2, soon.size());
        assertEquals("07700900002", soon.get(0).get("Mobile"));
        for (int mode = 0; mode <= 2; mode++) {
            login(mode, "demo", "demo123");
            // Loads the patients changed since 2000 before reading bookings in this mode.
            EmisHelper.parseMatchesString(EmisHelper.getChangedPatients("01/01/2000"));
            ArrayList<Hashtable<String, String>> booked = EmisHelper.parseBookedString(EmisHelper.getBookedPatient(14400, 30));
            assertEquals(9, booked.size());
            assertEquals("1", booked.get(0).get("SessionHolder"));
        }
        ArrayList<Hashtable<String, String>> stored = EmisHelper.dbToHashTable("appointments");
        // Three passes over the modes still leave nine rows, so repeated bookings are not stored
        // twice.
        assertEquals(9, stored.size());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        Hashtable<String, String> first = null;
        for (Hashtable<String, String> a : stored) {
            // Stored rows are not assumed to be in any order, so the 09:00 Smith booking is
            // searched for.
            if (a.get("FamilyName").equals("Smith") && a.get("Time").equals("09:00:00")) {
                first = a;
            }
        }
        // Dates are stored as yyyy-MM-dd, and the expected day is tomorrow on the local calendar.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), first.get("Date"));
        assertEquals("09:00:00", first.get("Time"));
        assertEquals("07700900001", first.get("Mobile"));
        assertEquals("Grant", EmisHelper.getDB().query("SELECT family_name FROM session_holder WHERE dbid='1'").get(0).get(0));
    }

    @Test
    public void changedPatientsInsertThenUpdate() throws Exception {
        // Ten days before now as dd/MM/yyyy, since 10 * 86400000 ms is ten days.
        String since = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() - 10 * 86400000L));
        ArrayList<Hashtable<String, String>> changed = EmisHelper.parseMatchesString(EmisHelper.getChangedPatients(since));
        assertEquals(7, changed.size());
        // Changes one stored patient so the second fetch shows which columns it overwrites.
        EmisHelper.getDB().update("UPDATE all_patients SET family_name='Old', sent_to='0006-05-24' WHERE dbid=10001");
        EmisHelper.parseMatchesString(EmisHelper.getChangedPatients(since));
        assertEquals(7, EmisHelper.dbToHashTable("all_patients").size());
        // The second fetch updates the row instead of adding one: the count stays 7, family_name
        // is restored, and sent_to keeps its local value.
        assertEquals("Smith", EmisHelper.getDB().query("SELECT family_name FROM all_patients WHERE dbid=10001").get(0).get(0));
        assertEquals("0006-05-24", EmisHelper.getDB().query("SELECT sent_to FROM all_patients WHERE dbid=10001").get(0).get(0));
    }

    @Test
    public void patientXmlIsTheMedicalRecord() {
        String xml = EmisHelper.getPatXML(10003);
        // Passing xml as the message makes a failure print the whole document.
        assertTrue(xml, xml.startsWith("<MedicalRecord>") && xml.contains("<FamilyName>O'Brien</FamilyName>"));
    }

    @Test
    public void publicCallsReachTheClinicalSystem() throws Exception {
        // "1" means success, and the record's patient is then the first stored row, as the next
        // line reads.
        assertEquals("1", EmisHelper.getMedicalRecord(10005));
        assertEquals("Taylor", EmisHelper.dbToHashTable("all_patients").get(0).get("FamilyName"));
        assertTrue(EmisHelper.getPatients(3).contains("<DBID>10003</DBID>"));
        // Only patient 10003 is expected for the argument 3, not the next DBID.
        assertTrue(!EmisHelper.getPatients(3).contains("<DBID>10004</DBID>"));

        IPatientAccess p = new IPatientAccess(new Dispatch("EM_PACC.PatientAccess"));
        Variant[] login = { new Variant("", true) };
        Variant[] session = { new Variant("", true) };
        Variant[] error = { new Variant("", true) };
        Variant[] outcome = { new Variant("", true) };
        // Gets a session directly for the calls that take one; login, session, error and outcome
        // are one-element Variant arrays passed by reference and filled by the call.
        p.initializeWithID(1, "", "MIS", "JKA", "DEMO", "ID", new Variant[] { new Variant("", true) }, null, null, login, error, outcome, null);
        p.logon(login[0].toString(), "demo", "demo123", session, error, outcome);
        ArrayList<Hashtable<String, String>> found = EmisHelper.findPatients(session, "jones");
        assertEquals("Mary", found.get(0).get("FirstNames"));
        assertTrue(EmisHelper.getOrganisation(session, p)[0].toString().contains("<Name>Riverside Dental Practice</Name>"));
        assertEquals(10001, EmisHelper.getCurrentPatient(session, p));
    }

    /** Mode-0 phone numbers from CustomRegistrationEntry, field cuts and both date forms. */
    @Test
    public void parseRules() throws Exception {
        EmisHelper.setMode(0);
        String patient = "<PatientList><Patient><DBID>5</DBID><FamilyName>" + repeat("F", 60) + "</FamilyName>"
                + "<Title>" + repeat("T", 25) + "</Title><PostCode>AB12 3CDXY</PostCode>"
                + "<CustomRegistrationEntry><FieldName>Home Phone</FieldName><FieldValue>111</FieldValue></CustomRegistrationEntry>"
                + "<CustomRegistrationEntry><FieldName>Cell</FieldName><FieldValue>222</FieldValue></CustomRegistrationEntry>"
                + "<CustomRegistrationEntry><FieldName>MOBILE no</FieldName><FieldValue>333</FieldValue></CustomRegistrationEntry>"
                + "<CustomRegistrationEntry><FieldName>Work</FieldName><FieldValue>444</FieldValue></CustomRegistrationEntry>"
                + "</Patient></PatientList>";
        Hashtable<String, String> r = EmisHelper.parseMatchesString(patient).get(0);
        // Cuts: 60 F's become 50, 25 T's become 19, and the 10-character postcode keeps its first
        // 9.
        assertEquals(50, r.get("FamilyName").length());
        assertEquals(19, r.get("Title").length());
        assertEquals("AB12 3CDX", r.get("PostCode"));
        // With no settings, the 333 entry becomes Mobile and 444 becomes Work, while HomeTelephone
        // falls back to "no data".
        assertEquals("333", r.get("Mobile"));
        assertEquals("444", r.get("WorkTelephone"));
        assertEquals("no data", r.get("HomeTelephone"));

        TestSupport.clean();
        // With these search settings, the Cell entry is taken as Mobile and the Work entry no
        // longer matches.
        TestSupport.write("config/prac.conf", "mobile_Search:..Cell\nwork_Search:..Wor\n");
        // A new EmisHelper after writing prac.conf, so the parse below runs with the rewritten
        // file.
        new EmisHelper();
        r = EmisHelper.parseMatchesString(patient).get(0);
        assertEquals("222", r.get("Mobile"));
        assertEquals("no data", r.get("WorkTelephone"));

        // Both dotted and slashed day-month-year forms are stored as yyyy-MM-dd, and HH:mm gains
        // seconds as HH:mm:00.
        for (String date : new String[] { "05.03.2021", "06/03/2021" }) {
            String booked = "<BookedList><Booked><DBID>5</DBID><SessionHolder><DBID>2</DBID></SessionHolder>"
                    + "<Time>09:30</Time><Date>" + date + "</Date></Booked></BookedList>";
            assertNotNull(EmisHelper.parseBookedString(booked));
        }
        ArrayList<Hashtable<String, String>> appts = EmisHelper.dbToHashTable("appointments");
        assertEquals("2021-03-05", appts.get(0).get("Date"));
        assertEquals("2021-03-06", appts.get(1).get("Date"));
        assertEquals("09:30:00", appts.get(0).get("Time"));
    }

    /**
     * repeat("F", 3) gives "FFF", and n of zero gives an empty string.
     */
    static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }
}
