import com.jacob.com.Variant;
import com.lorvania.empacc.PatientAccess;
import com.toedter.calendar.JDateChooser;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import net.db.EmisHelper;
import net.db.HelperThread;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener,
	TableModelListener {
    						
   private JTable appointment_table;
    private JButton button_send;
    private JTable table_sent;
    private JLabel icon_search;
   private static JTabbedPane pane_main;
    /** The main table which stores the patients details from emis */
    private JTable main_table;
    private ImagePanel pane_search;
    /** The tab in which the selected users are stored for processing */
    private static JTable prev_table;
    /**
     * The table for users who have been selected for processing, also the 
     * unfinalised selection
     */
    private static JTable selection_table;
    private JTable private_table;
    
	
    private JDateChooser fromCalendar;
    private JDateChooser toCalendar;

		
    public static PatientAccess mypatient;

    
    /*tab numbers*/
    final int MAIN=0;	//tab numbers for adding the pateint
    final int APP=1;
    final int SEL=2;
    final int PREV=999;
    final int SEND=3;
    final int PRIV=4;
    
    final String datefilename="date_file";
    
    

    public static Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize(); //to get the screen size of the monitor of the etc
    public static int within=(48*60); 
    /**
     * Derived from within. For example, 2880 / 24 / 60 gives 2.
     */
    public static int withinDay=(within/24/60); 
    public static int before=(30);  
    public static int lastNodeSize = 0;
       private static final String desKey="DES_KEY_PLACEHOLDER";  
      private static int RUNPORT=19666;
      private static String TIMERTIME="19:00:00";
      
      static Hashtable<String, Variant[]> conResult = new Hashtable<String, Variant[]>();
    public final String mversion= "1.053";
    HelperThread ht; 

    
    	String rec="",pra="",pho="";
    	String pHost="";
    	String pPort="";
    	String pUser="";
    	String pPass="";
	  int zzover=0;
    ArrayList<String>validMobNum=new ArrayList<String>();
    ArrayList<String>validNum=new ArrayList<String>();
			
			static String base64encodedCredentials="";
			Boolean pEn=false;
			static String emailAccount="";
			static String passPin="";

	  
    String area_code="";
    String countrycode="";
    String statesLastUpdated="";
 
    boolean debugmode=false;
 
    int lan=0;
    EmisHelper eh = new EmisHelper(); // the database object
    public static ArrayList<Hashtable<String, String>> nodes = new ArrayList(); // stores the nodes to be sent to the UI
    ArrayList<Hashtable<String, String>> nodes2 = new ArrayList(); // stores the nodes to be sent to the UI
  ArrayList<Hashtable<String, String>> nodes_preview = new ArrayList();
							
  TableRowSorter sorter, sorter_main, sorter_app, sorter_sent, sorter_selection, sorter_private;
 
 DefaultTableModel table_sent_model, table_selection_model, table_main_model, table_appointment_model, table_prev_model, search_model,table_private_model;
    
    String[] field_set_main = {"First Names", "Surname", "Calling Name", "Title", "Mobile", "Home", "Work","PostCode","DateOfBirth","Practice Name","Practice Number","Receptionist Name" };
     
    String[] field_set_appointment = {"First Names" ,"Surname", "Title", "Calling Name", "Mobile", "Home", "Work", "Appt Date", "Appt Time", "Number of Appts", "First Appt Time", "Dr Name", "Dr Title","Practice Name","Practice Number","Receptionist Name" };
   String[] field_set_contacts = {"First Name" ,"Last Name", "E-mail Address", "Mobile Phone", "Home Phone"  ,"Business Phone", "Home Street", "Custom Field 1"};
        
    Hashtable<String, String> field_set_static = new Hashtable();
    
    private static boolean first_time = true; // flag to represent the first time the program has run this session.
    private static boolean firstOpen = true;
						
			private JMenuItem tool_refresh_patients = new JMenuItem("Update Patient Details");
			private JMenuItem get_XML = new JMenuItem("Get Patient XML");
			
			
				private JComboBox showAppsBox;
				
				
			private static boolean ShiftKey = false;
			
			private static boolean CtrlKey = false;
	
       private static TableRowSorter<TableModel> sortermain;
			private static TableRowSorter<TableModel> sorterapp;
								
    Action updatePatientAction = new AbstractAction() {				
			public void actionPerformed(ActionEvent e) {
				
			// Pending nodes from EmisHelper are appended to nodes and then cleared. This stops the
			// next run from adding the same entries again.
			if( EmisHelper.nodes.size() > 0)
			{
		
					nodes.addAll (EmisHelper.nodes);
				updateAllPatients(EmisHelper.nodes);
				
				
		
				EmisHelper.nodes.clear();
				first_time=false;
				 
			}				
			else if(firstOpen){
				getChangedPatientsActionPerformed(false);   
				refreshActionPerformed();			

				 icon_search.setVisible(false);
				 pane_search.setVisible(true);
							
				button_send.setEnabled(true);
				ImageIcon icon = new ImageIcon("images/Large_Icon.ico","TXT4emis logo");
				//then display the result..
				JOptionPane.showMessageDialog(null,"All patients have now been found. \n \nYou can now:\n\t  >Update the patient list from the Tools Menu.\n\t  >Use the search function.\n\t  >Send Messages.","Functions Avaliable",JOptionPane.INFORMATION_MESSAGE,icon);
				tool_refresh_patients.setEnabled(true);
				firstOpen = false;

				main_table.setEnabled(true);
				appointment_table.setEnabled(true);
				
				selection_table.setEnabled(true);
				prev_table.setEnabled(true);
				 private_table.setEnabled(true);
				table_sent.setEnabled(true);
				removeOldAppointments();

  }	
				
			}
                
        };
        									
    /**
     * This replaces the static port that every instance shares.
     */
    public static void setPort(int val){
    	
    	RUNPORT=val;
    }
    
			public void keyPressed(KeyEvent e)
			{
				
				
				 // The Ctrl flag is set only when Ctrl is the sole modifier. A combination such as
				 // Ctrl+Shift leaves it unset.
				 if(e.getModifiers()==KeyEvent.CTRL_MASK){
								 
					 CtrlKey = true; 
					 e.setModifiers(KeyEvent.CTRL_MASK|KeyEvent.META_MASK|KeyEvent.ALT_MASK|KeyEvent.BUTTON1_MASK);
				 }
				 else if(e.getModifiers()==KeyEvent.SHIFT_MASK){
								 
					 ShiftKey = true;
								 
				 }
				 
				 
				 // Ctrl+T flips every checkbox in the current tab's table.
				 if(e.getKeyCode() == KeyEvent.VK_T && CtrlKey)
				 {
					 toggleAction();
				 }
				
				
			}

			public void keyReleased(KeyEvent e)
			{
				
									 
								 
									 
									 // The flags stay set until the key itself is released. They
									 // are static, so every instance shares them.
									 if(e.getKeyCode() == KeyEvent.VK_SHIFT)
									 ShiftKey = false;
									 if(e.getKeyCode() == KeyEvent.VK_CONTROL)
									 CtrlKey = false;
			}

			public void keyTyped(KeyEvent e)
			{
			}
				
	
/**
 * Inverts the Boolean in column 0 of each row of the table for the selected tab. The table is
 * chosen by comparing pane_main's selected index against the tab constants.
 */
public void toggleAction(){ 
	
	JTable temptable = null;
	
	int pane = pane_main.getSelectedIndex();
	if(pane==MAIN)
	temptable = main_table;
	else if(pane == APP)
	temptable = appointment_table;
	else if(pane == SEL)
	temptable = selection_table;
	else if(pane == SEND)
	temptable = table_sent;
	else if(pane == PRIV)
	temptable = private_table;
	else if(pane == PREV)
	temptable = prev_table;
			
	
		for(int counter=0; counter<temptable.getRowCount(); counter++){
												
									
									
				// Column 0 must hold a non-null Boolean. Any other value throws before the try
				// block.
				Boolean val  = (Boolean)temptable.getValueAt(counter, 0);
											
				val = !val;
                                            
				try{
					
						// A row whose cell rejects the edit keeps its old value, and the loop
						// continues.
						temptable.setValueAt(val, counter, 0);
					}catch(Exception e){
					}
			}
			
}
			
   
    // Reloads the appointment table for the selected view and the chosen date range
    public void actionPerformed(ActionEvent e) {
			
			String appQ = "";
			
			if(showAppsBox.getSelectedIndex() == 0) {
				appQ = "SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id, date_of_birth, site, calling_name FROM appointments";
            try {
	    				ArrayList<Hashtable<Integer, Object>> results = eh.getDB().query(appQ);
	    
			    	Iterator ai = results.iterator();
           
			    	// Clearing first makes each reload replace the rows rather than append to
			    	// them. In this branch, rows added before an exception stay in the table.
			    	table_appointment_model.setRowCount(0);
			    	
			    	while(ai.hasNext())
    				{
						Hashtable<Integer, Object> current =(Hashtable<Integer, Object>)ai.next();
						
					  Vector v = new Vector();
					  
					  String tupleDate = ((Date) current.get(7)).toString(); //get raw date values from db 2011-03-06
					  String[] tupleDateTemp = tupleDate.split("-");
					  String year = tupleDateTemp[0];
					  String month = tupleDateTemp[1];
					  String day = tupleDateTemp[2];
					  // The deprecated constructor takes the year minus 1900 and a zero-based
					  // month. For example, 2011-03-06 becomes Date(111, 2, 6) at local midnight.
					  java.util.Date tupleDate1 = new java.util.Date(Integer.parseInt(year)-1900, Integer.parseInt(month)-1, Integer.parseInt(day));
					  
					  java.util.Date fromDate = fromCalendar.getDate();
					  java.util.Date toDate = toCalendar.getDate();
					
					    Format formatter;
				        Format formattertime;
				        DateFormat df = new SimpleDateFormat("yyyy-mm-dd");
						DateFormat tf = new SimpleDateFormat("HH:mm:ss");
					    formatter = new SimpleDateFormat("dd/mm/yyyy");
					    formattertime = new SimpleDateFormat("HH:mm");
					    
					    
					    if((tupleDate1.before(toDate) || tupleDate1.getDate() == toDate.getDate()) && (tupleDate1.after(fromDate) || tupleDate1.getDate() == fromDate.getDate())) {
					  
					  	
							v.add(new Boolean(false));
							v.add(current.get(1).toString());
							v.add(current.get(2).toString());
							v.add(current.get(3).toString());
							
							// If either parse fails, the raw database strings go in instead. That
							// keeps every row at the same column count.
							try{
			            v.add(formatter.format(df.parse(current.get(7).toString())));
			            v.add(formattertime.format(tf.parse(current.get(8).toString())));
				           } catch(Exception er){
				          	
				           	er.printStackTrace();
				           	v.add(current.get(7).toString());
							v.add(current.get(8).toString());
				           }
							
							
				
							v.add(transformDbIDToDr(current.get(9).toString(),2));
							v.add(current.get(4).toString());
							v.add(current.get(5).toString());
							v.add(current.get(6).toString());
				// In this query there is no dbid column, so 12 is calling_name, 10 is
				// date_of_birth and 11 is site. Cell order is: checkbox, first name, surname,
				// title, date, time, doctor, mobile, home, work, calling name, birth date, site.
				v.add(current.get(12).toString());
				v.add(current.get(10).toString());
				v.add(current.get(11).toString());
							
							table_appointment_model.addRow(v);
						
							
					    }
						
       			} 
		
		} catch (Exception er) {System.out.println("error is " + er);er.printStackTrace();}
		
		        
		}
		else if(showAppsBox.getSelectedIndex() == 1) {
			appQ = "SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id,dbid, date_of_birth, site, calling_name FROM appointments ";
    try
    {
		
		ArrayList<Hashtable<Integer, Object>> results = eh.getDB().query(appQ);
		
    	Iterator ai = results.iterator();
   		
    	table_appointment_model.setRowCount(0);
	
    	
    	Hashtable<Integer, Vector> hashToAdd = new Hashtable<Integer, Vector>(); 
    	
    	while(ai.hasNext())
		{
		Hashtable<Integer, Object> current =(Hashtable<Integer, Object>)ai.next();
      Vector v = new Vector();
		  String tupleDate = ((Date) current.get(7)).toString(); //get raw date values from db 2011-03-06
		  String[] tupleDateTemp = tupleDate.split("-");
		  String year = tupleDateTemp[0];
		  String month = tupleDateTemp[1];
		  String day = tupleDateTemp[2];
		  java.util.Date tupleDate1 = new java.util.Date(Integer.parseInt(year)-1900, Integer.parseInt(month)-1, Integer.parseInt(day));
		  
		  java.util.Date fromDate = fromCalendar.getDate();
		  java.util.Date toDate = toCalendar.getDate();
		
		    Format formatter;
	        Format formattertime;
	        DateFormat df = new SimpleDateFormat("yyyy-mm-dd");
			DateFormat tf = new SimpleDateFormat("HH:mm:ss");
		    formatter = new SimpleDateFormat("dd/mm/yyyy");
		    formattertime = new SimpleDateFormat("HH:mm");
		    
		    
		    if((tupleDate1.before(toDate) || tupleDate1.getDate() == toDate.getDate()) && (tupleDate1.after(fromDate) || tupleDate1.getDate() == fromDate.getDate())) {
		  
		  	
				v.add(new Boolean(false));
				v.add(current.get(1).toString());
				v.add(current.get(2).toString());
				v.add(current.get(3).toString());
				
				try{
            v.add(formatter.format(df.parse(current.get(7).toString())));
            v.add(formattertime.format(tf.parse(current.get(8).toString())));
	           } catch(Exception er){
	          	
	           	er.printStackTrace();
	           	v.add(current.get(7).toString());
				v.add(current.get(8).toString());
	           }
				
				
	
				v.add(transformDbIDToDr(current.get(9).toString(),2));
				v.add(current.get(4).toString());
				v.add(current.get(5).toString());
				v.add(current.get(6).toString());
	// With dbid selected at column 10, the indices shift by one against branch 0: 13 is
	// calling_name, 11 is date_of_birth and 12 is site. The cells still come out in the same order
	// as branch 0.
	v.add(current.get(13).toString());
	v.add(current.get(11).toString());
	v.add(current.get(12).toString());
				String c = current.get(10).toString();
				// dbid must parse as an int. A non-numeric value throws, the outer catch stops the
				// whole load, and the table stays empty because no row has been added yet.
				int id = Integer.parseInt(c);
				
				
				String compare = current.get(7).toString().replaceAll("-", "");
				compare+= current.get(8).toString().replaceAll(":", "");
				// The key is the raw date and time digits joined. For example, 2011-03-06 and
				// 09:30:00 give 20110306093000. That needs a long, since it is far beyond int
				// range.
				long intCompare = Long.parseLong(compare);
				
				
				// keep only one appointment row per patient
				if(hashToAdd.containsKey(id)){
					
					Vector temp = hashToAdd.get(id);
					
					String value = temp.get(4).toString().replaceAll("/", "");
					value +=temp.get(5).toString().replaceAll(":", ""); 
					
					long intvalue = Long.parseLong(value);
					
					// Branch 1 replaces the stored row only when this row's key is smaller. Branch
					// 2 at line 545 does the same only when it is larger. Rows for the same id
					// that fail the test are dropped.
					if(intCompare < intvalue){
					
					hashToAdd.remove(id);
					
					hashToAdd.put(id,  v);
					}
				}else{
				
					hashToAdd.put(id,  v);
				}
			
				
		    }
		
		} 
    	
    	// Rows are added only after the loop, from Hashtable values. The table order is therefore
    	// not date order, and any failure mid-loop leaves the table empty.
    	Collection c = hashToAdd.values();
    			Iterator itr = c.iterator();

    			while(itr.hasNext()){

    			table_appointment_model.addRow((Vector) itr.next());
    			}
    	
} catch (Exception er) {System.out.println("error is " + er);er.printStackTrace();}


		}else if(showAppsBox.getSelectedIndex() == 2) {
			appQ = "SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id,dbid, date_of_birth, site, calling_name FROM appointments ";
    try
    {
		
		ArrayList<Hashtable<Integer, Object>> results = eh.getDB().query(appQ);
		
    	Iterator ai = results.iterator();
   		
    	table_appointment_model.setRowCount(0);
	
    	
    	Hashtable<Integer, Vector> hashToAdd = new Hashtable<Integer, Vector>(); 
    	
    	while(ai.hasNext())
		{
		Hashtable<Integer, Object> current =(Hashtable<Integer, Object>)ai.next();
      Vector v = new Vector();
		  String tupleDate = ((Date) current.get(7)).toString(); //get raw date values from db 2011-03-06
		  String[] tupleDateTemp = tupleDate.split("-");
		  String year = tupleDateTemp[0];
		  String month = tupleDateTemp[1];
		  String day = tupleDateTemp[2];
		  java.util.Date tupleDate1 = new java.util.Date(Integer.parseInt(year)-1900, Integer.parseInt(month)-1, Integer.parseInt(day));
		  
		  java.util.Date fromDate = fromCalendar.getDate();
		  java.util.Date toDate = toCalendar.getDate();
		
		    Format formatter;
	        Format formattertime;
	        DateFormat df = new SimpleDateFormat("yyyy-mm-dd");
			DateFormat tf = new SimpleDateFormat("HH:mm:ss");
		    formatter = new SimpleDateFormat("dd/mm/yyyy");
		    formattertime = new SimpleDateFormat("HH:mm");
		    
		    
		    if((tupleDate1.before(toDate) || tupleDate1.getDate() == toDate.getDate()) && (tupleDate1.after(fromDate) || tupleDate1.getDate() == fromDate.getDate())) {
		  
		  	
				v.add(new Boolean(false));
				v.add(current.get(1).toString());
				v.add(current.get(2).toString());
				v.add(current.get(3).toString());
				
				try{
            v.add(formatter.format(df.parse(current.get(7).toString())));
            v.add(formattertime.format(tf.parse(current.get(8).toString())));
	           } catch(Exception er){
	          	
	           	er.printStackTrace();
	           	v.add(current.get(7).toString());
				v.add(current.get(8).toString());
	           }
				
				
	
				v.add(transformDbIDToDr(current.get(9).toString(),2));
				v.add(current.get(4).toString());
				v.add(current.get(5).toString());
				v.add(current.get(6).toString());
	v.add(current.get(13).toString());
	v.add(current.get(11).toString());
	v.add(current.get(12).toString());
				String c = current.get(10).toString();
				int id = Integer.parseInt(c);
				
				
				String compare = current.get(7).toString().replaceAll("-", "");
				compare+= current.get(8).toString().replaceAll(":", "");
				long intCompare = Long.parseLong(compare);
				
				
				// keep only one appointment row per patient
				if(hashToAdd.containsKey(id)){
					
					Vector temp = hashToAdd.get(id);
					
					String value = temp.get(4).toString().replaceAll("/", "");
					value +=temp.get(5).toString().replaceAll(":", ""); 
					
					long intvalue = Long.parseLong(value);
					
					if(intCompare > intvalue){
					
					hashToAdd.remove(id);
					
					hashToAdd.put(id,  v);
					}
				}else{
				
					hashToAdd.put(id,  v);
				}
			
				
		    }
		
		} 
    	
    	Collection c = hashToAdd.values();
    			Iterator itr = c.iterator();

    			while(itr.hasNext()){

    			table_appointment_model.addRow((Vector) itr.next());
    			}
    	
} catch (Exception er) {System.out.println("error is " + er);er.printStackTrace();}


		}
		}


	public static void addDir(String s) throws IOException {
	try {
		// This enables the java.library.path to be modified at runtime
		Field field = ClassLoader.class.getDeclaredField("usr_paths");
		field.setAccessible(true);
		String[] paths = (String[])field.get(null);
		// A directory already on the list returns early, so repeated calls never add duplicates.
		for (int i = 0; i < paths.length; i++) {
			if (s.equals(paths[i])) {
				return;
			}
		}
		String[] tmp = new String[paths.length+1];
		System.arraycopy(paths,0,tmp,0,paths.length);
		tmp[paths.length] = s;
		field.set(null,tmp);
		// The system property is updated as well, so later reads of java.library.path include the
		// new directory.
		System.setProperty("java.library.path", System.getProperty("java.library.path") + File.pathSeparator + s);
	} catch (IllegalAccessException e) {
		throw new IOException("Failed to get permissions to set library path");
	} catch (NoSuchFieldException e) {
		throw new IOException("Failed to get field handle to set library path");
	}
}
}
