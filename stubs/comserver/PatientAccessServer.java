package comserver;

import com.jacob.com.Variant;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the clinical system's COM object EM_PACC.PatientAccess, which is a host program
 * that can't be had here. It reads the practice data file named by the system property
 * empacc.data (default ../stubs/practice.txt, from the program's working folder app/) and answers
 * the members the project calls, in the XML layout of the application type it was initialised
 * with: type 0 (LV), type 1 with a UCI (PCS) or type 1 without one (Web).
 */
public class PatientAccessServer {
	private static final Map<String, String> layouts = new HashMap<String, String>();
	private static int lastId = 0;

	private final List<String[]> users = new ArrayList<String[]>();
	private final List<String[]> patients = new ArrayList<String[]>();
	private final List<String[]> holders = new ArrayList<String[]>();
	private final List<String[]> appointments = new ArrayList<String[]>();
	private String[] organisation = new String[0];

	public PatientAccessServer() throws Exception {
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("empacc.data", "../stubs/practice.txt")));
		String line;
		while ((line = in.readLine()) != null) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user")) {
				users.add(f);
			} else if (f[0].equals("organisation")) {
				organisation = f;
			} else if (f[0].equals("patient")) {
				patients.add(f);
			} else if (f[0].equals("holder")) {
				holders.add(f);
			} else if (f[0].equals("appt")) {
				appointments.add(f);
			}
		}
		in.close();
	}

	private static synchronized String newId(String prefix, String layout) {
		String id = prefix + (++lastId);
		layouts.put(id, layout);
		return id;
	}

	/** Outputs go where EmisHelper passes them: type 0 has the session ID first, type 1 last. */
	public void InitializeWithID(Variant[] a) {
		boolean lv = a[0].toInt() == 0;
		String layout = lv ? "LV" : a[2].toString().isEmpty() ? "WEB" : "PCS";
		int o = lv ? 7 : 6;
		a[o].putInt(1);
		a[o + 1].putString("Clinical system stand-in");
		a[o + 2].putString("1.0");
		a[o + 3].putString(newId("L", layout));
		a[o + 4].putString("");
		a[o + 5].putInt(1);
	}

	public void Logon(Variant[] a) {
		String layout = layouts.get(a[0].toString());
		for (String[] u : users) {
			if (layout != null && u[1].equals(a[1].toString())
					&& (layout.equals("WEB") ? u[3] : u[2]).equals(a[2].toString())) {
				a[3].putString(newId("S", layout));
				a[4].putString("");
				a[5].putInt(1);
				return;
			}
		}
		a[4].putString("Invalid user name or password");
		a[5].putInt(3);
	}

	/** Answers a call that takes the session ID first and returns its XML in a[out]. */
	private void answer(Variant[] a, int out, String xml) {
		if (layouts.get(a[0].toString()) == null) {
			a[out + 1].putString("Not logged on");
			a[out + 2].putInt(2);
			return;
		}
		a[out].putString(xml);
		a[out + 1].putString("");
		a[out + 2].putInt(1);
	}

	public void GetPatientSequence(Variant[] a) {
		StringBuilder xml = new StringBuilder();
		int count = 0;
		for (String[] p : patients) {
			if (Integer.parseInt(p[1]) > a[1].toInt() && count < a[2].toInt()) {
				patientXml(xml, p, a[0].toString());
				count++;
			}
		}
		answer(a, 3, "<PatientList>" + xml + "</PatientList>");
	}

	public void GetChangedPatients(Variant[] a) throws Exception {
		Date since = new SimpleDateFormat("dd/MM/yyyy").parse(a[1].toString());
		StringBuilder xml = new StringBuilder();
		for (String[] p : patients) {
			if (!day(-Integer.parseInt(p[13])).before(since)) {
				patientXml(xml, p, a[0].toString());
			}
		}
		answer(a, 2, "<PatientList>" + xml + "</PatientList>");
	}

	/** A number matches the patient's DBID, other terms a part of the first or family name. */
	public void GetMatchedPatient(Variant[] a) {
		String term = a[1].toString().toLowerCase();
		StringBuilder xml = new StringBuilder();
		for (String[] p : patients) {
			if (p[1].equals(term) || p[3].toLowerCase().contains(term) || p[4].toLowerCase().contains(term)) {
				patientXml(xml, p, a[0].toString());
			}
		}
		answer(a, 2, "<PatientList>" + xml + "</PatientList>");
	}

	public void GetMedicalRecord(Variant[] a) {
		for (String[] p : patients) {
			if (p[1].equals(a[1].toString())) {
				StringBuilder xml = new StringBuilder("<MedicalRecord><Registration>");
				patientFields(xml, p, a[0].toString());
				answer(a, 2, xml.append("</Registration></MedicalRecord>").toString());
				return;
			}
		}
		answer(a, 2, "<MedicalRecord></MedicalRecord>");
	}

	public void GetOrganisation(Variant[] a) {
		answer(a, 1, "<Organisation><Name>" + esc(organisation[1]) + "</Name><NationalPracticeCode>"
				+ esc(organisation[2]) + "</NationalPracticeCode><Address>" + esc(organisation[3]) + "</Address></Organisation>");
	}

	/** The patient open in the clinical system: the stand-in has the first one open. */
	public void GetCurrentPatientID(Variant[] a) {
		answer(a, 1, patients.get(0)[1]);
	}

	/** Appointments from today until within minutes ahead, with their session holders. */
	public void GetBookedPatients(Variant[] a) {
		String layout = layouts.get(a[0].toString());
		StringBuilder xml = new StringBuilder("<AppointmentList><SessionHolderList>");
		for (String[] h : holders) {
			xml.append("<SessionHolder><DBID>").append(h[1]).append("</DBID><Title>").append(esc(h[2]))
					.append("</Title><FirstNames>").append(esc(h[3])).append("</FirstNames><LastName>")
					.append(esc(h[4])).append("</LastName></SessionHolder>");
		}
		xml.append("</SessionHolderList><BookedList>");
		for (String[] b : appointments) {
			int offset = Integer.parseInt(b[2]);
			if (offset < 0 || offset * 1440 > a[1].toInt()) {
				continue;
			}
			for (String[] p : patients) {
				if (p[1].equals(b[1])) {
					xml.append("<Booked>");
					patientFields(xml, p, a[0].toString());
					xml.append("<Date>").append(new SimpleDateFormat("dd/MM/yyyy").format(day(offset)))
							.append("</Date><Time>").append(b[3]).append("PCS".equals(layout) ? ":00" : "")
							.append("</Time><SessionHolder>").append("WEB".equals(layout) ? "\n" : "")
							.append("<DBID>").append(b[4]).append("</DBID></SessionHolder><AppointmentSite>")
							.append(esc(b[5])).append("</AppointmentSite></Booked>");
				}
			}
		}
		answer(a, 3, xml.append("</BookedList></AppointmentList>").toString());
	}

	private static Date day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, offset);
		return c.getTime();
	}

	private void patientXml(StringBuilder xml, String[] p, String session) {
		xml.append("<Patient>");
		patientFields(xml, p, session);
		xml.append("</Patient>");
	}

	/**
	 * Fields: patient|DBID|Title|FirstNames|FamilyName|CallingName|DateOfBirth|Sex|NhsNumber|
	 * PostCode|Mobile|HomeTelephone|WorkTelephone|changed days ago. An empty field is left out.
	 * LV keeps mobile and work numbers in custom registration entries.
	 */
	private void patientFields(StringBuilder xml, String[] p, String session) {
		String[] tags = { "", "DBID", "Title", "FirstNames", "FamilyName", "CallingName", "DateOfBirth", "Sex",
				"NhsNumber", "PostCode", "Mobile", "HomeTelephone", "WorkTelephone" };
		boolean lv = "LV".equals(layouts.get(session));
		StringBuilder custom = new StringBuilder();
		for (int i = 1; i < tags.length; i++) {
			if (p[i].isEmpty()) {
				continue;
			}
			if (lv && (i == 10 || i == 12)) {
				custom.append("<CustomRegistrationEntry><FieldName>").append(i == 10 ? "Mobile Phone" : "Work Phone")
						.append("</FieldName><FieldValue>").append(esc(p[i])).append("</FieldValue></CustomRegistrationEntry>");
			} else {
				xml.append('<').append(tags[i]).append('>').append(esc(p[i])).append("</").append(tags[i]).append('>');
			}
		}
		if (custom.length() > 0) {
			xml.append("<CustomRegistration>").append(custom).append("</CustomRegistration>");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
