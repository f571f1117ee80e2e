import com.jacob.com.Variant;
import com.toedter.calendar.JDateChooser;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import net.db.DeepCopy;
import net.db.EmisHelper;
import net.db.HelperThread;

public class EmisScreenMain extends javax.swing.JFrame implements KeyListener, ActionListener, TableModelListener {

	// look-ahead range for booked appointments, in minutes
	public static int within = 2880;
	/**
	 * Integer division: 2880 / 24 / 60 = 2 days. A within value that is not a whole number of days
	 * is rounded down here.
	 */
	public static int withinDay = EmisScreenMain.within / 24 / 60;
	public static int before = 30;
	static Hashtable<String, Variant[]> conResult = new Hashtable<String, Variant[]>();

	DefaultTableModel table_main_model;
	DefaultTableModel table_appointment_model;
	private JButton edit_button;
	private JComboBox field_list;
	private JButton insertFieldButton;
	private JLabel messageLengthLabel;
	private JButton button_cancel_edit;
	private JButton button_delete_template;
	private static JTextArea template_field;
	private JLabel insert_sublabel;
	private JComboBox template_list;
	
	boolean debugmode = false;
	HelperThread ht;
	private boolean isG = false;
	private static boolean firstOpen = true;

	private void refreshActionPerformed() {
		
		System.out.println("In refresh Action");
		// Every stored appointment is dropped before reloading. A failed delete is only printed
		// and the reload goes on.
		String updStr = "DELETE FROM appointments ";
		try {
			try {
				
				EmisHelper.getDB().update(updStr);
			} catch (SQLException e1) {
				
				e1.printStackTrace();
			}
			System.out.println("Deleted old apps");
			String sessionID = (String) DeepCopy.copy(EmisHelper.initConnect());
			Variant viiii[] = new Variant[1];
			viiii[0] = new Variant(sessionID);
			conResult.put("sessionID", viiii);
			// Holds the helper thread back while the appointments table is being rebuilt.
			synchronized (ht) {
				ht.pleaseWait = true;
			}
			int tempWithin = EmisScreenMain.within;
			java.util.Date today = new java.util.Date();
			// Today at midnight, so the weekday count ignores the current time.
			java.util.Date temperOne = new java.util.Date (today.getYear(),today.getMonth(),today.getDate());
			// extend the range by two days for every Saturday inside it
			for (int i = 1; i <= withinDay; i++) {
				// getDay() runs 0 (Sunday) to 6 (Saturday) and the sum is not wrapped, so only
				// days from today onward in the same week count. With withinDay 2, a Friday start
				// (5 + 1 = 6) makes tempWithin 2880 + 2880 = 5760.
				if ((temperOne.getDay() + i) == 6)
					tempWithin+=48*60;
			}
			System.out.println("Get booked patients call + tempWithin"+tempWithin+" - before "+before);
			String Bookings = (String) DeepCopy.copy(EmisHelper.getBookedPatient(tempWithin, before));
			String bk = Bookings;
			if (!bk.contains("null")) {
				nodes2 = EmisHelper.parseBookedString(Bookings);
				nodes2 = EmisHelper.dbToHashTable("appointments");
			} else {
				System.out.println("Bookings contains null");
				System.out.println("Bookings :" + bk);
				nodes2 = EmisHelper.parseBookedString(Bookings);
				nodes2 = EmisHelper.dbToHashTable("appointments");
			}
			String appQ = "SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id, date_of_birth, site, calling_name FROM appointments ";
			// Result rows are keyed by 0-based column position in this SELECT, so 7 is app_date, 8
			// app_time, 9 dentist_id, 10 date_of_birth, 11 site and 12 calling_name. Reordering
			// the columns breaks every get() below.
			ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDB().query(appQ);
			Iterator<Hashtable<Integer,Object>> ai = results.iterator();
			table_appointment_model.setRowCount(0); 
			while (ai.hasNext()) {
				Hashtable<Integer,Object> current = (Hashtable<Integer,Object>) ai.next();
				Vector v = new Vector();
				// java.sql.Date.toString() gives yyyy-mm-dd. The deprecated constructor below
				// needs year - 1900 and a 0-based month.
				String[] tupleDateTemp = ((Date)current.get(7)).toString().split("-");
				String year = tupleDateTemp[0];
				String month = tupleDateTemp[1];
				String day = tupleDateTemp[2];
				java.util.Date tupleDate = new java.util.Date(Integer.parseInt(year)-1900,Integer.parseInt(month)-1,Integer.parseInt(day));
				java.util.Date fromDate = fromCalendar.getDate();
				java.util.Date toDate = toCalendar.getDate();
				Format formatter; 
				Format formattertime;
				formatter = new SimpleDateFormat("dd/MM/yyyy");
				formattertime = new SimpleDateFormat("HH:mm");
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				DateFormat tf = new SimpleDateFormat("HH:mm:ss");
				// only show appointments inside the selected from/to range
				if (((tupleDate.before(toDate)) || (tupleDate.getDate() == toDate.getDate())) && ((tupleDate.after(fromDate)) || (tupleDate.getDate() == fromDate.getDate()))) {
					v.add(false);
					v.add(current.get(1).toString());
					v.add(current.get(2).toString());
					v.add(current.get(3).toString());
					// If either value fails to parse, the raw database strings are added instead,
					// so the row still gets both columns.
					try {
						v.add(formatter.format(df.parse(current.get(7).toString())));
						v.add(formattertime.format(tf.parse(current.get(8).toString())));
					} catch (Exception e) {
						v.add(current.get(7).toString());
						v.add(current.get(8).toString());
					}
					v.add(transformDbIDToDr(current.get(9).toString(), 2));
					v.add(current.get(4).toString());
					v.add(current.get(5).toString());
					v.add(current.get(6).toString());
					v.add(current.get(12).toString());
					v.add(current.get(10).toString());
					v.add(current.get(11).toString());
					table_appointment_model.addRow(v);
				}
				
			}
			playSound("sounds\\muswinstart.wav");
			// Rows dated before today are deleted only after the table has been filled.
			removeOldAppointments();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Failed to refresh appointments");
		}
		// This runs after the catch, so the helper thread is released and notified even when the
		// refresh fails.
		synchronized (ht) {
			ht.pleaseWait = false;
			ht.notify();
		}
	}
	private void cancelActionPerformed() {
		edit_button.setText("Edit / Add Template");
		field_list.setEnabled(false);
		insertFieldButton.setEnabled(false);
		button_cancel_edit.setEnabled(false);
		button_delete_template.setEnabled(false);
		insert_sublabel.setEnabled(false);
		String currentFile = "";
		// isG false loads the "[g]" variant of the selected template.
		if (!isG) {
			currentFile = ((String)template_list.getSelectedItem())+"[g].template";
		} else {
			currentFile = ((String)template_list.getSelectedItem())+".template";
		}
		String boxtext = "", str;
		try {
			  BufferedReader in = new BufferedReader(new FileReader("templates\\"+currentFile));
			  while ((str = in.readLine()) != null) {
			      boxtext += str+"\n";
			  }
			  in.close();
			} catch (IOException e) {}
		template_field.setText(boxtext);
		template_field.setEditable(false);
		template_field.setToolTipText("Tip : you can create a custom message by selecting the bespoke message template");
		messageLengthLabel.setText("Typical message length "+getTypicalMessageLength()+". (160 characters per message)");
		
	}

	ArrayList<Hashtable<String,String>> nodes2 = new ArrayList<Hashtable<String,String>>();
	private JDateChooser fromCalendar;
	private JDateChooser toCalendar;
	private void removeOldAppointments() {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date newDate = new java.util.Date();
		String strdate = dateformat.format(newDate);
		// A yyyy-MM-dd string compares in the same order as the dates it names.
		String query = "DELETE FROM appointments WHERE app_date < '"+strdate+"'";
		ArrayList<Hashtable<Integer,Object>> results = new ArrayList<Hashtable<Integer,Object>>();
		try {
			EmisHelper.getDB().update(query);
		} catch (Exception e) {
			System.out.println("update fails "+e+" @ removed all apps");
		}
	}
	protected void getXMLActionPerformed() {
		int intresponse = -1;
		String response = JOptionPane.showInputDialog(null, "What is the Patient ID?", "Enter ID", JOptionPane.QUESTION_MESSAGE);
		if (response != null) {
			try {
				intresponse = Integer.parseInt(response.trim());
			} catch (NumberFormatException nfe) {
				System.out.println("NumberFormatException: " + nfe.getMessage());
			}
		}
		// An empty, non-numeric or non-positive ID leaves this at -1 or below and nothing is
		// fetched.
		if (intresponse > 0) {
			String patient = EmisHelper.getPatXML(intresponse);
			writeFile(patient,"PatientsXML");
		}
	}
	
	protected void getChangedPatientsActionPerformed(boolean showDialog) {
		String responsedate = "", patients;
		ArrayList<Hashtable<String,String>> changedPatients;
		int n = 0;
		int noError = 0;
		boolean error = false;
		
		responsedate = readFile("date_file");
		
		// The date part
		try {
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			// Non-lenient parsing rejects impossible dates such as 31/02.
			df.setLenient(false);
	
			java.util.Date date = df.parse(responsedate); 
			java.util.Date today = new java.util.Date();
			df.format(today);
			// A date in the future is treated like an unreadable one.
			if (today.before(date))
				error = true;
			System.out.println("Date passed = "+df.format(date));
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		} finally {
			if (error) {
				JOptionPane.showMessageDialog(this, "The file 'date_file.txt' does not contain a valid date format of DD/MM/YYYY or does not exist.\nThe default update range will be 10 days. Please edit the Date File to ammend this.\n\nValue: "+responsedate+"\n\nPress 'OK' to proceed:","Date File Notice", JOptionPane.INFORMATION_MESSAGE);
				n = 0;
				noError = 1;
				// On error the date is cleared and noError skips the confirm dialog, so the update
				// runs with an empty date.
				responsedate = "";
			}
		}
		// YES_OPTION is 0, so n == 0 means either "Yes" or no dialog at all. On first open the
		// update runs without asking.
		if (!firstOpen && debugmode == false && noError == 0) {
			n = JOptionPane.showConfirmDialog(this,
					"This process may take up to 10 minutes for large databases.\nContinue? \n\nNOTE: Last update: "+responsedate+"\n"+"If this date appears to be incorrect, please contact MsgBridge Support and request that they re-configure the '"+"date_file"+".txt' file."
					,"Update Patient Details",
					JOptionPane.YES_NO_OPTION);
				
		} else if (debugmode == true && firstOpen == false) {
			String tempresponsedate;
			tempresponsedate = JOptionPane.showInputDialog(null, "(DEBUG MODE) Please enter a date - blank for current in file (DD/MM/YYYY)", "Debug date - Updated patients", JOptionPane.QUESTION_MESSAGE);
			if (tempresponsedate != null && !(tempresponsedate.length() == 0 || tempresponsedate.equals("")))
				responsedate = tempresponsedate;
			n = 0;
		}
			
		if (n == 0){
			try {
				if (showDialog) {
					Cursor hgcursor = new Cursor(Cursor.WAIT_CURSOR);
					setCursor(hgcursor);
				}
				patients = EmisHelper.getChangedPatients(responsedate);
				changedPatients = EmisHelper.parseMatchesString(patients);
				String date = dateToWrite();
				// Yesterday's date is stored before the patient reload, so a later failure still
				// moves the stored date forward.
				writeFile(date, "date_file");
				String write;
				if (debugmode && !firstOpen) {
					write = patients+"\n\n++++\n\n"+changedPatients.toString();
					writeFile(write,"newfile");
				}
				
				ArrayList<Hashtable<Integer,Object>> allPatients = EmisHelper.getDB().query("SELECT * FROM all_patients" );
				
				int al_size = allPatients.size();
				int total_number_rows = table_main_model.getRowCount();	
				int counter = 0;
				JFrame f = new JFrame("Updating Patients");
				f.getContentPane();
				// Always removes row 0, once per original row, which empties the model.
				for (int ii = 0 ; ii < total_number_rows; ii++) {
					table_main_model.removeRow(0);
				}
				for (Hashtable<Integer,Object> hashPatients : allPatients) {
					Vector v = new Vector();
					
					v.add(false);
					// Any column that is not a String throws a ClassCastException here, which is
					// caught below and leaves the table partly filled.
					v.add((String)hashPatients.get(2));
					v.add((String)hashPatients.get(3));
					v.add((String)hashPatients.get(4));
					v.add((String)hashPatients.get(5));
					v.add((String)hashPatients.get(6));
					v.add((String)hashPatients.get(7));
					v.add((String)hashPatients.get(8));
					v.add((String)hashPatients.get(9));
					v.add((String)hashPatients.get(10));
					table_main_model.addRow(v);
					
				}
				
				refreshActionPerformed();
				
				// Reached only on success. After an exception the wait cursor stays.
				Cursor decursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(decursor);
			} catch (Exception e) {
				System.out.println("problem with getChanged "+e);
			}
		}
	}

	public static String dateToWrite() {
		Format formatter = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date dateback = new java.util.Date();
        // yesterday's date
        dateback.setDate(dateback.getDate() - 1);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(dateback);
        return date;
	}
	
	public static String readFile(String fname) {
		String str, returnString = "";
		// returns the last line of <fname>.txt
		try {
			  BufferedReader in = new BufferedReader(new FileReader(fname+".txt"));
			  while ((str = in.readLine()) != null) {
			      // Only the last line survives. A missing or unreadable file gives "".
			      returnString = str;
			  }
			  in.close();
			} catch (IOException e) {}
		return returnString;
	}
	private void writeFile(String toWrite, String fname) {
		try {
	      // Overwrites <fname>.txt in the platform default charset.
	      Writer out = new OutputStreamWriter(new FileOutputStream(fname+".txt"));
	      try {
	        out.write(toWrite.toString());
	      } finally {
	        out.close();
	      }
	    } catch (Exception e) {
	    	System.out.println("error");
	    }
	}
	private void writeFile(ArrayList<Hashtable<String,String>> changedPatients) {
		try {
	      Writer out = new OutputStreamWriter(new FileOutputStream("debugchanged.txt"));
	      try {
	        out.write(changedPatients.toString());
	      } finally {

	        out.close();
	      }
	    } catch (Exception e) {
	    	System.out.println("error");
	    }
	}
	private void addToDate(int idx, String number, String message, String table, String name, String DBID){
		Format formatter;
		String dstring;
		String year;
		String month;
		String day;
		String time;
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		java.util.Date currentDate = new java.util.Date();
		dstring = formatter.format(currentDate);
		String[] ds = currentDate.toString().split(" ");
		// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so index 5 is the year, 1
		// the month abbreviation, 2 the day and 3 the time.
		year = ds[5];
		month = ds[1];
		day = ds[2];
		time = ds[3];
		String values = "INSERT INTO date (year,month,day,time,last_update,number,name,msg,status,idx, from_table,from_idx) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		String vals[] = new String[12];
		
		vals[0] = year+ "";
		vals[1] = month + "";
		vals[2] = day + "";
		vals[3] = time + "";
		vals[4] = dstring + "";
		vals[5] = number + "";
		vals[6] = name + "";
		vals[7] = message + "";
		// Every row is inserted with status "-1".
		vals[8] = "-1";
		vals[9] = idx + "";
		vals[10] = table + "";
		vals[11] = DBID + "";
		System.out.println(values);
		try {
			// Nothing is inserted when idx is 0.
			if (idx != 0) {
				EmisHelper.getDBMessage().updatePrepared(values, vals);
			}
		} catch (SQLException e) {
			System.out.println("update failed at +"+e);
			e.printStackTrace();
			System.out.println(idx);
		}

	}
	
}
