import au.com.bytecode.opencsv.CSVReader;
import com.jacob.com.Variant;
import com.lorvania.empacc.PatientAccess;
import com.toedter.calendar.JDateChooser;
import com.zenralia.sms.AdepteoSoapStub;
import com.zenralia.sms.MD5;
import com.zenralia.sms.Statuses;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Authenticator;
import java.net.BindException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.rpc.Service;
import net.db.CSVFilter;
import net.db.DeepCopy;
import net.db.EmisHelper;
import net.db.HelperThread;
import net.db.TemplateFilter;
import org.apache.commons.codec.binary.Base64;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener,
	TableModelListener {
    						
   private JTable appointment_table;
    private JButton button_send;
    private JTable table_sent;
    private JLabel icon_search;
    /**
     * Static, so all instances share one tab pane; msg_preview reads the selected tab index from
     * it.
     */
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
    //Date choosers
    private com.toedter.calendar.JDateChooser fromCalendar;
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
	
	/**
	 * Read once when the class loads; later screen changes are not seen.
	 */
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); //to get the screen size of the monitor of the etc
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
    /**
     * Static and shared by all instances. It holds the session id under "sessionID" as a
     * one-element array.
     */
    static Hashtable<String,Variant[]> conResult = new Hashtable<String,Variant[]>();
    public final String mversion= "1.053";
    HelperThread ht; 

    
    	String rec="",pra="",pho="";
    // connection stuff
    String pHost = "";
    	String pPort="";
    	String pUser="";
    	String pPass="";
    /**
     * Only the value 1 changes what pickNumber does.
     */
    int zzover = 0;
    ArrayList<String>validMobNum=new ArrayList<String>();
    ArrayList<String>validNum=new ArrayList<String>();
			
			static String base64encodedCredentials="";
			Boolean pEn=false;
	/**
	 * 
	 * Email account for the SMS service
	 */
	static String emailAccount="";
	/**
	 * Password pin for the SMS service
	 */
	 static String passPin="";
	  /**
	   * local area code 
	   */
	 String area_code="";
	 /**
	  * local international code
	  */
	 String countrycode="";
    String statesLastUpdated="";
 
    boolean debugmode=false;
	 /**
	  * 0 if messages may be sent to landlines
	  */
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
    /**
     * Static, so a second frame would replace the sorters of the first.
     */
    private static TableRowSorter<TableModel> sortermain;
			private static TableRowSorter<TableModel> sorterapp;
								
    Action updatePatientAction = new AbstractAction() {				
			public void actionPerformed(ActionEvent e) {
				
			// Pending nodes from EmisHelper are appended to nodes and then cleared. This stops the
			// next run from adding the same entries again.
			if( EmisHelper.nodes.size() > 0)
			{
				// The helper thread adds to EmisHelper.nodes on its own thread; both hold its lock.
				synchronized (EmisHelper.nodes) {
					nodes.addAll (EmisHelper.nodes);
				updateAllPatients(EmisHelper.nodes);
				
				
		
				EmisHelper.nodes.clear();
				}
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
			
    // The range's edges are inclusive: the same day, month and year as the bound
    private static boolean sameDay(java.util.Date a, java.util.Date b) {
    	return a.getDate() == b.getDate() && a.getMonth() == b.getMonth() && a.getYear() == b.getYear();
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
					    
					    
					    if((tupleDate1.before(toDate) || sameDay(tupleDate1, toDate)) && (tupleDate1.after(fromDate) || sameDay(tupleDate1, fromDate))) {
					  
					  	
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
		    
		    
		    if((tupleDate1.before(toDate) || sameDay(tupleDate1, toDate)) && (tupleDate1.after(fromDate) || sameDay(tupleDate1, fromDate))) {
		  
		  	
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
					
					String[] kept = temp.get(4).toString().split("/");
					String value = kept[2] + kept[1] + kept[0];
					value +=temp.get(5).toString().replaceAll(":", "") + "00"; 
					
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
		    
		    
		    if((tupleDate1.before(toDate) || sameDay(tupleDate1, toDate)) && (tupleDate1.after(fromDate) || sameDay(tupleDate1, fromDate))) {
		  
		  	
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
					
					String[] kept = temp.get(4).toString().split("/");
					String value = kept[2] + kept[1] + kept[0];
					value +=temp.get(5).toString().replaceAll(":", "") + "00"; 
					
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
    private JLabel message_count;
    private JButton edit_button;
    private JComboBox field_list;
    private JButton button_preview_msg;
    private JButton insertFieldButton;
    private JLabel messageLengthLabel;
    private JScrollPane jScrollPane1;
    private ImagePanel pane_edit;
    private JPanel pane_hidden;
    private JPanel pane_icon;
    private JLabel icon_allpatients;
    private JLabel icon_appointments;
    private JLabel icon_userselections;
    private JLabel icon_sent;
    private JLabel icon_contacts;
    private JTextField search_field;
    private JLabel search_label;
    private JButton button_cancel_edit;
    private JButton button_delete_template;
    private JLabel template_label;
    private JLabel template_sublabel;
    private JLabel insert_sublabel;
    private JComboBox template_list;
    private JCheckBox group_message_box;

    public static String getEmailAccount() {
        return emailAccount;
    }

    public static String getPassPin() {
        return passPin;
    }

    /**
     * Creates new form EmisScreenMain
     */
    public EmisScreenMain() {

        // With no readable config file the mode stays 1, the password dialog. Only the first
        // character of the last line that starts with a digit counts: 0 picks the login dialog, 1
        // the password dialog, and any other value the web password dialog.
        int result = 1;
        try {
            // The path is relative to the working directory.
            BufferedReader in = new BufferedReader(new FileReader("config/mode.conf"));
            String str;
            while ((str = in.readLine()) != null) {
                if (str.isEmpty() || !Character.isDigit(str.charAt(0))) continue;
                str = str.substring(0, 1);
                result = Integer.parseInt(str);
            }
            in.close();
        } catch (IOException e) {
        }

        if (result == 1) {
            EmisHelper.setMode(1);
            EmisPasswordDiag x = new EmisPasswordDiag(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            // Centres the dialog: a 1080-pixel-high screen and a 300-pixel-high dialog put its top
            // edge at 390.
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            // passwordexit starts at -1, so unless setpasswordexit was called with another value
            // before setVisible returned, the program ends here.
            if (passwordexit == -1) {
                System.exit(0);
            }
        } else if (result == 0) {
            EmisHelper.setMode(0);
            EmisLVLogin x = new EmisLVLogin(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            if (passwordexit == -1) {
                System.exit(0);
            }
        } else {
            EmisHelper.setMode(2);
            EmisWebPassword x = new EmisWebPassword(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            if (passwordexit == -1) {
                System.exit(0);
            }
        }

        // The frame is built only after a login dialog has returned without ending the program.
        initComponents();
        configActionPer(false);

    }
    /**
     * Static, so the value set during one login stays for any later instance.
     */
    private static int passwordexit = -1;

    /**
     * Any value but -1, set before the dialog returns, lets the constructor go on to build the
     * frame.
     */
    public static void setpasswordexit(int exit) {
        passwordexit = exit;
    }

    /**
     * button_preview_msg must already exist, since a listener is attached to it here; otherwise
     * this throws NullPointerException.
     */
    private void createMenu() {
        //Showing the appointment or not
        showAppsBox = new JComboBox();
        showAppsBox.setToolTipText("Select which appointments are shown: All, Earliest or Latest");

        JMenu file_menu = new JMenu();
        // The second argument makes T the item's mnemonic.
        JMenuItem config = new JMenuItem("Configuration", java.awt.event.KeyEvent.VK_T);
        JMenu tools_menu = new JMenu("Tools");
        // The refresh item starts disabled, and nothing in this method enables it.
        tool_refresh_patients.setEnabled(false);
        JMenuItem tool_enable_group = new JMenuItem("Enable Group Processing");
        JMenuItem tool_emis_details = new JMenuItem("Configure EMIS Details");
        JMenuItem tool_custom_msg = new JMenuItem("Custom Message");
        JMenu help_menu = new JMenu("Help");
        JMenuItem help_about = new JMenuItem("About");
        JMenuItem help_support = new JMenuItem("Support");
        JMenuItem help_keys = new JMenuItem("Message Status Key");
        JMenuItem help_settings = new JMenuItem(":ADMIN:");

        JMenuBar menuBar = new JMenuBar();

        file_menu = new JMenu("File");
        JMenuItem check_login = new JMenuItem("Check Login Status");
        JMenuItem exit = new JMenuItem("Exit");
        JMenuItem restoreBacks = new JMenuItem("Restore Templates");
        file_menu.add(exit);
        menuBar.add(file_menu);
        tools_menu.add(tool_custom_msg);
        tools_menu.add(tool_refresh_patients);
        tools_menu.add(get_XML);
        tools_menu.add(config);
        tools_menu.add(tool_emis_details);
        tools_menu.add(restoreBacks);
        menuBar.add(tools_menu);
        help_menu.add(help_about);
        help_menu.add(help_keys);
        help_menu.add(help_support);
        menuBar.add(help_menu);
        setJMenuBar(menuBar);

        help_support.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_supportActionPerformed(evt);
            }
        });

        help_keys.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_keysActionPerformed(evt);
            }
        });

        help_settings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_settingsActionPerformed(evt);
            }
        });

        tool_emis_details.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tool_emis_detailsActionPerformed(evt);
            }
        });
        tool_refresh_patients.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getChangedPatientsActionPerformed(true);
            }
        });
        get_XML.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getXMLActionPerformed();
            }
        });
        tool_enable_group.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tool_groupActionPerformed(evt);
            }
        });
        check_login.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                check_loginActionPerformed(evt);
            }
        });
        restoreBacks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                restoreActionPerformed(evt);
            }
        });
        button_preview_msg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                msg_previewActionPerformed(evt);
            }
        });
        config.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configActionPerformed();
            }
        });
        help_about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });
        tool_custom_msg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                custom_msgActionPerformed(evt);
            }
        });
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });

    }

    private java.util.Date getWithinDate() {
        try {
            java.util.Date x = new java.util.Date();
            // This is today's date at midnight local time; only its day of the week is used in the
            // loop.
            java.util.Date returnd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate());
            int tempDays = withinDay;
            for (int i = 1; i <= withinDay; i++) {
                // getDay counts Sunday as 0 and Saturday as 6, so this adds two days at most once,
                // when the span of withinDay days reaches the coming Saturday. Example: on a
                // Thursday (4) with withinDay 3, i = 2 hits 6 and the result lands five days
                // ahead, on the next Tuesday. Starting on a Saturday never matches, since i starts
                // at 1.
                if (returnd.getDay() + i == 6) {
                    tempDays += 2;
                }
            }

            // The Date constructor rolls a day number past the month end into the next month, so
            // adding days to getDate() is enough.
            java.util.Date returndd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate() + tempDays);
            return returndd;
        } catch (Exception e) {
            e.printStackTrace();
            return new java.util.Date();
        }

    }

    public static JTable getPrevTable() {
        return prev_table;
    }

    private String transformDbIDToDr(String x, int i) {
        // Null or empty ids return "no data" without touching the database.
        if ((x == null) || (x == "") || (x.equals(""))) {
            return "no data";
        }

        // quotes are doubled so the id cannot break out of the string literal
        String m = "SELECT title,first_name,family_name"
            + " FROM session_holder"
            + " WHERE dbid='" + x.replace("'", "''") + "'";

        try {
            ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDB().query(m);
            Iterator<Hashtable<Integer, Object>> iHT = results.iterator();
            Hashtable<Integer, Object> ht;

            while (iHT.hasNext()) {
                ht = iHT.next();
                // Each column is cast to String; a value of another type throws
                // ClassCastException, which the catch turns into "no data".
                String title = (String) ht.get(0);
                String fname = (String) ht.get(1);
                String lname = (String) ht.get(2);
                // Only the first row is used when i is 0, 1 or 2; any other i passes over every
                // row and ends with "no data". A null column appears as the word null, because
                // string concatenation prints it that way.
                switch (i) {
                    case 0:
                        return fname + " " + lname;
                    case 1:
                        return title;
                    case 2:
                        return title + " " + fname + " " + lname;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "no data";
        }

        return "no data";

    }

    /**
     * Splits the name on single spaces instead of querying; i picks the same three formats as
     * transformDbIDToDr.
     */
    private String transformDbIDToDr2(String x, int i) {
        String[] mm = x.split(" ");
        String title = "no data";
        String fname = "no data";
        String lname = "no data";
        if (mm.length > 2) {
            title = mm[0];
            lname = mm[mm.length - 1];
        }
        // Every word between the first and the last goes into the first name: "Dr Anne Marie
        // Smith" gives title Dr, first name "Anne Marie" and last name Smith. With exactly three
        // words, "Dr John Smith" gives first name John.
        if (mm.length > 3) {
            fname = "";

            for (int a = 1; a < mm.length - 1; a++) {
                fname = fname + (mm[a]) + " ";
            }
            fname = fname.trim();

        } else {
            fname = mm[1];
        }
        switch (i) {
            case 0:
                return fname + " " + lname;
            case 1:
                return title;
            case 2:
                return title + " " + fname + " " + lname;
        }
        return "no data";
    }

    GroupLayout pane_searchLayout = null;

    private void setUpSearchPanel() {

        // pane_search, search_label and search_field must be created before this runs.
        pane_searchLayout = new GroupLayout(pane_search);
        pane_search.setLayout(pane_searchLayout);

        // The search field is pinned at 203 pixels wide, since its minimum and maximum equal its
        // preferred size. BASELINE in the vertical group lines up the label text with the text in
        // the field.
        pane_searchLayout.setHorizontalGroup(
            pane_searchLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pane_searchLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(search_label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(search_field, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE))
            );
        pane_searchLayout.setVerticalGroup(
            pane_searchLayout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addGroup(pane_searchLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(search_label)
                .addComponent(search_field, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
            );

    }

    GroupLayout pane_iconLayout = null;

    private void setUpIconPanel() {
        pane_iconLayout = new GroupLayout(pane_icon);
        pane_icon.setLayout(pane_iconLayout);

        // The 30, 30, 60 gap before icon_search is the only one that can grow, by up to 30 pixels;
        // every other gap is fixed.
        pane_iconLayout.setHorizontalGroup(
            pane_iconLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pane_iconLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(icon_allpatients)
                .addGap(20, 20, 20)
                .addComponent(icon_appointments)
                .addGap(35, 35, 35)
                .addComponent(icon_userselections)
                .addGap(25, 25, 25)
                .addComponent(icon_sent)
                .addGap(10, 10, 10)
                .addComponent(icon_contacts)
                .addGap(30, 30, 60)
                .addComponent(icon_search))
            );
        pane_iconLayout.setVerticalGroup(
            pane_iconLayout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addGroup(pane_iconLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(icon_allpatients)
                .addComponent(icon_appointments)
                .addComponent(icon_userselections)
                .addComponent(icon_sent)
                .addComponent(icon_contacts)
                .addComponent(icon_search))
            );

    }

    GroupLayout pane_editLayout = null;

    private void setUpEditPanel() {
                // These labels must exist before the layout is built, because the groups below
                // hold these exact objects.
                insert_sublabel = new JLabel("Select Field Name");
        insert_sublabel.setEnabled(false);
        template_sublabel = new JLabel("Select Template");
pane_edit.setBackground(new Color(204, 204, 255));
        pane_editLayout = new GroupLayout(pane_edit);

        pane_edit.setLayout(pane_editLayout);

        // jScrollPane1 is pinned at 352 pixels wide here and at 200 pixels high in the vertical
        // group.
        pane_editLayout.setHorizontalGroup(
            pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_editLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(edit_button, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(template_label, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(template_sublabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(template_list, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(button_preview_msg, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(field_list, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(insertFieldButton, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                       .addComponent(insert_sublabel)
                    .addComponent(button_delete_template, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(button_cancel_edit, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(messageLengthLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 350, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 352, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(25, 25, 25)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(message_count)
                    .addComponent(group_message_box)
                    .addComponent(button_send))
                .addContainerGap())
            );
        // Each of the four columns runs down its own sequential track from the top, so the tallest
        // column sets the panel height.
        pane_editLayout.setVerticalGroup(
            pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_editLayout.createParallelGroup()
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(template_label)
                .addGap(10, 10, 10)
                .addComponent(template_sublabel)
                            .addGap(5, 5, 5)
                    .addComponent(template_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(edit_button)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_preview_msg))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(35, 35, 35)
                                       .addComponent(insert_sublabel)
                    .addGap(5, 5, 5)
                    .addComponent(field_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(insertFieldButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_delete_template)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_cancel_edit)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addComponent(messageLengthLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, 200, 200, 200))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(22, 22, 22)
                    .addComponent(message_count)
                    .addGap(22, 22, 22)
                    .addComponent(group_message_box)
                    .addComponent(button_send))
            ));

    }

    GroupLayout pane_hiddenLayout = null;

    private void setUpHiddenPanel() {
        
        pane_hidden.setBackground(new Color(204, 204, 255));

        // field_list, insertFieldButton, insert_sublabel, button_delete_template and
        // button_cancel_edit also appear in setUpEditPanel. GroupLayout adds the components in its
        // groups to its host, and a component has only one parent, so whichever of the two methods
        // runs later holds these controls.
        pane_hiddenLayout = new GroupLayout(pane_hidden);

        pane_hidden.setLayout(pane_hiddenLayout);


        pane_hiddenLayout.setHorizontalGroup(
            pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_hiddenLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(field_list, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(insertFieldButton, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                       .addComponent(insert_sublabel)
                    .addComponent(button_delete_template, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(button_cancel_edit, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            );
        pane_hiddenLayout.setVerticalGroup(
            pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_hiddenLayout.createSequentialGroup()
                
                .addGroup(pane_hiddenLayout.createSequentialGroup()
                    .addGap(35, 35, 35)
                                       .addComponent(insert_sublabel)
                    .addGap(5, 5, 5)
                    .addComponent(field_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(insertFieldButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_delete_template)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_cancel_edit)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

    }

    protected static ImageIcon createImageIcon(String path) {
        // path is loaded as a file name relative to the working directory, not through the
        // classpath; a missing file yields an icon with no image rather than an exception.
        return new ImageIcon(path);
    }

    String versionmain = "1.0";

    /*
 * Main window with tabs for all patients, appointments, user selections, sent messages and
 * contacts, plus template editing. It listens for keys on the tables, combo box actions, and
 * changes to every table model.
 */

	private boolean isG=false;
	private JButton button_add_contact;
	private JButton button_del_contact;
	private JButton button_import_contact;

    // Variables declaration - do not modify
    private JComboBox combo_select;
	private JButton button_getIndividualUpdate;
	private JButton button_getAllUpdate;
	private JButton button_deleteStatus;
	private JButton button_appRefresh;
	private JLabel fromLabel;
	private JLabel toLabel;
	private JPanel panel_selection;
	private JPanel panel_preview;
	private JPanel panel_sent;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane5;
	private JScrollPane jScrollPane6;
	private JScrollPane jScrollPane7;
	private JScrollPane jScrollPane8;
	private JLabel label_main;
	private JLabel icon_preview;
	private JPanel panel_appointment;
	private JPanel panel_main;
	private JPanel private_contacts;
	private JTree setTree;
    /**
     * Static, so all instances share one template editor.
     */
    private static JTextArea template_field;

	public static Vector finalPop;
	public static String[] dt;

	/**
	 * Accepts only http or https addresses that have a host, after trimming. Anything else,
	 * including null or a malformed string, yields null, so callers must check the result. This
	 * keeps other schemes, such as file:, away from the external opener at the call site.
	 */
	private static URI toWebUri(String url) {
		if (url==null) return null;
		try {
			URI uri=new URI(url.trim());
			String scheme=uri.getScheme();
			if (scheme!=null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && uri.getHost()!=null) {
				return uri;
			}
		} catch (URISyntaxException e) {
			System.out.println("invalid update url");
		}
		return null;
	}
    /**
     * The order here matters. The tray is set up first, then the service status check, which can
     * end the program on code 400 before any component exists. Config and proxy settings follow,
     * then the tables.
     */
    private void initComponents() {
    	setSystemTrayUp();

    	// The status check, version load and config read each catch their own failures. This outer
    	// catch swallows anything left, so the window is still built.
    	try{
    		// service status check: "code|message|url"; 400 forces the program to stop
    		try{
        		String version=getHelp(1);
        		System.out.println(version);
        		// split takes a regular expression, so the pipe is escaped; a bare "|" would split
        		// between every character.
        		String[] splitVersion=version.split("\\|");
        		for (int z=0;z < splitVersion.length;z++) {
        			System.out.println(splitVersion[z]);
        		}
        		// A non-numeric code, or a reply with fewer than two parts, throws and lands in
        		// the catch below. Startup then continues with no dialog.
        		int code=Integer.parseInt(splitVersion[0]);
        		if (code!=200) {
        			Object[] options={"Ok", "Update now"};
        			int n = JOptionPane.showOptionDialog(this,splitVersion[1],"Service message update",
        					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        			// Index 1 is "Update now". "Ok" is 0 and closing the dialog gives -1; both
        			// just dismiss it.
        			if (n==1) {
        				URI uri=toWebUri(splitVersion[2]);
        				if (uri!=null) {
        					// The address is passed as its own array element, so no shell parses
        					// it. Only what toWebUri accepted reaches this point.
        					Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", uri.toASCIIString()});
        				}
        			}
        			// This runs after any update link has been handed off, so a 400 still stops
        			// the program.
        			if (code==400) {System.exit(1);}
        		}
        	}
        	catch(Exception e) {
        		System.out.println("potential net problems");
        	}
        	
        	// Fixed sample data, one entry per field key. Dates use yyyy-MM-dd and times HH:mm:ss,
        	// the same stored formats that are parsed for the appointment rows below.
        	field_set_static.put("fname","John"); field_set_static.put("sname","Doe"); field_set_static.put("cname","JDoe");
        	field_set_static.put("title","Mr"); field_set_static.put("mnumber","0789123456"); field_set_static.put("hnumber","0123456789");
        	field_set_static.put("wnumber","0123456789"); field_set_static.put("postcode","AB12CD"); field_set_static.put("dob","1991-04-28");
        	field_set_static.put("pname","TXT4emis"); field_set_static.put("pnumber","0123456789"); field_set_static.put("rname","Reception") ;
        	field_set_static.put("appdate","2009-10-10") ; field_set_static.put("apptime","09:00:00") ; field_set_static.put("dname","Doe");
        	field_set_static.put("dtitle","Dr");
        	
    			try {
    				EmisVersion.LoadVersionInfo();
    				versionmain=EmisVersion.getVersionString(); 
    			} catch (Exception e){System.out.println(""+e.getStackTrace());} 
    		Boolean readSome=false;

    		try{
    			// The path is relative to the working directory, and every line goes to process().
    			// A missing file throws FileNotFoundException and, like an empty file, ends in the
    			// same prompt to open configuration.
    			BufferedReader in = new BufferedReader( new FileReader("config/prac.conf"));
    			String str="";
    			while( (str= in.readLine())!= null )
    			{ readSome=true;	process(str); }
    			if (readSome!=true) {
    				int n = JOptionPane.showConfirmDialog(this,"Practice configuration may not be set up correctly. \nGo to configuration page now ?","Warning",JOptionPane.YES_NO_OPTION);
    				if (n==0) {
    					configActionPer(true);
    				}
    			}
    			in.close();
    			if(pEn!=null & pEn==true) { 
    				System.getProperties().put("proxySet", "true");
    				System.setProperty("http.proxyHost", pHost);
    				System.setProperty("http.proxyPort",pPort);
    				System.setProperty("http.proxyUser",pUser);
    				System.setProperty("http.proxyPassword",pPass);
    				// This builds an HTTP Basic credential. User "u" and password "p" give "u:p",
    				// which encodes to "dTpw" and is stored as "Basic dTpw". The bytes come from
    				// the platform default charset.
    				String encoded = new String(Base64.encodeBase64(new String(pUser+":"+pPass).getBytes()));
    				base64encodedCredentials="Basic "+encoded;
    			}
    			else{System.getProperties().put("proxySet", "false");}
    		} 
    		catch( Exception err )
    		{ 
    			// This prompt is only reached when nothing was read, which covers a missing file
    			// or a failure on the first line. A failure after some lines were read is ignored.
    			if (readSome!=true) {
    				int n = JOptionPane.showConfirmDialog(this,"Practice configuration may not be set up correctly. \nGo to configuration page now ?","Warning",JOptionPane.YES_NO_OPTION);
    				if (n==0) {
    					configActionPer(true);
    				}
    			}
    		}
    	}
    	catch (Exception e1) {
    		
    	}

        label_main = new JLabel();
        pane_main = new JTabbedPane();
        panel_main = new JPanel();
        jScrollPane2 = new JScrollPane();
        main_table = new JTable();
		main_table.addKeyListener(this);
        fromLabel = new JLabel();
        toLabel = new JLabel();
        panel_appointment = new JPanel();
        jScrollPane3 = new JScrollPane();
        appointment_table = new JTable();
		appointment_table.addKeyListener(this);
        panel_selection = new JPanel();
        jScrollPane4 = new JScrollPane();
        selection_table = new JTable();
		selection_table.addKeyListener(this);
        combo_select = new JComboBox();
        panel_preview = new JPanel();
        jScrollPane7 = new JScrollPane();
        prev_table = new JTable();
        
        panel_sent = new JPanel();
        // Image, config and template paths are relative, so they resolve against the process
        // working directory.
        pane_edit = new ImagePanel(Toolkit.getDefaultToolkit().getImage("Images/footer.png"));
        pane_search = new ImagePanel(Toolkit.getDefaultToolkit().getImage("Images/searchbackground.png"));
        pane_search.setVisible(false);
        
        pane_hidden = new JPanel();
        group_message_box = new JCheckBox();
        group_message_box.setText("Send as Group Message");
        group_message_box.setToolTipText("Group Messaging sends one message to the first person selected.\n" +
        		"It marks all selected messages as 'sent'. Maximum 7.");
        
        pane_icon = new JPanel();
        icon_allpatients = new JLabel(new ImageIcon("Images/allpatients.png"));
        // Both pressed and clicked call the handler, so one ordinary click runs it twice (press,
        // then click). The same holds for every icon below, so the icon handlers must tolerate a
        // repeated call.
        icon_allpatients.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent evt) {
            	icon_mouse_ActionPerformed(evt);
            }
            public void mousePressed(MouseEvent evt) {
            	icon_mouse_ActionPerformed(evt);
            }
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_appointments = new JLabel(new ImageIcon("Images/appointments.png"));
        icon_appointments.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent evt) {
            	icon_mouse_1_ActionPerformed(evt);
            }
            public void mousePressed(MouseEvent evt) {
            	icon_mouse_1_ActionPerformed(evt);
            }
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_userselections = new JLabel(new ImageIcon("Images/userselections.png"));
        icon_userselections.addMouseListener(new MouseListener(){
           public void mouseClicked(MouseEvent evt) {
        	   icon_mouse_2_ActionPerformed(evt);
            }
            public void mousePressed(MouseEvent evt) {
                icon_mouse_2_ActionPerformed(evt);
            }
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_preview = new JLabel(new ImageIcon("Images/preview.png"));
        icon_preview.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent evt) {
            	icon_mouse_3_ActionPerformed(evt);
            }
            public void mousePressed(MouseEvent evt) {
            	icon_mouse_3_ActionPerformed(evt);
            }
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_sent= new JLabel(new ImageIcon("Images/sent.png"));
        icon_sent.addMouseListener(new MouseListener(){
    		public void mouseClicked(MouseEvent evt){
    			icon_mouse_4_ActionPerformed(evt);}			
            public void mousePressed(MouseEvent evt) {
            	icon_mouse_4_ActionPerformed(evt);
            }    		
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_contacts= new JLabel(new ImageIcon("Images/contacts.png"));
        icon_contacts.addMouseListener(new MouseListener(){
    		public void mouseClicked(MouseEvent evt){
    			icon_mouse_5_ActionPerformed(evt);}
            public void mousePressed(MouseEvent evt) {
            	icon_mouse_5_ActionPerformed(evt);
            }    
            public void mouseEntered(MouseEvent evt) {
    		}
            public void mouseExited(MouseEvent evt) {
    		}
            public void mouseReleased(MouseEvent evt) {
    		}
    	});
        icon_search= new JLabel(new ImageIcon("Images/search.gif"));
        icon_search.setText(" Updating Files - Tables Will Be LOCKED Until All Patients Are Found");
        icon_search.setToolTipText("Searching For Patients: Please Wait");
        
        jScrollPane5 = new JScrollPane();
        setTree = new JTree();
        jScrollPane6 = new JScrollPane();
        table_sent = new JTable();
		table_sent.addKeyListener(this);
        button_getIndividualUpdate= new JButton();
        button_getAllUpdate= new JButton();
        button_deleteStatus= new JButton();
        private_contacts = new JPanel();
        jScrollPane8 = new JScrollPane();
        private_table = new JTable();
		private_table.addKeyListener(this);
        button_add_contact= new JButton();
        button_cancel_edit= new JButton();
        button_del_contact= new JButton();
        button_import_contact= new JButton();
        button_send= new JButton(createImageIcon("Images/readybutton.gif"));
        
        message_count= new JLabel();
        button_send.setBorderPainted(false); 
        button_send.setContentAreaFilled(false); 
        button_send.setFocusPainted(false); 
        button_send.setOpaque(false);
        button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
        button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
        button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
        button_send.setEnabled(false);

        button_delete_template= new JButton("Delete Template");
        button_appRefresh=new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage("Images/refresh.png")));
        button_appRefresh.setBorderPainted(false);
        button_appRefresh.setContentAreaFilled(false);
        button_appRefresh.setToolTipText("Refresh Appointment Book");

        search_label= new JLabel();
        search_field= new JTextField();
        jScrollPane1= new JScrollPane();
        template_field= new JTextArea();
        field_list= new JComboBox();
        insertFieldButton= new JButton();
        template_list= new JComboBox();
        template_label= new JLabel();
        messageLengthLabel= new JLabel();
        button_preview_msg= new JButton("Preview Message");
        edit_button= new JButton();
        
        combo_select.setModel(new DefaultComboBoxModel(new String[] { "All Patients", "Appointments", "Contacts" }));
        java.util.Date x = new java.util.Date();
        // The deprecated Date constructor rolls overflowing days into the next month; for example,
        // 30 January plus 3 days gives 2 February, at midnight. Both choosers start on that same
        // day, withinDay days from today.
        java.util.Date returndd= new  java.util.Date(x.getYear(),x.getMonth(),x.getDate() + withinDay);
        fromCalendar = new JDateChooser(returndd);
        toCalendar = new JDateChooser(returndd);
        
        // Closing hides the frame instead of exiting, so the process keeps running.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("ZenraLia TXT4emis :" + versionmain);
        setIconImage(Toolkit.getDefaultToolkit().getImage("Images/SystemTray1.png"));
        label_main.setText("");
        
        label_main.setIcon(new ImageIcon("staticbanner.png"));
        createMenu();

        // The listener is registered without a property name, so the handler receives every bound
        // property change of the chooser, not only date changes. Both choosers share this handler.
        fromCalendar.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				calendarFromActionPerformed(evt);
			}
        });

        toCalendar.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				calendarFromActionPerformed(evt);
			}
        });
        
        pane_main.addChangeListener(new ChangeListener() {
        		  public void stateChanged(ChangeEvent e) {
        					paneActionPerformed(e);
        		    
        		  }
        		});
        // getColumnClass indexes types directly, so types must have one entry per header (10
        // here). Because column 0 is Boolean, it renders as a checkbox.
        main_table.setModel(table_main_model = new DefaultTableModel(
            new Object [][] {},
            new String [] {
                "Send to", "First Names", "Surname ", "Calling Name ", "Title", "Mobile", "Home", "Work", "PostCode", "Date of Birth"
            }
        ) {
        	Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        
        // ColorRenderer becomes the default for String columns only. The Boolean column keeps its
        // checkbox renderer.
        main_table.setDefaultRenderer(String.class,new ColorRenderer());
        
        sortermain= new TableRowSorter<TableModel>(main_table.getModel());
        // Comparator indices are model columns, and 9 is "Date of Birth". They must be updated if
        // the header list changes.
        sortermain.setComparator(9, comparator_dob);
        main_table.setRowSorter(sortermain);
        main_table.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
        newFilter(main_table,table_main_model,sortermain);
        MyItemListener myItemListener = new MyItemListener();
        TableColumn aColumn = main_table.getColumnModel().getColumn(0);
        aColumn.setHeaderRenderer(new CheckBoxHeader(myItemListener));

        appointment_table.setModel(table_appointment_model = new DefaultTableModel(
            new Object [][] {},
            new String [] {
                "Send to", "First Names", "Surname", "Title", "Appt Date", "Appt Time", "Dr Name", "Mobile", "Home", "Work","Calling Name","DOB","Site"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        appointment_table.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
        sorterapp= new TableRowSorter<TableModel>(appointment_table.getModel());
        sorterapp.setComparator(11, comparator_dob);
        // Column 4 holds dates as dd/MM/yyyy, or as the raw stored text when parsing failed, so
        // this comparator can see both forms. Column 11 stays null for rows loaded at startup.
        sorterapp.setComparator(4, comparator_dob);
        appointment_table.setRowSorter(sorterapp);
        newFilter(appointment_table,table_appointment_model,sorterapp);
        appointment_table.setDefaultRenderer(String.class,new ColorRenderer());
        MyItemListener myItemListener2 = new MyItemListener();
        TableColumn aColumn2 = appointment_table.getColumnModel().getColumn(0);
        aColumn2.setHeaderRenderer(new CheckBoxHeader(myItemListener2));

        search_model= new DefaultTableModel(
                new Object [][] {},
                new String [] {
                "Send to", "First Names", "Surname ", "Calling Name", "Title", "Mobile", "Home", "Work", "PostCode", "Date of Birth"
                		}) {
                	
                	Class[] types = new Class []{
                            java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
                        };
                        public Class getColumnClass(int columnIndex) {
                            return types [columnIndex];
                        }
                    
                 };
                // Caret updates fire on every keystroke and also on plain caret moves or
                // selections, so the search runs for those too.
                search_field.addCaretListener(new CaretListener() {
                public void caretUpdate(CaretEvent evt) {
					searchActionPerformed(evt);}
                });
                search_model.addTableModelListener(new TableModelListener(){
            		public void tableChanged(TableModelEvent evt) {
            			table_searchActionPerformed(evt);
            			}
            		});
                try  {
                    // A session id of "0" means no session: the patient load and the helper are
                    // skipped, but the timer below still starts. A null id throws at the compare,
                    // which skips the timer as well.
                    String sessionID=(String)DeepCopy.copy(EmisHelper.initConnect());
                    System.out.println("session opened");
             	   Variant [] sessionVariant=new Variant[1];
             	   sessionVariant[0]=new Variant(sessionID);
             	   conResult.put("sessionID", sessionVariant);
             	   String  bookings ="";
             	   if (sessionID.compareTo("0")!=0) {                   
                    // Rows are keyed by result column index. Indices 2 to 10 fill table columns 1
                    // to 9 in order, and any other index is not shown.
                    ArrayList <Hashtable<Integer,Object>> allPatientsDB=EmisHelper.getDB().query("SELECT * FROM all_patients");
                    if (!allPatientsDB.isEmpty()) {
                        Iterator ia1 = allPatientsDB.iterator();
                        while (ia1.hasNext()) {
                                Hashtable<Integer, Object> hashPatients = (Hashtable<Integer, Object>) ia1.next();
                                Vector v1 = new Vector();
                                v1.add(Boolean.valueOf(false));
                                v1.add((String) hashPatients.get(2));
                                v1.add((String) hashPatients.get(3));
                                v1.add((String) hashPatients.get(4));
                                v1.add((String) hashPatients.get(5));
                                v1.add((String) hashPatients.get(6));
                                v1.add((String) hashPatients.get(7));
                                v1.add((String) hashPatients.get(8));
                                v1.add((String) hashPatients.get(9));
                                v1.add((String) hashPatients.get(10));

                                table_main_model.addRow(v1);
                        }

                    }
				
				System.out.println("ht ABOUT to run ");
				ht=new HelperThread();
				// The helper pulls patients on its own thread, beside the window, and the
				// one-minute timer adds what it found. In any mode other than 1 it does not run.
				if (EmisHelper.getMode()==1) ht.start();
				System.out.println("ht running "); 
             	   }
				
				// The Swing Timer fires updatePatientAction on the event thread every 60,000 ms (1
				// minute) and repeats until stopped.
				Timer timer = new Timer(1*60*1000, updatePatientAction);
				timer.start();

			// bookings is still "" at this point, so this branch always runs. nodes2 ends up
			// holding the rows of the appointments table, which fill the appointment tab below.
			if (bookings.contains("null")==false) {
						nodes2=EmisHelper.parseBookedString(bookings);
						nodes2 =EmisHelper.dbToHashTable("appointments");

				}
        	}
        	
            catch ( Exception e1 ) 
            {
            	System.out.println("MAIN : "+e1);
            	System.out.println(e1.getMessage());
            	e1.printStackTrace(); 
            }
        	
        	// Rows from nodes are appended after the database rows. A key missing from an entry
        	// leaves a null cell.
        	Iterator a= nodes.iterator(); 
        	Vector<String> finalPop = new Vector<String>();
        	while(a.hasNext())
        	{
                Hashtable<String,String> a_current = (Hashtable<String, String>) a.next();
            	Vector rowData = new Vector();
                	rowData.add(Boolean.valueOf(false));
                	rowData.add(a_current.get("FirstNames"));
                	rowData.add(a_current.get("FamilyName"));
                	rowData.add(a_current.get("CallingName"));
                	rowData.add(a_current.get("Title"));
                	rowData.add(a_current.get("Mobile"));
                	rowData.add(a_current.get("HomeTelephone"));
                	rowData.add(a_current.get("WorkTelephone"));
                	rowData.add(a_current.get("PostCode"));
                	rowData.add(a_current.get("DateOfBirth"));
                	
                	table_main_model.addRow(rowData);
        	}
                a= nodes2.iterator();
        	        	
        	finalPop = new Vector<String>();
            // A stored date of "2009-10-10" shows as "10/10/2009", and a time of "09:00:00" as
            // "09:00".
            Format formatter=new SimpleDateFormat("dd/MM/yyyy");
            Format formattertime=new SimpleDateFormat("HH:mm");
            java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd");
            java.text.DateFormat tf = new java.text.SimpleDateFormat("HH:mm:ss");
        	while(a.hasNext())
        	{
                Hashtable<String,String> a_current = (Hashtable<String, String>) a.next();
            	Vector rowData = new Vector();
                	rowData.add(Boolean.valueOf(false));
                	rowData.add(a_current.get("FirstNames"));
                	rowData.add(a_current.get("FamilyName"));
                	rowData.add(a_current.get("Title"));
                	// If the date fails to parse, both raw strings go in unconverted instead of
                	// the formatted pair.
                	try {
	                	rowData.add(formatter.format(df.parse(a_current.get("Date"))));
	                	rowData.add(formattertime.format(tf.parse(a_current.get("Time"))));
                	}
                	catch (Exception e1) {
                		e1.printStackTrace();
                    	rowData.add(a_current.get("Date"));
                    	rowData.add(a_current.get("Time"));
                	}
                	rowData.add(transformDbIDToDr(a_current.get("SessionHolder"),2));
                	rowData.add(a_current.get("Mobile"));
                	rowData.add(a_current.get("HomeTelephone"));
                	rowData.add(a_current.get("WorkTelephone"));

                	// This row holds 10 values for 13 columns. DefaultTableModel pads it with
                	// nulls, so Calling Name, DOB and Site stay empty for rows built here.
                	table_appointment_model.addRow(rowData);
        	}
            // finalPop here is the local declared above, and nothing fills it, so dt always gets
            // length 0 in this method. The static field of the same name is not touched.
            dt= new String[finalPop.size()];

            button_appRefresh.addActionListener(new ActionListener() {
            	    public void actionPerformed(ActionEvent ae) {
            	        refreshActionPerformed();
            	    }
            	});
            
            button_send.addActionListener(new ActionListener() {
            	    public void actionPerformed(ActionEvent ae) {
            	        submitActionPerformed(ae);
            	    }
            	});
            button_cancel_edit.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent ae) {
        	        cancelActionPerformed();
        	    }
        	});
            button_delete_template.addActionListener(new ActionListener() {
        	    public void actionPerformed(ActionEvent ae) {
        	        deleteTemplateActionPerformed(ae);
        	    }
        	});

            button_cancel_edit.setText("Cancel Edit");
        	 search_label.setText("Search for :");
            template_field.setColumns(20);
            template_field.setRows(5);
            template_field.setLineWrap(true);
            template_field.setWrapStyleWord(true);
            jScrollPane1.setViewportView(template_field);
            
            field_list.setModel(new DefaultComboBoxModel(field_set_main));

            insertFieldButton.setText("Insert Field");
            insertFieldButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    insertActionPerformed(ae);
                }
            });
            ArrayList <String> temps =  new ArrayList<String>();
            try{
            	String str;
                BufferedReader in = new BufferedReader( new FileReader("templates/index.conf"));
                while( (str= in.readLine())!= null )
                {       temps.add(str);	}
                in.close();
            }
            catch (IOException err) {
            }

			// Template names come from templates\index.conf, one per line; a missing file leaves
			// the list empty.
			String t[] = new String[temps.size()];
        	Iterator i= temps.iterator();
        	int count=0;
        	while(i.hasNext()){
        		t[count]=(String) i.next();
        		count++;
        	}
            template_list.setModel(new DefaultComboBoxModel(t));
            template_list.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    templateListActionPerformed(ae);
                }
            });
            String currentFile="";
            String str;
            // isG is still false here, so the plain name plus ".template" is read; "[g]" marks the
            // group variant. With an empty list the selected item is null and the name becomes
            // "null.template". That read fails quietly and leaves the box empty.
            if(isG) currentFile=(String)template_list.getSelectedItem()+"[g].template";
            else currentFile=(String)template_list.getSelectedItem()+".template";
        	String boxtext="";
            	try{
                     BufferedReader in = new BufferedReader( new FileReader("templates/"+currentFile));
                     // Every line, including the last, gets a trailing "\n".
                     while( (str= in.readLine())!= null )
                     {       boxtext+=str+"\n";
                     }
                     in.close();
                 }
                 catch (IOException err) {
                 }
        	template_field.setText(boxtext);
        	template_field.addCaretListener(new CaretListener() {
        	    public void caretUpdate(CaretEvent evt) {
        	        fieldActionPerformed(evt);
        	    }
        	});

            template_field.setEditable(false);
            template_label.setFont(new Font("Arial", Font.BOLD, 12));
            template_label.setText("Message Templates");
            messageLengthLabel.setText("Typical message length "+getTypicalMessageLength()+". (160 characters per message)");
            edit_button.setText("Edit / Add Template");
            edit_button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    editActionPerformed(ae);
                }
            });
            
            jScrollPane2.setViewportView(main_table);
            
            GroupLayout panel_mainLayout = new GroupLayout(panel_main);
            panel_main.setLayout(panel_mainLayout);
            panel_mainLayout.setHorizontalGroup(
            	panel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel_mainLayout.createSequentialGroup()
            		.addContainerGap()
            		.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addContainerGap())

            );
            panel_mainLayout.setVerticalGroup(
            	panel_mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            	.addGroup(panel_mainLayout.createSequentialGroup()
            		.addContainerGap()
            		.addComponent(jScrollPane2, 100, 370, 800)
            		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)) 
            );
            pane_main.addTab("All Patients", panel_main);

            fromLabel.setText("From :");
                        toLabel.setText("To : ");
                        jScrollPane3.setViewportView(appointment_table);

                        showAppsBox.setModel(new DefaultComboBoxModel(new String[] { "Show All", "Show Earliest", "Show Latest" }));
                        showAppsBox.addActionListener(this);

                        GroupLayout panel_appointmentLayout = new GroupLayout(panel_appointment);
                        panel_appointment.setLayout(panel_appointmentLayout);

                        panel_appointmentLayout.setHorizontalGroup(
                        		panel_appointmentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(panel_appointmentLayout.createSequentialGroup()
                                    	.addContainerGap()
                                    	.addGroup(panel_appointmentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                                            .addGroup(panel_appointmentLayout.createSequentialGroup()
                        	                    		.addComponent(fromLabel)
                        	                    		.addGap(10, 10, 10)
                        	                    		.addComponent(fromCalendar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        	                    		.addGap(30, 30, 30)
                        	                    		.addComponent(toLabel)
                        	            	            .addGap(10, 10, 10)
                                                		.addComponent(toCalendar, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                                		.addGap(80, 80, 80)
                                                		.addComponent(showAppsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)	
                                                		.addGap(260, 260, 260)
                                                		.addComponent(button_appRefresh, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                            )
                                    	.addContainerGap()
                                    	)
                            );
                        panel_appointmentLayout.setVerticalGroup(
                            panel_appointmentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(panel_appointmentLayout.createSequentialGroup()
                                    .addContainerGap()
                                    .addGroup(panel_appointmentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(fromLabel)
                                            .addComponent(fromCalendar, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(toLabel)
                                            .addComponent(toCalendar, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(showAppsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(button_appRefresh, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                                    .addGap(10, 10, 10)
                                    .addComponent(jScrollPane3, 100, 370, 800)
                                    .addContainerGap(12, Short.MAX_VALUE)
                            ));
                        pane_main.addTab("Appointments", panel_appointment);

            selection_table.setModel(table_selection_model = new DefaultTableModel(
            		new Object [][] {},
                    new String [] {
                        "Send to", "First Names", "Surname ", "Calling Name ", "Title", "Mobile", "Home", "Work", "PostCode", "Date of Birth"
                    }
                ) {
                    Class[] types = new Class [] {
                    	java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
                    };
                    public Class getColumnClass(int columnIndex) {
                        return types [columnIndex];
                    }
                });
                
                selection_table.setDefaultRenderer(String.class,new ColorRenderer());
            
                selection_table.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
                // setRowSorter replaces the sorter that setAutoCreateRowSorter created, so the
                // explicit sorter is the one in use.
                selection_table.setAutoCreateRowSorter(true);
                sorter_selection= new TableRowSorter<TableModel>(table_selection_model);
                selection_table.setRowSorter(sorter_selection);
                newFilter(selection_table,table_selection_model,sorter_selection);
                MyItemListener myItemListener3 = new MyItemListener();
                TableColumn aColumn3 = selection_table.getColumnModel().getColumn(0);
                aColumn3.setHeaderRenderer(new CheckBoxHeader(myItemListener3));
                table_selection_model.addTableModelListener(new TableModelListener(){
            		public void tableChanged(TableModelEvent evt) {  			
                        table_selectionActionPerformed(evt);
                       
            		}
            		});
            jScrollPane4.setViewportView(selection_table);
            
            combo_select.addActionListener(new ActionListener() { 
			    @Override
			    public void actionPerformed(ActionEvent actionEvent) {
			    	
			      selectionActionPerformed(actionEvent);
			    }
			  });
   
            GroupLayout panel_selectionLayout = new GroupLayout(panel_selection);
            panel_selection.setLayout(panel_selectionLayout);
            panel_selectionLayout.setHorizontalGroup(
                panel_selectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_selectionLayout.createSequentialGroup()
                        .addGroup(panel_selectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(panel_selectionLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE))
                            .addGroup(panel_selectionLayout.createSequentialGroup()
                                .addGap(303, 303, 303)
                                .addComponent(combo_select, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
            );
            panel_selectionLayout.setVerticalGroup(
                panel_selectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_selectionLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane4, 100, 330, 800)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(combo_select, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            pane_main.addTab("User Selections", panel_selection);
            prev_table.setModel(table_prev_model = new DefaultTableModel(
            		new Object [][] {},
                new String [] {
                    "Number", "First Names", "Message"
                }
            ){
               Class[] types = new Class [] {
                    java.lang.String.class,java.lang.String.class,java.lang.String.class
                };
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
            });

            prev_table.setDefaultRenderer(String.class,new ColorRenderer());           
            
            prev_table.setColumnSelectionAllowed(true);
            prev_table.setAutoCreateRowSorter(true);
            sorter= new TableRowSorter<TableModel>(table_prev_model);
            prev_table.setRowSorter(sorter);
            newFilter(prev_table,table_prev_model,sorter);
            prev_table.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
            table_prev_model.addTableModelListener(new TableModelListener(){
        		public void tableChanged(TableModelEvent evt) {
        			table_prevActionPerformed(evt);
        			}
        		});
            // 0 is AUTO_RESIZE_OFF. The columns keep widths of 100, 200 and 850 (100*8+50) pixels,
            // and the pane scrolls sideways when the table is wider than the view.
            prev_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            int vColIndex = 0;
            TableColumn col = prev_table.getColumnModel().getColumn(vColIndex);
            int width = 100;
            col.setPreferredWidth(width);
            col = prev_table.getColumnModel().getColumn(vColIndex+1);
            col.setPreferredWidth(width*2);
            col = prev_table.getColumnModel().getColumn(vColIndex+2);
            col.setPreferredWidth((width*8)+50);
            jScrollPane7.setViewportView(prev_table);
            prev_table.getColumnModel().getSelectionModel().setSelectionMode(
        		    ListSelectionModel.SINGLE_SELECTION);
            GroupLayout panel_previewLayout = new GroupLayout(panel_preview);
            panel_preview.setLayout(panel_previewLayout);
            panel_previewLayout.setHorizontalGroup(
                panel_previewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_previewLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane7, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                        .addContainerGap())
            );
            panel_previewLayout.setVerticalGroup(
                panel_previewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panel_previewLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane7, 100, 350, 800)
                        .addContainerGap(12, Short.MAX_VALUE))
            );

		buildTree();
      
        jScrollPane5.setViewportView(setTree);
        table_sent.setModel(table_sent_model= new DefaultTableModel(
            new Object [][] {},
            new String [] {
        		"Sent To", "Send Time", "Number","First Names","Message","Msg Status","Status Update","IDX"}
        ) {
        	Class[] types = new Class [] {
        		java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
        	};

        	public Class getColumnClass(int columnIndex) {
        		return types [columnIndex];
            }
        });
        table_sent.setAutoCreateRowSorter(true);
        sorter_sent= new TableRowSorter<TableModel>(table_sent_model);
        table_sent.setRowSorter(sorter_sent);
        newFilter(table_sent,table_sent_model,sorter_sent);        
        table_sent.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
            table_sent_model.addTableModelListener(new TableModelListener(){
        		public void tableChanged(TableModelEvent evt) {
        			table_sentActionPerformed(evt);
        			}
        		});
            table_sent.setDefaultRenderer(String.class,new CustomStatusColorRenderer());

            MyItemListener myItemListener5 = new MyItemListener();
            TableColumn aColumn5 = table_sent.getColumnModel().getColumn(0);
            aColumn5.setHeaderRenderer(new CheckBoxHeader(myItemListener5));
            jScrollPane6.setViewportView(table_sent);
        button_getIndividualUpdate.setText("button_getIndividualUpdate");
        button_getIndividualUpdate.setVisible(false);

        button_getAllUpdate.setText("Update Status");
        button_getAllUpdate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    button_updateActionPerformed(ae);
                }
            });
            
        button_deleteStatus.setText("Delete Messages");
        button_deleteStatus.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    button_deleteMessageEvent(ae);
                }
            });

        GroupLayout panel_sentLayout = new GroupLayout(panel_sent);
        panel_sent.setLayout(panel_sentLayout);
        panel_sentLayout.setHorizontalGroup(
	            panel_sentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                .addGroup(panel_sentLayout.createSequentialGroup()
	                    .addGroup(panel_sentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                    	.addGroup(panel_sentLayout.createSequentialGroup()
	                        .addContainerGap(5, 5)
	                        .addComponent(button_getIndividualUpdate, 0, 0, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(button_getAllUpdate, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
	                    .addGroup(panel_sentLayout.createSequentialGroup()
	                        .addContainerGap(5, 5)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(button_deleteStatus, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
	                        .addGroup(panel_sentLayout.createSequentialGroup()
	                            .addContainerGap()
	                            .addComponent(jScrollPane5, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)))
	                        .addComponent(jScrollPane6, GroupLayout.DEFAULT_SIZE, 500, 65534)
	                        .addContainerGap())

	           );
	            panel_sentLayout.setVerticalGroup(
	            panel_sentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panel_sentLayout.createSequentialGroup()
                		.addContainerGap()
                		.addGroup(panel_sentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                		    .addGroup(GroupLayout.Alignment.TRAILING, panel_sentLayout.createSequentialGroup()
                                .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(panel_sentLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(button_getAllUpdate)
                                        .addComponent(button_getIndividualUpdate))
                                .addGap(10, 10, 10)
                                .addComponent(button_deleteStatus)
                                )
                                .addComponent(jScrollPane6, 100, 400, 800)
                                )
        	            		.addContainerGap()
            		)
	            );
            
            pane_main.addTab("Sent Msgs", panel_sent);

        private_table.setModel(table_private_model = new DefaultTableModel(
            new Object [][] {},
                 new String [] {
            		"Send To", "First Name", "Last Name", "E-mail Address", "Mobile Phone", "Home phone", "Business phone","Home Street","Custom Field 1"
                 }
        ) {
            Class[] types = new Class [] {
            	java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        private_table.setDefaultRenderer(String.class,new ColorRenderer());

        private_table.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
        private_table.setAutoCreateRowSorter(true);
        sorter_private= new TableRowSorter<TableModel>(table_private_model);
        private_table.setRowSorter(sorter_private);
        newFilter(private_table,table_private_model,sorter_private);
        MyItemListener myItemListener6 = new MyItemListener();
        TableColumn aColumn6 = private_table.getColumnModel().getColumn(0);
        aColumn6.setHeaderRenderer(new CheckBoxHeader(myItemListener6));
        
        try{
        	ArrayList <Hashtable<Integer,Object>> results_private=EmisHelper.getDBMessage().query("SELECT * FROM private_contacts");
            Iterator ai = results_private.iterator();
            while (ai.hasNext()) {
                Hashtable<Integer, Object> current = (Hashtable<Integer, Object>) ai.next();
                Vector v1 = new Vector();
                v1.add(Boolean.valueOf(false));
                // Here the result indices start at 0: indices 0 to 7 fill the eight columns after
                // the checkbox. Any query failure leaves the contact table empty.
                for (int i_private=0;i_private<8;i_private++) {
                        	v1.add((String) current.get(i_private));
                        }
                    table_private_model.addRow(v1);
                }
        }
        catch (Exception e1) { }
        jScrollPane8.setViewportView(private_table);
        
        button_add_contact.setText("Add Contacts");
        button_add_contact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                button_add_contactActionPerformed(ae);
            }
        });

        button_del_contact.setText("Delete Contacts");
        button_del_contact.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                button_del_contactActionPerformed(ae);
            }
        });

        message_count.setText("Message Counter: ");

        button_import_contact.setText("Import Contacts");
        button_import_contact.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    button_import_contactActionPerformed(ae);
                }
            });
        GroupLayout private_contactsLayout = new GroupLayout(private_contacts);
        private_contacts.setLayout(private_contactsLayout);
        private_contactsLayout.setHorizontalGroup(
            private_contactsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(private_contactsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(private_contactsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(button_import_contact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(button_del_contact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(button_add_contact, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jScrollPane8, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        	            .addContainerGap()
            )
        );
        private_contactsLayout.setVerticalGroup(
            private_contactsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(private_contactsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(private_contactsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(private_contactsLayout.createSequentialGroup()
                            .addComponent(button_add_contact)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(button_del_contact)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(button_import_contact))
                .addComponent(jScrollPane8, 100, 360, 800))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        pane_main.addTab("Contact Book", private_contacts);

        button_delete_template.setEnabled(false);
        field_list.setEnabled(false);
        insertFieldButton.setEnabled(false);
        button_cancel_edit.setEnabled(false);
        
        // The edit panel is built only once, while no layout exists yet.
        if(pane_editLayout==null)setUpEditPanel();
        setUpSearchPanel();
     
        setUpIconPanel();

        int heightDim = screenSize.height-10;
        int widthDim = screenSize.width;

        System.out.println("Screen is "+heightDim+" by "+ widthDim);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        
        // On screens wider than 1265 pixels the banner is fixed at 1065 and the icon-to-search gap
        // at 200. Otherwise the banner is the width minus 10 and the gap is the width minus 864.
        // At 1024 wide that gives 1014 and 160; the gap is only non-negative from 864 pixels up.
        layout.setHorizontalGroup(
        		layout.createParallelGroup(GroupLayout.Alignment.LEADING)

                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()

                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_main, 0, widthDim>1265?1000+65:widthDim-10, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(pane_edit, 800, 800, Short.MAX_VALUE)
                                )
                            .addComponent(pane_main, 200, widthDim>1265?widthDim-5:widthDim-100, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                .addComponent(pane_icon)
                                .addGap(0, widthDim>1265?200:widthDim-864, widthDim>1265?200:widthDim-864)
                                .addComponent(pane_search, 323, 323, Short.MAX_VALUE)

                                )
                                ))
                                );

        // The appointments area's preferred and maximum heights are both the screen height minus
        // 10, minus 497, minus the icon panel's current height. That height is read before pack()
        // has laid anything out. For example, a 768-pixel screen with an icon height of 0 gives
        // 758 - 497 = 261.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
            		.addContainerGap()
            		.addComponent(label_main, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    		.addComponent(pane_icon)
                            .addGroup(layout.createSequentialGroup()
                            		.addGap(5, 5, 5)
                            		.addComponent(pane_search, 50, 50, Short.MAX_VALUE)
                            		
                            ))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)

                    .addComponent(pane_main, 0, heightDim-(87+pane_icon.getHeight()+390+20), heightDim-(87+pane_icon.getHeight()+390+20))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(pane_edit, 235, 235, 440)
                                    .addGap(10, 10, 10)))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10))))
        );
                
        // Each of these six models already has its own listener. AbstractTableModel notifies the
        // most recently registered listener first, so this frame sees each change before the
        // handlers added earlier.
        main_table.getModel().addTableModelListener( this );
        appointment_table.getModel().addTableModelListener( this );
        prev_table.getModel().addTableModelListener( this );
        private_table.getModel().addTableModelListener( this );
        selection_table.getModel().addTableModelListener( this );
        table_sent.getModel().addTableModelListener( this );

         setPrefWidth(); 
        // All six tables start disabled, matching the search icon text that says tables stay
        // locked until all patients are found.
        table_sent.setCellSelectionEnabled(false);
        table_sent.setEnabled(false);
        main_table.setCellSelectionEnabled(false);
        main_table.setEnabled(false);
        appointment_table.setEnabled(false);
        appointment_table.setCellSelectionEnabled(false);
        prev_table.setEnabled(false);
        prev_table.setCellSelectionEnabled(false);
        private_table.setCellSelectionEnabled(false);
        private_table.setEnabled(false);
        selection_table.setCellSelectionEnabled(false);
        selection_table.setEnabled(false);
        // moveColumn changes only the view order. "Calling Name" (model column 10) is shown
        // fourth, right after Surname. Model indices stay put, so the comparators on columns 4 and
        // 11, and every model read, still use the original numbering.
        appointment_table.moveColumn(10,3);
        // pack() sizes the frame from the layouts above before the foreground colours are applied.
        pack();  
        setForegroundColors();
    }
    private static SystemTray            tray;
    private static ServerSocket ss;

    private static int firstshiftchoice = -2;
    private static int secondshiftchoice = -2;

    private static boolean skip = false;
    @Override
    public void tableChanged(javax.swing.event.TableModelEvent e) {
        javax.swing.JTable temptable = null;
        int pane = pane_main.getSelectedIndex();

        if(pane == MAIN)
            temptable = this.main_table;
        else if (pane == APP) {
            temptable = this.appointment_table;
        }
        else if (pane == SEL){
            temptable = this.selection_table;
        }
        else if(pane == SEND)
        {
            temptable = this.table_sent;
        }
        else if (pane == PRIV)
        {
            temptable = this.private_table;
        }
        else if(pane == PREV)
            temptable = this.prev_table;

        if(!skip) {
            if(!firstOpen && !ShiftKey) {
                int start = temptable.getEditingRow();
                firstshiftchoice = start;
            }

            // shift-click toggles every row between the previous and the current edited row
            if(ShiftKey && firstshiftchoice != -2) {
                secondshiftchoice = temptable.getEditingRow();
                int counter = firstshiftchoice + 1;
                if(firstshiftchoice > secondshiftchoice) {
                    int tempfirst = firstshiftchoice;
                    firstshiftchoice = secondshiftchoice;
                    secondshiftchoice = tempfirst;
                    counter = firstshiftchoice + 1;
                }
                for(; counter < secondshiftchoice; ++counter) {
                    Boolean val = (Boolean) temptable.getValueAt(counter, 0);
                    val = !val;
                    try {
                        skip = true;
                        temptable.setValueAt(val, counter, 0);
                        skip = false;
                    }
                    catch(Exception ex) {
                        System.out.println(ex.toString());
                    }
                }
                firstshiftchoice = secondshiftchoice;
            }
        }
        message_countActionPerformed();
    }

    private void setPrefWidth() {
        int total = screenSize.width;
        this.main_table.getColumnModel().getColumn(0).setPreferredWidth((total / 100) * 5);
        this.main_table.getColumnModel().getColumn(1).setPreferredWidth((total / 100) * 8);
        this.main_table.getColumnModel().getColumn(2).setPreferredWidth((total / 100) * 10);
        this.main_table.getColumnModel().getColumn(3).setPreferredWidth((total / 100) * 8);
        this.main_table.getColumnModel().getColumn(4).setPreferredWidth((total / 100) * 5);
        this.main_table.getColumnModel().getColumn(5).setPreferredWidth((total / 100) * 9);
        this.main_table.getColumnModel().getColumn(6).setPreferredWidth((total / 100) * 9);
        this.main_table.getColumnModel().getColumn(7).setPreferredWidth((total / 100) * 9);
        this.main_table.getColumnModel().getColumn(8).setPreferredWidth((total / 100) * 5);
        this.main_table.getColumnModel().getColumn(9).setPreferredWidth((total / 100) * 32);

        //appointment_table
        this.appointment_table.getColumnModel().getColumn(0).setPreferredWidth((total / 100) * 5);
        this.appointment_table.getColumnModel().getColumn(1).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(2).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(3).setPreferredWidth((total / 100) * 5);
        this.appointment_table.getColumnModel().getColumn(4).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(5).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(6).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(7).setPreferredWidth((total / 100) * 10);
        this.appointment_table.getColumnModel().getColumn(8).setPreferredWidth((total / 100) * 10);
        this.appointment_table.getColumnModel().getColumn(9).setPreferredWidth((total / 100) * 10);
        this.appointment_table.getColumnModel().getColumn(10).setPreferredWidth((total / 100) * 7);
        this.appointment_table.getColumnModel().getColumn(11).setPreferredWidth((total / 100) * 6);
        this.appointment_table.getColumnModel().getColumn(12).setPreferredWidth((total / 100) * 5);

        //table_sent
        this.table_sent.getColumnModel().getColumn(0).setPreferredWidth((total / 100) * 3);
        this.table_sent.getColumnModel().getColumn(1).setPreferredWidth((total / 100) * 7);
        this.table_sent.getColumnModel().getColumn(2).setPreferredWidth((total / 100) * 7);
        this.table_sent.getColumnModel().getColumn(3).setPreferredWidth((total / 100) * 7);
        this.table_sent.getColumnModel().getColumn(4).setPreferredWidth((total / 100) * 50);
        this.table_sent.getColumnModel().getColumn(5).setPreferredWidth((total / 100) * 7);
        this.table_sent.getColumnModel().getColumn(6).setPreferredWidth((total / 100) * 10);
        this.table_sent.getColumnModel().getColumn(7).setPreferredWidth((total / 100) * 7);
    }
    private final int numberoffactorymessages = 8;// templates up to this index are factory ones and can't be deleted
    protected void deleteTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        int indexval = this.template_list.getSelectedIndex();
        if(indexval > numberoffactorymessages) {
            int n = JOptionPane.showConfirmDialog(
                    this,
                    "This will delete template " + (String)this.template_list.getSelectedItem() +
                    ".\n Do you want to continue ? ",
                    "MESSAGE SIZE ALERT: " ,
                    JOptionPane.YES_NO_OPTION);
            if(n==JOptionPane.OK_OPTION) {
                String templateToDelete = (String)this.template_list.getSelectedItem();

                if(isG)
                    templateToDelete += "[g].template";
                else
                    templateToDelete += ".template";

                File toDelete = new File("templates/" + templateToDelete);
                toDelete.delete();
                String write = "";// contents of the new file
                try {
                    BufferedReader in = new BufferedReader(new FileReader("templates/index.conf"));
                    String str;
                    boolean firstAttempt = true;
                    while ((str = in.readLine()) != null) {
                        if(str.compareTo(templateToDelete.replace("[g]", "").replace(".template", "")) != 0) {
                            if(!firstAttempt)
                                write += "\n";
                            write += str;
                        }
                        firstAttempt = false;
                    }
                    in.close();
                }
                catch (IOException e) {
                }
                //now re-write the indexfile
                try {
                    BufferedWriter out = new BufferedWriter(new FileWriter("templates/index.conf"));
                    out.write(write);
                    out.close();
                }
                catch (IOException e) {
                }
                try {
                    ArrayList<String> temps = new ArrayList<String>();
                    BufferedReader in = new BufferedReader(new FileReader("templates/index.conf"));
                    String str;
                    while ((str = in.readLine()) != null) {
                        if(str.compareTo("") != 0)
                            temps.add(str);
                    }
                    in.close();
                    String[] t = new String[temps.size()];
                    Iterator i = temps.iterator();
                    int count = 0;
                    while(i.hasNext()) {
                        t[count] = (String)i.next();
                        count++;
                    }
                    this.template_list.setModel(new javax.swing.DefaultComboBoxModel(t));
                    String boxtext = "";
                    String currentFile = "";

                    if(isG)
                        currentFile = this.template_list.getSelectedItem() +  "[g].template";
                    else
                        currentFile = this.template_list.getSelectedItem() +  ".template";

                    BufferedReader inn = new BufferedReader(new FileReader("templates/" + currentFile));
                    String strr;
                    while ((strr = inn.readLine()) != null) {
                        boxtext += strr + "\n";
                    }
                    inn.close();

                    this.template_field.setText(boxtext);

                }
                catch (IOException e) {
                    System.out.println("error writing to file" + e);
                }

                this.cancelActionPerformed();
            }
        }
        else {
            JOptionPane.showMessageDialog(null, "Factory messages can not be deleted but they can be edited.",
                    "Delete Factory Message ", JOptionPane.INFORMATION_MESSAGE, null);
        }

    }
    public static void setMotifLookAndFeel() {
        try {
            javax.swing.UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
            javax.swing.UIManager.put("Button.select", new Color(152, 251, 152));
        } catch (Exception e) {
        }
    }
    private void setForegroundColors() {
        this.main_table.setSelectionForeground(Color.BLACK);
        this.appointment_table.setSelectionForeground(Color.BLACK);
        this.prev_table.setSelectionForeground(Color.BLACK);
        this.selection_table.setSelectionForeground(Color.BLACK);
        this.table_sent.setSelectionForeground(Color.BLACK);
        this.private_table.setSelectionForeground(Color.BLACK);
    }
    public void minimizeToTray() {
        if(this.isVisible())
            this.setVisible(false);
    }
    private void setSystemTrayUp() {

        Image img = Toolkit.getDefaultToolkit().getImage("Images/SystemTray1.png");
        PopupMenu popup = new PopupMenu();

        MenuItem mItem0 =new MenuItem("Minimize");
        MenuItem mItem2=new MenuItem("Open");
        MenuItem mItem1=new MenuItem("Exit");

        mItem1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                System.exit(0);
            }
        });
        mItem2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                mItem2ActionPerformed(e);
            }
        });
        mItem0.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                mItem0ActionPerformed(e);
            }
        });
        popup.add(mItem0);
        popup.add(mItem2);
        popup.add(mItem1);

        TrayIcon trayIcon = new TrayIcon(img, "TXT4emis", popup);
        trayIcon.setImageAutoSize(true);
        try {
            tray.add(trayIcon);
        } catch (AWTException e) {
            System.err.println("Problem loading Tray icon");
        }
    }
    private static void setData() {
        try {
            BufferedReader in = new BufferedReader(new FileReader("config/prac.conf"));
            String str;
            while ((str = in.readLine()) != null) {
                processfordata(str);
            }
        }
        catch (Exception e) {
        }
    }
    private static void processfordata(String s) {
        String[] str = s.split(":");
        if(str[0].compareTo("portnum") == 0) {
            try {
                RUNPORT = Integer.parseInt(str[1]);
            }
            catch (Exception e) {
                RUNPORT = 19666;
            }
        }
        else if(str[0].compareTo("autotime") == 0) {
            try {
                String temp = str[1];
                DateFormat df = new SimpleDateFormat("HH:mm:ss");
                df.setLenient(false);
                df.parse(temp);
                TIMERTIME = temp;
            }
            catch (Exception e) {
                TIMERTIME = "19:00:00";
            }
        }
    }
    public static void main(String args[]) {

        setTimerTask();
        setMotifLookAndFeel();

        setData();//data is set up with port data

        System.out.println("CHANGEPORT: " + RUNPORT);
        // the bound socket keeps a second instance from starting
        try {
            if(RUNPORT != 19666)
                ss = new ServerSocket(RUNPORT);
            else
                ss = new ServerSocket(19666);
        } catch(BindException ex) {
            JOptionPane.showMessageDialog(null, "Program already running \n please check the system tray");
            System.exit(1);
        } catch(IOException ex) {
            ex.printStackTrace();
            System.exit(1);
        }

        tray = SystemTray.getSystemTray();

        try {
            File fUser = new File(System.getProperty("user.dir") + "/lib/jacob-1.14.3");
            addDir(fUser.getAbsolutePath());
        }
        catch(Exception e1) {
        }

        java.awt.EventQueue.invokeLater(new Runnable()
                  {
                      public void run()
                      {
                          new EmisScreenMain().setVisible(true);
                      }
                  });
        }
        public static void setTimerTask() {
            Format formatter = new SimpleDateFormat("HH:mm:ss");
            java.util.Date currentDate = new java.util.Date();
            formatter.format(currentDate);
        }
        private void templateListActionPerformed(java.awt.event.ActionEvent evt) {
            String currentFile = "";

            if(isG)
                currentFile = this.template_list.getSelectedItem() +  "[g].template";
            else
                currentFile = this.template_list.getSelectedItem() +  ".template";


            String boxtext = "";
            try {
                BufferedReader in = new BufferedReader(new FileReader("templates/" + currentFile));
                String str;
                while ((str = in.readLine()) != null) {
                    boxtext += str + "\n";
                }
                in.close();
            }
            catch (IOException e) {
                System.out.println("error " + e);
            }
            this.template_field.setText(boxtext);

            if(((String)this.template_list.getSelectedItem()).contains("Bespoke Message"))
                this.template_field.setEditable(true);
            else {
                String currentMode = this.edit_button.getText();
                if(currentMode.contains("Edit / Add Template"))
                    this.template_field.setEditable(false);
            }
        }
        private void mItem2ActionPerformed(ActionEvent evt) {
            if(!this.isVisible())
                this.setVisible(true);
        }
        private void mItem0ActionPerformed(ActionEvent evt) {
            if(this.isVisible())
                this.setVisible(false);
        }

        private void updateStatuses() {
            AdepteoSoapStub t = null;
            URL url = null;

            // CONNECT TO THE SMS GATEWAY
            try {
                url = new URL("http://soap.ZenraLia.com/server.php");
            } catch (java.net.MalformedURLException e1) {
                e1.printStackTrace();
            }

            try {
                t=new AdepteoSoapStub(url,null);
            } catch (Exception f) {
                System.out.println("error1");
            }

            if(pUser.compareTo("") != 0 || pPass.compareTo("") != 0) {
                t._setProperty(javax.xml.rpc.Call.USERNAME_PROPERTY, pUser);
                t._setProperty ( javax.xml.rpc.Call.PASSWORD_PROPERTY, pPass );
            }
            String key = getDateTime();

            String s = generate_pass(passPin , key);

            // FETCH STATUS UPDATES
            try {
                Statuses[] states = t.getStatusUpdatesWithStamp(emailAccount, key, s);

                Format formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                java.util.Date currentDate = new java.util.Date();

                for (int m = 0; m < states.length -1;  m++) {
                    int c_state = states[m].getMsg_status();
                    int c_idx = states[m].getIdx();
                    try {
                        currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(states[m].getTimestamp());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(c_idx != 0) {
                        String updb = "UPDATE date SET " + "status='" + c_state + "'," + "last_update='" + formatter.format(currentDate)+	"' " + "WHERE idx='" + c_idx + "'";
                        try
                        {
                            EmisHelper.getDBMessage().update(updb);
                        }
                        catch (Exception e)
                        {
                            System.out.println("update fails " + e + " @ update statuses");
                        }
                        for(int j = 0; j < this.table_sent_model.getRowCount(); ++j) {
                            String idx = (String)table_sent_model.getValueAt(j, 7);
                            if(Integer.parseInt(idx) == c_idx) {
                                table_sent_model.setValueAt("" + c_state, j, 5);
                                table_sent_model.setValueAt(formatter.format(currentDate), j, 6);
                            }
                        }
                    }
                }

                //last update refreshed at:
                this.statesLastUpdated = new java.util.Date().toString();
                this.button_getAllUpdate.setToolTipText("Last update : " + this.statesLastUpdated);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

	private void paneActionPerformed(ChangeEvent evt) {
		search_field.setText(""+search_field.getText());
		int i = pane_main.getSelectedIndex();
		
		// Tab indexes are 0 main, 1 appointments, 2 selection, 3 sent and 4 contacts. Each case
		// sets which merge fields field_list offers and which combo_select entry applies.
		switch (i){
		case MAIN:
			field_list.setModel(new DefaultComboBoxModel(field_set_main));
			combo_select.setSelectedIndex(0);
			newFilter( main_table,table_main_model,sortermain);
			break;
		case APP:
			field_list.setModel(new DefaultComboBoxModel(field_set_appointment));
			
			combo_select.setSelectedIndex(1);
			newFilter( appointment_table,table_appointment_model,sortermain);
			break;
		case SEL:
			combo_select.setSelectedIndex(combo_select.getSelectedIndex());
			search_field.setText("");
		    newFilter( selection_table,table_selection_model,sortermain);
			
			break;
		case SEND:
			updateStatuses();
			
			break;
		case PRIV:
			combo_select.setSelectedIndex(2);
			field_list.setModel(new DefaultComboBoxModel(field_set_contacts));
			break;
		}
		// Runs for every tab, including indexes with no case.
		message_countActionPerformed();
	}
	

	
	private void editActionPerformed(ActionEvent evt) {
		
		// The button caption doubles as the mode flag. Any text other than "Edit / Add Template"
		// means a save is pending, so renaming the caption changes the behaviour.
		String currentMode = edit_button.getText();
		if(!currentMode.contains("Edit / Add Template")){
			// This checks the raw template length. The dialog reports the merged estimate, which
			// can be shorter or longer.
			if(template_field.getText().length() > 160){
				
		        int answer = JOptionPane.showConfirmDialog(this,"This message is estimated to exceed 160 characters." +"\n" +
		        		"Message may be concatenated or use two messages." +"\n" +
		        		"The message length after the merge fields are entered is estimated to be "
		        		+ getEstSize()+" characters. You" +"\n" +"" +
				          		" should test the message to your own phone before using." +
				          		"Proceed?"
		        		,"MESSAGE SIZE ALERT: ",JOptionPane.YES_NO_OPTION);
		        if (answer != JOptionPane.YES_OPTION){
		          return;
		        }   
			}
			String template = template_field.getText();
			JFileChooser chooser = new JFileChooser("/templates/");
			try{
	            // Resolved against the working directory. If that fails, the chooser keeps the
	            // directory given to its constructor.
	            File f = new File(new File("./templates/").getCanonicalPath());

	            chooser.setCurrentDirectory(f);
	        }catch(IOException e){
	            System.out.println("e "+e);
	        }
			chooser.addChoosableFileFilter(new TemplateFilter());
			String tempname = (String)template_list.getSelectedItem();
			
			chooser.setSelectedFile(new File(tempname));
			boolean saveTry = true;
			String filename = "";
			// Reopens the save dialog after each rejected name until a name is accepted or the
			// user cancels.
			while(saveTry){
			int option = chooser.showSaveDialog(this);
			if(option == JFileChooser.APPROVE_OPTION)
			{
				if(chooser.getSelectedFile() != null){
			    filename = chooser.getSelectedFile().getName();
				if(filename == "" || filename == null || filename.equals("")){
					JOptionPane.showMessageDialog(this,"Please enter a file name", "Filename empty: ", JOptionPane.ERROR_MESSAGE);
				} else {
					// "Bespoke Message" is reserved and is never written.
					if(filename == "Bespoke Message" || filename.equals("Bespoke Message")){
						JOptionPane.showMessageDialog(this,"Bespoke Message cannot be overwritten, please use a different filename", "Filename invalid: ", JOptionPane.ERROR_MESSAGE);
					} else saveTry = false;
				}
				
				if(!saveTry){ //write file and update templates list
						  // Template files carry the .template extension, while index.conf lists
						  // names without it, one per line.
						  if(!filename.contains(".template")){
							  filename = filename+".template";
						  }				 
					  try{
						  BufferedWriter out = new BufferedWriter(new FileWriter("./templates/"+filename));    
					        out.write(template);
					        out.close();
					  
					    /* Read in list of templates */
					    BufferedReader in = new BufferedReader(new FileReader("templates/index.conf"));
					    boolean writeIndex = true;
					    String str;
					    while ((str = in.readLine()) != null) {
					          // A name already listed suppresses the append, so index.conf gets no
					          // second copy.
					          if(filename.replace(".template", "").equals(str)){
					        	  writeIndex = false;
					          }
					    }
					    in.close();  
					    /* if template not in list then append index.conf */	    
					  out = new BufferedWriter(new FileWriter("./templates/index.conf",true));
					  if(writeIndex){
					        // The leading newline keeps the new name off the last existing line.
					        out.write("\n"+filename.replace(".template", ""));
					  }
				        out.close();
				  
				  ArrayList<String> temps = new ArrayList<String>();
				  in = new BufferedReader(new FileReader("templates/index.conf"));
				  while ((str = in.readLine()) != null) {
			          temps.add(str);
				  }
				  in.close(); 
				  
				  /*Set template list combo-box into model */
				  String[] names = new String[temps.size()];

				  int count = 0;
					Iterator i = temps.iterator();
					while(i.hasNext()) {
				        names[count] = (String)i.next();
				        count=count+1;
				  }
					template_list.setModel(new DefaultComboBoxModel(names));
			  
				  //set new Template into selection
				  for(int j = 0; j < template_list.getItemCount(); j++){
					  String cItem = (String)template_list.getItemAt(j);
					  if(filename.replace(".template", "").equals(cItem)){
						  template_list.setSelectedIndex(j);
					  }
				  }
				  } 
				  catch(IOException e){
				      System.out.println("error writing to file"+e);
				      // The editor stays in save mode with the text, so the user can try again.
				      JOptionPane.showMessageDialog(this, "Template not saved. Detail : " + e.getMessage(), "Save failed", JOptionPane.ERROR_MESSAGE);
				      return;
				  }
				}
				
				}			
			}
			if(option == JFileChooser.CANCEL_OPTION){
				saveTry = false; 
			}
			}//while
			// Reached after saving or cancelling; the editing controls are locked again either
			// way. A failed save has returned above with them still open.
			edit_button.setText("Edit / Add Template");
			field_list.setEnabled(false);
			insertFieldButton.setEnabled(false);
			template_field.setEditable(false);
			button_cancel_edit.setEnabled(false);
			insert_sublabel.setEnabled(false);
			
			button_delete_template.setEnabled(false);
			return;
		}else{
			edit_button.setText("Save");
			field_list.setEnabled(true);
			insertFieldButton.setEnabled(true);
			button_cancel_edit.setEnabled(true);
			template_field.setEditable(true);
			button_delete_template.setEnabled(true);
			insert_sublabel.setEnabled(true);

		}
		
	}
	
	/**
	 * Estimates the sent length by filling merge fields from row 0 of the current tab's table.
	 * Placeholders with no replacement here count at their literal length. With no rows, or on a
	 * tab other than 0, 1 or 4, the raw template length is returned.
	 */
	private int getEstSize(){
		int nSel = 0;
		String reminderstring = template_field.getText();
		int i = pane_main.getSelectedIndex();
		DefaultTableModel model = null;
		switch (i){
		case MAIN: model = table_main_model;
		nSel = 1;
		
			break;
		case APP:  model = table_appointment_model;
		nSel = 2;
			break;

		case PRIV:  model = table_private_model;
		nSel = 3;

		break;
		}
			if(model != null && model.getRowCount() > 0){
				
				// merge fields are estimated from the first row of the current table
				Vector v = new Vector();
				int colCount = model.getColumnCount();

				// Column 0 of every table is skipped by the offsets below, so v.get(1) is the
				// first data column.
				for(int colIndex = 0 ;colIndex<colCount;colIndex++){
					v.add(model.getValueAt(0,colIndex));
				}
				
					if(nSel == 1){
						reminderstring = reminderstring.replaceAll("<"+"First Names"+">",""+v.get(1));
						reminderstring = reminderstring.replaceAll("<"+"Surname"+">",""+v.get(2));
						reminderstring = reminderstring.replaceAll("<"+"Calling Name"+">",""+v.get(3));	
						reminderstring = reminderstring.replaceAll("<"+"Title"+">",""+v.get(4));
						reminderstring = reminderstring.replaceAll("<"+"Mobile"+">",getOnlyNumerics(""+v.get(5)));
						reminderstring = reminderstring.replaceAll("<"+"Home"+">",getOnlyNumerics(""+v.get(6)));
						reminderstring = reminderstring.replaceAll("<"+"Work"+">",getOnlyNumerics(""+v.get(7)));
					
						reminderstring = reminderstring.replaceAll("<"+"PostCode"+">",""+v.get(8));
						reminderstring = reminderstring.replaceAll("<"+"DateOfBirth"+">",""+v.get(9));
						// Fields that belong to other tabs become one space each, so each adds 1
						// to the estimate.
						reminderstring = reminderstring.replaceAll("<"+"Dr Name"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Dr Title"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Appt Date"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Appt Time"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Email"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Custom Field 1"+">"," ");
						
					} else if (nSel == 2) {
						reminderstring = reminderstring.replaceAll("<"+"First Names"+">",""+v.get(1));
						reminderstring = reminderstring.replaceAll("<"+"Surname"+">",""+v.get(2));
						reminderstring = reminderstring.replaceAll("<"+"Title"+">",""+v.get(3));
						
						reminderstring = reminderstring.replaceAll("<"+"Mobile"+">",getOnlyNumerics(""+v.get(7)));
						reminderstring = reminderstring.replaceAll("<"+"Home"+">",getOnlyNumerics(""+v.get(8)));
						reminderstring = reminderstring.replaceAll("<"+"Work"+">",getOnlyNumerics(""+v.get(9)));

						reminderstring = reminderstring.replaceAll("<"+"Appt Date"+">",""+v.get(4));
						reminderstring = reminderstring.replaceAll("<"+"Appt Time"+">",""+v.get(5));
						reminderstring = reminderstring.replaceAll("<"+"Dr Name"+">",transformDbIDToDr((String)v.get(6),0));
						reminderstring = reminderstring.replaceAll("<"+"Dr Title"+">",transformDbIDToDr((String)v.get(6),1));
					
						
						reminderstring = reminderstring.replaceAll("<"+"Email"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Custom Field 1"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"PostCode"+">"," ");
						
						reminderstring = reminderstring.replaceAll("<"+"Calling Name"+">", " ");
						
					} else {
						reminderstring = reminderstring.replaceAll("<"+"First Names"+">",""+v.get(1));
						reminderstring = reminderstring.replaceAll("<"+"Surname"+">",""+v.get(2));
						reminderstring = reminderstring.replaceAll("<"+"Calling Name"+">", " ");
						reminderstring = reminderstring.replaceAll("<"+"Title"+">", " ");
						
						reminderstring = reminderstring.replaceAll("<"+"Mobile"+">",getOnlyNumerics(""+v.get(4)));
						reminderstring = reminderstring.replaceAll("<"+"Home"+">",getOnlyNumerics(""+v.get(6)));
						reminderstring = reminderstring.replaceAll("<"+"Work"+">",getOnlyNumerics(""+v.get(5)));
						
						reminderstring = reminderstring.replaceAll("<"+"PostCode"+">"," ");
						
						reminderstring = reminderstring.replaceAll("<"+"Appt Date"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Appt Time"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Email"+">", ""+v.get(3));
						reminderstring = reminderstring.replaceAll("<"+"Custom Field 1"+">",""+v.get(8));
						reminderstring = reminderstring.replaceAll("<"+"Dr Name"+">"," ");
						reminderstring = reminderstring.replaceAll("<"+"Dr Title"+">"," ");	
					}
						
					// rec, pra and pho start empty, so until they are set these fields add nothing
					// to the length.
					reminderstring = reminderstring.replaceAll("<"+"Practice Name"+">",pra);
					reminderstring = reminderstring.replaceAll("<"+"Practice Number"+">",pho);
					reminderstring = reminderstring.replaceAll("<"+"Receptionist Name"+">",rec);
			}
		
		return reminderstring.length();
	}
	
	private void searchActionPerformed(CaretEvent evt) {
		
		switch (pane_main.getSelectedIndex()){
		case MAIN:
			newFilter(main_table,table_main_model,sortermain);
			break;
		case APP:
			
			newFilter(appointment_table,table_appointment_model,sorterapp);
			break;
		case SEL:
			newFilter(selection_table,table_selection_model,sorter_selection);
			break;
		case SEND:
			
			newFilter(table_sent,table_sent_model,sorter_sent);
			break;
		case PRIV:
			newFilter(private_table,table_private_model,sorter_private);
			break;
		case PREV:
			
			newFilter(prev_table,table_prev_model,sorter);
			break;
		}
	}
	
	private void table_searchActionPerformed(TableModelEvent evt) {
		
		int rowchanged = evt.getLastRow();
		int colchanged = evt.getColumn();
		String colName = table_main_model.getColumnName(colchanged);
		if(colName.equals("Send to")){

			Iterator<Hashtable<String, String>> nodeIter = nodes.iterator();
			int count = 0;
			while(nodeIter.hasNext()){
				Hashtable<String, String> ac = nodeIter.next();
				 // Nodes are matched by calling name (column 3) and family name (column 2). Every
				 // matching node is updated, not only the first.
				 if(ac.get("CallingName").equals((String)search_model.getValueAt(rowchanged,3))
						 && ac.get("FamilyName").equals((String)search_model.getValueAt(rowchanged,2))){//update node
					 // Hashtable rejects null values, so a null cell throws here. The exception is
					 // ignored and the node keeps its old value.
					 try{
						 ac.put("Send to", (String)search_model.getValueAt(rowchanged,0));//update node
					 }catch(Exception e){	}    
					 // ac is the element already in the list, and set keeps it at the same
					 // position.
					 nodes.set(count,ac );
				 }
				 count++;
			}
		}
		
	}

	private void table_selectionActionPerformed(TableModelEvent evt) {
		int col = evt.getColumn();
		// Changing the checkbox in column 0 removes that row from the selection table.
		if(col == 0){
			
			int row = evt.getFirstRow();
			if(!(Boolean)selection_table.getValueAt(row, col)){
				
			}			
			// The event's row index may no longer exist once earlier rows were removed.
			if(row < table_selection_model.getRowCount())
			table_selection_model.removeRow(row);
		}
		
	}

	private void table_prevActionPerformed(TableModelEvent evt) {
		
	}
	
	
	
	 private void calendarFromActionPerformed(PropertyChangeEvent evt) {
		 
		 java.util.Date toDate = toCalendar.getDate();
		 java.util.Date date = new java.util.Date();
		 long nowmin = date.getTime();
		 long tomin = toDate.getTime();
		 long use = tomin-nowmin;
		 // Converts milliseconds to whole minutes. The result is negative when the end date is in
		 // the past.
		 use = use/1000/60;
		 int use2 = (int)use;
		 // 40320 minutes = 28 days
		 if(use2>40320){
			 JOptionPane.showMessageDialog(this, 
						"You have selected a large date range. ". 
						concat("\nAppointments beyond 28 days will not be displayed."), 
						"Date Range", 
						JOptionPane.INFORMATION_MESSAGE);
		 }
	        
	        // Reset before the appointment table is reloaded.
	        showAppsBox.setSelectedIndex(0);
	        try{
	        	 // All appointments are fetched, and the date range is applied row by row below.
	        	 // Result keys are 0-based select positions, so 7 is app_date, 9 dentist_id and 12
	        	 // calling_name.
	        	 String appQ="SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id,date_of_birth,site, calling_name FROM appointments ";
	        	ArrayList<Hashtable<Integer,Object>> results = EmisHelper.getDB().query(appQ);
	        	Iterator ai = results.iterator();
	        	table_appointment_model.setRowCount(0);
		    	while(ai.hasNext()){
					Hashtable<Integer,Object> current = (Hashtable<Integer,Object>)ai.next();
					Vector v = new Vector();
					String date_str = ((Date)current.get(7)).toString();
					// java.sql.Date.toString gives yyyy-mm-dd, which is split into year, month and
					// day.
					String[]tupleDateTemp = date_str.split("-");
					String year = tupleDateTemp[0];
					String month =tupleDateTemp[1];
					String day = tupleDateTemp[2];
					// The deprecated constructor takes the year minus 1900 and a 0-based month, so
					// year 2000, month 1 is passed as (100, 0). The result is local midnight.
					java.util.Date tupleDate = new java.util.Date((Integer.parseInt(year)-1900),(Integer.parseInt(month)-1), Integer.parseInt(day));
				java.util.Date fromDate = fromCalendar.getDate();
					Format formatter;
					Format formattertime;
					formatter = new SimpleDateFormat("dd/mm/yyyy");
					formattertime = new SimpleDateFormat("HH:mm");
					DateFormat df = new SimpleDateFormat("yyyy-mm-dd"); 
					DateFormat tf = new SimpleDateFormat("HH:mm:ss");
				// Endpoints are inclusive: a row also passes when it falls on the bound's day.
				if((tupleDate.before(toDate) || sameDay(tupleDate, toDate))
							&&(tupleDate.after(fromDate) || sameDay(tupleDate, fromDate)) ){
						
						// Row layout is an unticked box, first name, family name, title, date,
						// time, doctor, mobile, home, work, calling name, date of birth and site.
						// getEstSize reads the same positions.
						v.add(false);
						v.add(current.get(1).toString());
						v.add(current.get(2).toString());
						v.add(current.get(3).toString());
						// If either value fails to parse, both raw database strings are shown
						// instead.
						try{
							v.add(formatter.format(df.parse(current.get(7).toString())));
							v.add(formattertime.format(tf.parse(current.get(8).toString())));
						}catch(Exception e){
							e.printStackTrace();
							v.add(current.get(7).toString());
							v.add(current.get(8).toString());
						}
						v.add(transformDbIDToDr(current.get(9).toString(),2));
						v.add(current.get(4).toString());
						v.add(current.get(5).toString());
						v.add(current.get(6).toString());
						v.add(current.get(12).toString());
						v.add(current.get(10).toString());
						v.add(current.get(11).toString());
						table_appointment_model.addRow(v);
						}
			}
	         
	        } catch (Exception e) {
	        	System.out.println("error is " + e);
	        	e.printStackTrace();
	        }
	 }

	private void calendarToActionPerformed(TableModelEvent evt) {

	 }

    /*
 * Builds per-patient reminder messages by replacing <...> placeholders in template_field. Keeps
 * the preview table and nodes_preview in step with the rows ticked in "Send to".
 */
	
	
	private void playSound(String soundFile) {
	// clip.start returns at once and the sound plays in the background. Any failure, such as a
	// missing file, an unsupported format or no free line, is only printed.
	try
	{

	File file = new File(soundFile);

	AudioInputStream in= AudioSystem. getAudioInputStream(file);

	AudioFormat baseFormat = in.getFormat();

	DataLine.Info info=new DataLine.Info(Clip.class, baseFormat);
	
	Clip clip=(Clip) AudioSystem.getLine(info);

	clip.open(in);

	clip.start();
	}
	catch(Exception e)

	{

	System.out.println("failed to play sound !");
	}
	}

	private void table_mainActionPerformed(TableModelEvent evt) {                                                   
		
	}	
	
	public void previewRow(Vector data, Vector row, int rowchanged, int nUsed) {
		

		table_selection_model.addRow(row);
		String m_number = "";
		String w_number = "";
		String h_number = "";
		// Phone columns shift with the selected view. Index 1 reads mobile, work and home from
		// columns 7-9, index 0 from 5-7, and any other index from 4-6.
		if(this.combo_select.getSelectedIndex()==1)
		{
			 m_number = (String) row.get(7);
			 w_number = (String) row.get(8);
			 h_number = (String) row.get(9);
		}else if(this.combo_select.getSelectedIndex()==0)
		{
			m_number = (String) row.get(5);
			w_number = (String) row.get(6);
			h_number = (String) row.get(7);
		}else
		{
			m_number = (String) row.get(4);
			w_number = (String) row.get(5);
			h_number = (String) row.get(6);
		}
		String name = (String) row.get(1);
		String message = this.template_field.getText();
		
		Hashtable<String,String> current_patient = nodes.get(rowchanged);
		nodes_preview.add(current_patient);
		// replaceAll reads the placeholder as a regex and the value as a replacement, so a value
		// holding "$" or "\" is taken as a group reference rather than copied. These seven lookups
		// have no fallback: a missing key gives null, and replaceAll then throws
		// NullPointerException out of previewRow after the row is already in the selection table
		// and nodes_preview.
		message = message.replaceAll("<First Names>", current_patient.get("FirstNames"));
		
		

		message = message.replaceAll("<Surname>"	, current_patient.get("FamilyName"));
		message = message.replaceAll("<Calling Name>", current_patient.get("CallingName"));
		
		message = message.replaceAll("<Title>", current_patient.get("Title"));
		
		message = message.replaceAll("<Mobile>", current_patient.get("Mobile"));
		message = message.replaceAll("<Home>"	, current_patient.get("HomeTelephone"));
		message = message.replaceAll("<Work>", current_patient.get("WorkTelephone"));
		try{
			message = message.replaceAll("<PostCode>", current_patient.get("PostCode"));
			// The ""+ turns a missing date of birth into the text "null" instead of throwing. A
			// missing PostCode throws on the line above, so <DateOfBirth> then stays unreplaced.
			message = message.replaceAll("<DateOfBirth>", ""+current_patient.get("DateOfBirth"));
		}catch(Exception e)
		{
			message = message.replaceAll("<PostCode>", "no data");
		}
		
		try{
			message = message.replaceAll("<Appt Date>", current_patient.get("Date"));
			message = message.replaceAll("<Appt Time>", current_patient.get("Time"));
			
			
			
		}catch(Exception e)
		{
			message = message.replaceAll("<Appt Date>", "no data");
			message = message.replaceAll("<Appt Time>","no data");
		}
		
		try{
			
			
			
			message = message.replaceAll("<Dr Name>", transformDbIDToDr(current_patient.get("SessionHolder"),0));
			message = message.replaceAll("<Dr Title>", transformDbIDToDr(current_patient.get("SessionHolder"),1));
		}catch(Exception e)
		{
			message = message.replaceAll("<Appt Date>", "no data");
			message = message.replaceAll("<Appt Time>","no data");
		}
		
		message = message.replaceAll("<Practice Name>",pra );
		message = message.replaceAll("<Practice Number>",pho );
		
		message = message.replaceAll("<Receptionist Name>", rec);
		try{
			if(message.contains("<Number of Appts>"))
			{
				// -50 marks a failed count
				int numberSelected = calculateApps(current_patient,table_appointment_model);
				if(numberSelected ==-50)throw new Exception();
				
				message = message.replaceAll("<Number of Appts>", numberSelected+"" );
			}
			if(message.contains("<First Appt Time>"))
			{
				String firstApp =calculateFirstApp(current_patient,table_appointment_model);
				message = message.replaceAll("<First Appt Time>", firstApp+"" );
			}
		}catch(Exception e)
		{
			message = message.replaceAll("<Number of Appts>", "no data");
			message = message.replaceAll("<First Appt Time>", "no data");
		}
		
		
		// end check column number placeholders
		
	
		nUsed = 0;
		Vector previewData = new Vector();
		
		// prefer mobile, then home, then work number
		if(m_number.contains("no data"))
		{
			if(h_number.contains("no data"))
			{
				
				previewData.add(w_number);
				nUsed=2;
			}else
			{
				nUsed = 1;
				previewData.add(h_number);
			}
		}else
		{
			previewData.add(m_number);
		}
		previewData.add(name);
		previewData.add(message);
		// This is the same Hashtable object held in nodes, so the "msg" put here is also seen
		// through nodes.get(rowchanged).
		Hashtable<String,String> preview = nodes_preview.get(nodes_preview.size()-1);
		preview.put("msg", message);
		nodes_preview.set(nodes_preview.size()-1, preview);
		
		
		
		table_prev_model.addRow(previewData);

		
	}

	private void findAndRemoveSelection_preview(int r, int c, DefaultTableModel t, int nUsed) {
		for(int i =0;i<prev_table.getRowCount();i++)
			{
			// A row matches when the picked row's name contains the preview name and its column
			// 7+nUsed, from the Mobile column on, contains the preview number. This is substring
			// matching, so one entry can match several preview rows.
			if(((String)t.getValueAt(r, 1)).contains((String)table_prev_model.getValueAt(i, 1)) &&
					((String)t.getValueAt(r, 7+nUsed)).contains((String)table_prev_model.getValueAt(i, 0)))
			{
				table_prev_model.removeRow(i);
			}
			}
		
	}

	private void findAndRemoveSelection(int r, int c, DefaultTableModel t) {
		for(int i =0;i<selection_table.getRowCount();i++)
		{
		// Same substring matching, on name column 1 and column 2.
		if(((String)t.getValueAt(r, 1)).contains((String)table_selection_model.getValueAt(i, 1)) &&
				((String)t.getValueAt(r, 2)).contains((String)table_selection_model.getValueAt(i, 2)))
		{
			table_selection_model.removeRow(i);
		}
		}
		
	}

	private int getTypicalMessageLength() {
		int i= 0;
		
			// With two or more previews the length comes from the first one, at index 0. With zero
			// or one it comes from the sample values in field_set_static, and a missing key there
			// makes replaceAll throw out of this method.
			if(nodes_preview.size()>1)
			{
				Hashtable<String,String> current_patient = nodes_preview.get(i);
				String message = this.template_field.getText();
				
				try{
					message = message.replaceAll("<First Names>", current_patient.get("FirstNames"));
					message = message.replaceAll("<Surname>"	, current_patient.get("FamilyName"));
					
					message = message.replaceAll("<Calling Name>", current_patient.get("CallingName"));
					
					message = message.replaceAll("<Title>", current_patient.get("Title"));
					
					message = message.replaceAll("<Mobile>", current_patient.get("Mobile"));
					message = message.replaceAll("<Home>"	, current_patient.get("HomeTelephone"));
					message = message.replaceAll("<Work>", current_patient.get("WorkTelephone"));
					try{
						message = message.replaceAll("<PostCode>", current_patient.get("PostCode"));
						message = message.replaceAll("<DateOfBirth>", ""+current_patient.get("DateOfBirth"));
					}catch(Exception e)
					{
						message = message.replaceAll("<PostCode>", "no data");
					}
					
					try{
						message = message.replaceAll("<Appt Date>", current_patient.get("Date"));
						message = message.replaceAll("<Appt Time>", current_patient.get("Time"));
						
						
						
					}catch(Exception e)
					{
						message = message.replaceAll("<Appt Date>", "no data");
						message = message.replaceAll("<Appt Time>","no data");
					}
					
					try{
						
						
						
						message = message.replaceAll("<Dr Name>", transformDbIDToDr(current_patient.get("SessionHolder"),0));
						message = message.replaceAll("<Dr Title>", transformDbIDToDr(current_patient.get("SessionHolder"),1));
					}catch(Exception e)
					{
						message = message.replaceAll("<Appt Date>", "no data");
						message = message.replaceAll("<Appt Time>","no data");
					}
					
					message = message.replaceAll("<Practice Name>",pra );
					message = message.replaceAll("<Practice Number>",pho );
					
					message = message.replaceAll("<Receptionist Name>", rec);
					
					try{
						if(message.contains("<Number of Appts>"))
						{
							// -50 marks a failed count
							int numberSelected = calculateApps(current_patient,table_appointment_model);
							if(numberSelected ==-50)throw new Exception();
							
							message = message.replaceAll("<Number of Appts>", numberSelected+"" );
						}
						
						if(message.contains("<First Appt Time>"))
						{
							String firstApp = calculateFirstApp(current_patient,table_appointment_model);
							message = message.replaceAll("<First Appt Time>", firstApp+"" );
						}
					}catch(Exception e)
					{
						message = message.replaceAll("<Number of Appts>", "no data");
						message = message.replaceAll("<First Appt Time>", "no data");
					}
					
					
					// end check column number placeholders
					
				
				
					return message.length();		
				}catch(Exception e)
				{
					System.out.println("1 or more failed lookups on fields, data not present //mark red?"+e);
					e.printStackTrace();
					// After a failed lookup this returns the length of the partly substituted
					// text, so leftover placeholders count by their own length.
					return message.length();
				}

				
				
				
				
				
				
			}
			else
			{
				String reminderstring = this.template_field.getText();
    			reminderstring = reminderstring.replaceAll("<First Names>", field_set_static.get("fname"));
    			reminderstring = reminderstring.replaceAll("<Surname>", field_set_static.get("sname"));
    			reminderstring = reminderstring.replaceAll("<Calling Name>", field_set_static.get("cname"));
    			reminderstring = reminderstring.replaceAll("<Title>", field_set_static.get("title"));
    			reminderstring = reminderstring.replaceAll("<Mobile>", field_set_static.get("wnumber"));
    			reminderstring = reminderstring.replaceAll("<Home>", field_set_static.get("hnumber"));
    			reminderstring = reminderstring.replaceAll("<Work>", field_set_static.get("wnumber"));
    			reminderstring = reminderstring.replaceAll("<PostCode>", " ");
    			reminderstring = reminderstring.replaceAll("<Appt Date>", " ");
    			reminderstring = reminderstring.replaceAll("<Appt Time>", " ");
    			reminderstring = reminderstring.replaceAll("<Email>", "email@sms-provider.example");
    			reminderstring = reminderstring.replaceAll("<Custom Field 1>", " ");
    			reminderstring = reminderstring.replaceAll("<Practice Name>", field_set_static.get("pname"));
    			reminderstring = reminderstring.replaceAll("<Practice Number>", field_set_static.get("pnumber"));
    			reminderstring = reminderstring.replaceAll("<Receptionist Name>", field_set_static.get("rname"));
				return reminderstring.length();
			}
		
	}

	private void fieldActionPerformed(CaretEvent evt) 
	{                                                   
		// Counts characters only; the 160 limit is shown here, not enforced.
		messageLengthLabel.setText("Typical message length "+ getTypicalMessageLength()+" of 160 max (per message).");
	}	
	private void table_sentActionPerformed(TableModelEvent evt) {                                                   

		
	}	
	private void table_appointmentActionPerformed(TableModelEvent evt) {                                                   
        
        int rowchanged = evt.getLastRow();
        int colchanged = evt.getColumn();
        // Only edits to the "Send to" column change the selection and preview. getLastRow is taken
        // as the single edited row.
        String colName = table_appointment_model.getColumnName(colchanged);
        if(colName.equals("Send to"))
		{
        	String template = template_field.getText();
        	this.template_field.setText(template +"");
	        // nodes2 is indexed by appointment-table row, so it must stay in the same order as
	        // table_appointment_model.
	        Hashtable<String,String>  ht=  nodes2.get(rowchanged);
	        
	        try{
	        	
	        	ht.put("Send to", table_appointment_model.getValueAt(rowchanged, colchanged)+"");
	        }catch(Exception e)
	        {
	        	System.out.println("failed to put value");
	        }
	    	nodes2.set(rowchanged, ht);
        
	        // In the Appointments view a ticked row also goes to the selection table. The preview
	        // below is built in every view.
	        if(((String)this.combo_select.getSelectedItem()).contains("Appointments"))
	        {	
	    		Vector data = table_appointment_model.getDataVector();
	        	Vector row =  (Vector) data.elementAt(rowchanged);
	    		// The cell is unboxed to boolean, so a null cell throws NullPointerException.
	    		if((boolean)table_appointment_model.getValueAt(rowchanged, colchanged))
	    		{
	    			table_selection_model.addRow(row);
	    		}
	        }
	       
	        	Vector data = table_appointment_model.getDataVector();
	        	Vector row =  (Vector) data.elementAt(rowchanged);
	        	int nUsed =0;
	        	if((boolean)table_appointment_model.getValueAt(rowchanged, colchanged))
	        	{	
	        		// Here numbers are always read from columns 7-9, whatever view is selected.
	        		String m_number = (String) row.get(7);
	        		String w_number = (String) row.get(8);
	        		String h_number = (String) row.get(9);
	            	String name = (String) row.get(1);
	            	String message = this.template_field.getText();
	            	
	            	Hashtable<String,String> current_patient = nodes2.get(rowchanged);
	            	nodes_preview.add(current_patient);
	            	try{
	            		message = message.replaceAll("<First Names>", current_patient.get("FirstNames"));
	            		message = message.replaceAll("<Surname>", current_patient.get("FamilyName"));
	            		message = message.replaceAll("<Calling Name>", current_patient.get("CallingName"));
	            		message = message.replaceAll("<Title>", current_patient.get("Title"));            		
	            		message = message.replaceAll("<Mobile>", current_patient.get("Mobile"));
	            		message = message.replaceAll("<Home>", current_patient.get("HomeTelephone"));
	            		message = message.replaceAll("<Work>", current_patient.get("WorkTelephone"));    			
        	    		message = message.replaceAll("<PostCode>", current_patient.get("PostCode"));
        	    		message = message.replaceAll("<DateOfBirth>", current_patient.get("DateOfBirth"));
	            		message = message.replaceAll("<Appt Date>", current_patient.get("Date"));
	            		message = message.replaceAll("<Appt Time>", current_patient.get("Time"));
	            		message = message.replaceAll("<Dr Name>", transformDbIDToDr(current_patient.get("SessionHolder"),0));
	            		message = message.replaceAll("<Dr Title>", transformDbIDToDr(current_patient.get("SessionHolder"),1));         		
	            		message = message.replaceAll("<Practice Name>", pra);
	            		message = message.replaceAll("<Practice Number>", pho);
	            		message = message.replaceAll("<Receptionist Name>", rec);
						// Unlike previewRow, one failed lookup here skips every later placeholder.
						// The preview row is still added, with the text as far as it got.
						if(message.contains("<Number of Appts>"))
						{
							// -50 marks a failed count
							int numberSelected = calculateApps(current_patient,table_appointment_model);
							if(numberSelected ==-50)throw new Exception();
							
							message = message.replaceAll("<Number of Appts>", numberSelected+"" );
						}
						if(message.contains("<First Appt Time>"))
						{
							String firstApp = calculateFirstApp(current_patient,table_appointment_model);
							message = message.replaceAll("<First Appt Time>", firstApp+"" );
						}
	        		}catch(Exception e){System.out.println("1 or more failed lookups on fields, data not present //mark red?");}
	            	
	            nUsed=0;
	            Vector previewData = new Vector();
	    		
	    		if(m_number.contains("no data"))
	    		{
	    			if(h_number.contains("no data"))
	    			{
	    				
	    				previewData.add(w_number);
	    				nUsed=2;
	    			}else
	    			{
	    				nUsed=1;
	    				previewData.add(h_number);
	    			}
	    		}else
	    		{
	    			previewData.add(m_number);
	    		}
	    		previewData.add(name);
	    		previewData.add(message);
	    		Hashtable<String,String> preview = nodes_preview.get(nodes_preview.size()-1);
	    		preview.put("msg", message);
	    		nodes_preview.set(nodes_preview.size()-1, preview);
	       		table_prev_model.addRow(previewData);
	        		
	        	} else
	        	{
	        		Hashtable<String,String> current_patient = this.nodes2.get(rowchanged);
	        		// remove uses Hashtable equals, so the first entry with equal contents is
	        		// dropped, which may not be this exact object.
	        		nodes_preview.remove(current_patient);
	        		// nUsed is always 0 on this path, so preview numbers are compared against
	        		// column 7, the mobile.
	        		this.findAndRemoveSelection(rowchanged,colchanged, table_appointment_model);
	        		this.findAndRemoveSelection_preview(rowchanged,colchanged, table_appointment_model,nUsed);
	    		
	        	}    
        }}

    /*
 * Frame that copies checked patient, appointment or private contact rows into a selection table.
 * It also lists sent messages filtered by a year, month and day tree.
 */

    private void selectionActionPerformed(ActionEvent evt){
        
        // The list is chosen by a substring of the combo text. Any text without "Appointments" or
        // "All Patients" goes to the private list branch.
        if(((String)combo_select.getSelectedItem()).contains("Appointments")){
            table_selection_model =  new DefaultTableModel(
            
                new Object [][] {},
                new String [] {
                    "Send to", "First Names", "Surname", "Title", "Appt Date", "Appt Time", "Dr Name","Mobile", "Home","Work", "Calling Name", "DOB", "Site"
                }
            ){
                // Column 0 is typed Boolean so the table draws it as a checkbox.
                Class[] types = new Class [] 
                {
                    java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
                };

                @Override
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
            };
            for (int i = 0; i < table_appointment_model.getRowCount(); i++) {
            // Only rows whose checkbox is ticked are copied. A null in column 0 fails on unboxing
            // and ends the copy with an exception.
            if ((Boolean) table_appointment_model.getValueAt(i, 0)){//0 is the column that you want to check
                Vector da = table_appointment_model.getDataVector();
                Vector ro = (Vector) da.elementAt(i);
                table_selection_model.addRow(ro);
                }   
            }
        }else if(((String)combo_select.getSelectedItem()).contains("All Patients")){
            table_selection_model =  new DefaultTableModel(
            
                new Object [][] {},
                new String [] {
                    "Send to", "First Names", "Surname ", "Calling Name ", "Title", "Mobile", "Home","Work", "PostCode", "Date of Birth"
                }
            ){
                Class[] types = new Class [] 
                {
                    java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
                };

                @Override
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
            };
            for (int i = 0; i < table_main_model.getRowCount(); i++) {
            if ((Boolean) table_main_model.getValueAt(i, 0)){//0 is the column that you want to check
                Vector da = table_main_model.getDataVector();
                Vector ro = (Vector) da.elementAt(i);
                table_selection_model.addRow(ro);
                }   
            }
        }else{
            table_selection_model =  new DefaultTableModel(
            
                new Object [][] {},
                new String [] {
                    "Send To", "First Name", "Last Name", "E-mail Address", "Mobile Phone", "Home phone","Business phone", "Home Street", "Custom Field 1"
                }
            ){
            Class[] types = new Class [] 
            {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        };
        for (int i = 0; i < table_private_model.getRowCount(); i++) {
            if ((Boolean) table_private_model.getValueAt(i, 0)){//0 is the column that you want to check
                Vector da = table_private_model.getDataVector();
                Vector ro = (Vector) da.elementAt(i);
                table_selection_model.addRow(ro);
                }   
            }
        }
        // The selection table gets a new model on every call. The private list keeps default
        // widths because neither branch below matches it.
        TableCellRenderer tickAll = selection_table.getColumnModel().getColumn(0).getHeaderRenderer();
        selection_table.setModel(table_selection_model);
        // The new model gets its own sorter and search filter, and keeps the tick-all header.
        sorter_selection = new TableRowSorter<TableModel>(table_selection_model);
        selection_table.setRowSorter(sorter_selection);
        newFilter(selection_table,table_selection_model,sorter_selection);
        selection_table.getColumnModel().getColumn(0).setHeaderRenderer(tickAll);
        int total = screenSize.width;
        if(((String)combo_select.getSelectedItem()).contains("Appointments")){
            // Division happens before the multiply. On a 1920-pixel screen 1920/100 = 19, so 5%
            // gives 95, not 96. These thirteen widths add up to 93%.
            selection_table.getColumnModel().getColumn(0).setPreferredWidth(total/100*5);
            selection_table.getColumnModel().getColumn(1).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(2).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(3).setPreferredWidth(total/100*5);
            selection_table.getColumnModel().getColumn(4).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(5).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(6).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(7).setPreferredWidth(total/100*10);
            selection_table.getColumnModel().getColumn(8).setPreferredWidth(total/100*10);
            selection_table.getColumnModel().getColumn(9).setPreferredWidth(total/100*10);
            selection_table.getColumnModel().getColumn(10).setPreferredWidth(total/100*7);
            selection_table.getColumnModel().getColumn(11).setPreferredWidth(total/100*6);
            selection_table.getColumnModel().getColumn(12).setPreferredWidth(total/100*5);
            // This moves Calling Name next to Surname in the view only. The model keeps it at
            // index 10, and the widths above were set before the move, by model position.
            selection_table.moveColumn(10, 3);
        }else if(((String)combo_select.getSelectedItem()).contains("All Patients")){
            // These ten widths add up to 100% of the screen width, with 32% left for Date of
            // Birth.
            selection_table.getColumnModel().getColumn(0).setPreferredWidth(total/100*5);
            selection_table.getColumnModel().getColumn(1).setPreferredWidth(total/100*8);
            selection_table.getColumnModel().getColumn(2).setPreferredWidth(total/100*10);
            selection_table.getColumnModel().getColumn(3).setPreferredWidth(total/100*8);
            selection_table.getColumnModel().getColumn(4).setPreferredWidth(total/100*5);
            selection_table.getColumnModel().getColumn(5).setPreferredWidth(total/100*9);
            selection_table.getColumnModel().getColumn(6).setPreferredWidth(total/100*9);
            selection_table.getColumnModel().getColumn(7).setPreferredWidth(total/100*9);
            selection_table.getColumnModel().getColumn(8).setPreferredWidth(total/100*5);
            selection_table.getColumnModel().getColumn(9).setPreferredWidth(total/100*32);
        }
        // The listener goes on the new model, and the old model is dropped, so listeners do not
        // build up across calls.
        selection_table.getModel().addTableModelListener(this);
        // Unticking a row removes it from the new model too, as from the first one.
        table_selection_model.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent evt) {
                table_selectionActionPerformed(evt);
            }
        });
        message_countActionPerformed();
    }
    private void tree_col_ActionPerformed(TreeExpansionEvent evt){
        
    }
    private void tree_exp_ActionPerformed(TreeExpansionEvent evt){
    }
    /**
     * Builds the Sent Messages tree with one node level each for year, month and day, taken from
     * the date table.
     */
    private void buildTree(){
        try{
                DefaultMutableTreeNode top = new DefaultMutableTreeNode("Sent Messages");
                DefaultMutableTreeNode year = null;
                DefaultMutableTreeNode month = null;
                DefaultMutableTreeNode day = null;
                // One query gets the years, then one query per year for months and one per month
                // for days.
                ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDBMessage().query("SELECT distinct year FROM date");
                HashSet<String> yearlist = new HashSet<String>();
                Iterator iHT = results.iterator();
                Vector vTree = new Vector();
                while(iHT.hasNext()){
                    Hashtable<Integer, Object> htRS = (Hashtable<Integer, Object>) iHT.next();

                   // The row is keyed by column index from 0. With a single-column select the last
                   // key is 0, so this is the year value.
                   String currentYear = htRS.get(htRS.size()-1)+"";
                   vTree.add(currentYear);
                   yearlist.add(currentYear);

                   year = new DefaultMutableTreeNode(currentYear);
                   top.add(year);
                   ArrayList<Hashtable<Integer, Object>> results2 =
                           EmisHelper.getDBMessage().query("SELECT distinct month FROM date  WHERE year='"+currentYear+"'");

                   //set months names and order to sort on
                   ArrayList<String> monthOrder = new ArrayList<String>();
                    monthOrder.add(0, "Jan");
                    monthOrder.add(1, "Feb");
                    monthOrder.add(2, "Mar");
                    monthOrder.add(3, "Apr");
                    monthOrder.add(4, "May");
                    monthOrder.add(5, "Jun");
                    monthOrder.add(6, "Jul");
                    monthOrder.add(7, "Aug");
                    monthOrder.add(8, "Sep");
                    monthOrder.add(9, "Oct");
                    monthOrder.add(10, "Nov");
                    monthOrder.add(11, "Dec");

                 //iterate through the months in calendar order and add the ones found for this year
                    for(int countera=0; countera<12; countera++){
                        Hashtable<Integer, Object> tempmonth = new Hashtable<Integer, Object>();
                        tempmonth.put(0, monthOrder.get(countera));
                        // Hashtable equality needs the same keys and values, so a month row
                        // matches only if it holds exactly one entry, key 0, whose value is the
                        // exact three-letter name below. Any other spelling or case never gets a
                        // node.
                        if(results2.contains(tempmonth)){
                            Hashtable<Integer, Object> htmonth = tempmonth;
                            String currentMonth = (String) htmonth.get(htmonth.size()-1);
                            //add the month to the tree
                            month = new DefaultMutableTreeNode(currentMonth);
                            year.add(month);
                            //get the days
                            ArrayList<Hashtable<Integer, Object>> results3 =
                            EmisHelper.getDBMessage().query("SELECT distinct day FROM date  WHERE year='"+year+"' AND month='"+htmonth.get(htmonth.size()-1)+"'");
                            // Days are tried from 1 to 31 against every returned row, so the nodes
                            // come out in numeric order. Both "7" and "07" match day 7; any other
                            // format is skipped, and a day stored both ways gets two nodes.
                            for(int counter=1;counter<32;counter++){
                                Iterator iHTday = results3.iterator();
                                while(iHTday.hasNext()){
                                    Hashtable<Integer, Object> htday = (Hashtable<Integer, Object>) iHTday.next();
                                    String currentDay = htday.get(htday.size()-1)+"";
                                    if(currentDay.equals(counter+"") || currentDay.equals("0"+counter)){
                                      day = new DefaultMutableTreeNode(currentDay);
                                      month.add(day);

                                    }
                                }
                        }
                        
                        }
                    }

                }
                // The tree is only assigned once every query has succeeded. The listeners below
                // attach to whatever setTree holds at that point.
                setTree = new JTree(top);
            }catch(Exception e){
                e.printStackTrace();
            }
        setTree.addTreeExpansionListener(new TreeExpansionListener() {
            
            public void treeCollapsed(TreeExpansionEvent evt) {
                tree_col_ActionPerformed(evt);
            }
            
            public void treeExpanded(TreeExpansionEvent evt) {
                tree_exp_ActionPerformed(evt);
            }
        });

        setTree.addMouseListener(new MouseListener() {

            // One click fires mousePressed and then mouseClicked, so the handler runs twice per
            // click. Each run builds a fresh model, so the table ends the same.
            public void mouseClicked(MouseEvent evt) {
                tree_mouse_ActionPerformed(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                
            }

            public void mouseExited(MouseEvent evt) {
                
            }

            public void mousePressed(MouseEvent evt) {
                tree_mouse_ActionPerformed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                
            }
        });
    }
    /**
     * Reloads the sent table for the tree path given, using the same path-to-query rules as the
     * mouse handler.
     */
    private void redrawTree(TreePath p){
        try{
            // TreePath.toString gives "[Sent Messages, 2015, Jan, 07]". After these replacements
            // and the split that becomes " Sent Messages", "2015", "Jan", "07 ". Element 0 is the
            // root and the last element keeps a trailing space. A label containing "-" or ", "
            // adds extra elements.
            String path = p.toString();
            path = path.replace('[',' ');
            path = path.replaceAll("]", " ");
            path = path.replaceAll(", ", "-");
            String[] pathElements = path.split("-");
            table_sent_model = new DefaultTableModel();
            table_sent.setModel(table_sent_model = new DefaultTableModel(
                new Object [][] {},
                new String [] {
                    "Send To", "Time Sent", "Number", "First Names", "Message", "Msg Status","Status Update","IDX"
                }
            ) {
            Class[] types = new Class [] {
            java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
            }
            } );
            // The auto-created sorter is replaced at once by sorter_sent, so newFilter and the
            // table share one sorter bound to the new model.
            table_sent.setAutoCreateRowSorter(true);
            sorter_sent = new TableRowSorter<TableModel>(table_sent_model);
            table_sent.setRowSorter(sorter_sent);
                MyItemListener myItemListener0 = new MyItemListener();
                TableColumn aColumn0 = table_sent.getColumnModel().getColumn(0);
                aColumn0.setHeaderRenderer(new CheckBoxHeader(myItemListener0));

                newFilter(table_sent, table_sent_model, sorter_sent);
                 table_sent.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
                table_sent_model.addTableModelListener(new TableModelListener() {

                public void tableChanged(TableModelEvent evt) {
                    table_sentActionPerformed(evt);
                }
            });
                String year = "";
                String month = "";
                String day = "";
                switch(pathElements.length){
                    case 2:
                        year = pathElements[1].trim();
                        break;
                    case 3:
                        year = pathElements[1];
                        month = pathElements[2].trim();
                        break;
                    case 4:
                        year = pathElements[1];
                        month = pathElements[2];
                        day = pathElements[3].trim();
                        break;
                    default: break;
                }
                String queryStr = "SELECT * FROM date ";
                // Depth 2 filters by year, depth 3 adds the month, and depth 4 adds the day.
                if(!year.equals("")){
                    if(!month.equals("")){
                        if(!day.equals("")){
                            queryStr += " WHERE year='"+year+"'"+" AND month='"+month+"'"+" AND day='"+day+"'";
                        }else{
                            queryStr += " WHERE year='"+year+"'"+" AND month='"+month+"'";
                        }
                    }else{
                        queryStr += " WHERE year='"+year+"'";
                    }
                }
                ArrayList<Hashtable<Integer, Object>> rel_rows = EmisHelper.getDBMessage().query(queryStr);
                Iterator rows = rel_rows.iterator();
                while(rows.hasNext()){
                    Hashtable<Integer,Object> row = (Hashtable<Integer,Object>) rows.next();
                    row.elements();
                Vector v = new Vector();
                // Column 0 starts unchecked. Row keys 3, 5, 6, 7, 8 fill Time Sent to Msg Status,
                // key 4 goes to Status Update and key 9 to IDX, so the model order differs from
                // the row order.
                v.add(false);
                v.add(row.get(3));
                v.add(row.get(5));
                v.add(row.get(6));
                v.add(row.get(7));
                v.add(row.get(8));
                v.add(row.get(4));
                v.add(row.get(9));
                   table_sent_model.addRow(v);
                }
            
        }catch(Exception e){e.printStackTrace();}
    }
    private void tree_mouse_ActionPerformed(MouseEvent evt){
        try{
            String[] pathElements;
            // A null event stands for selecting the root, so every sent message is loaded.
            if(evt == null){
                pathElements = new String[1];
                pathElements[0] = "Sent Messages";
            }else{
                System.out.println("mouse click reg");
                // If nothing is selected, p is null. The exception is caught below before the
                // table model is replaced, so the old rows stay.
                TreePath p = setTree.getSelectionPath();
                // Same parsing as in redrawTree: "[Sent Messages, 2015, Jan]" splits into " Sent
                // Messages", "2015", "Jan ".
                String path = p.toString();
                path = path.replace('[',' ');
                path = path.replaceAll("]", " ");
                path = path.replaceAll(", ", "-");
                pathElements = path.split("-");
                
            }
            
            table_sent_model = new DefaultTableModel();
            table_sent.setModel(table_sent_model = new DefaultTableModel(
                new Object [][] {},
                new String [] {
                    "Sent To", "Send Time", "Number", "First Names", "Message", "Msg Status", "Status Update","IDX"
                }
            ) {
            Class[] types = new Class [] {
java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };

            @Override
            public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
            }
            } );
            table_sent.setAutoCreateRowSorter(true);
            sorter_sent = new TableRowSorter<TableModel>(table_sent_model);
            table_sent.setRowSorter(sorter_sent);
                MyItemListener myItemListener0 = new MyItemListener();
                TableColumn aColumn0 = table_sent.getColumnModel().getColumn(0);
                aColumn0.setHeaderRenderer(new CheckBoxHeader(myItemListener0));
                newFilter(table_sent, table_sent_model, sorter_sent);
                table_sent.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));
                table_sent_model.addTableModelListener(new TableModelListener() {

                public void tableChanged(TableModelEvent evt) {
                    table_sentActionPerformed(evt);
                }
            });

                // This model has two listeners, the one above and this frame, so each change runs
                // both table_sentActionPerformed and tableChanged.
                table_sent.getModel().addTableModelListener(this);

                int total = screenSize.width;
                // The widths add up to 98% of the screen width, with the message column at half of
                // it.
                table_sent.getColumnModel().getColumn(0).setPreferredWidth(total/100*3);
                table_sent.getColumnModel().getColumn(1).setPreferredWidth(total/100*7);
                table_sent.getColumnModel().getColumn(2).setPreferredWidth(total/100*7);
                table_sent.getColumnModel().getColumn(3).setPreferredWidth(total/100*7);
                table_sent.getColumnModel().getColumn(4).setPreferredWidth(total/100*50);
                table_sent.getColumnModel().getColumn(5).setPreferredWidth(total/100*7);
                table_sent.getColumnModel().getColumn(6).setPreferredWidth(total/100*10);
                table_sent.getColumnModel().getColumn(7).setPreferredWidth(total/100*7);
                String year = "";
                String month = "";
                String day = "";
                // A length of 1 (the root, or a null event) or more than 4 falls to default and
                // leaves all three parts empty. The query then has no WHERE clause and loads every
                // row.
                switch(pathElements.length){
                    case 2:
                        // Each part is trimmed so the trailing space left on the last element does
                        // not reach the query.
                        year = pathElements[1].trim();
                        break;
                    case 3:
                        year = pathElements[1].trim();
                        month = pathElements[2].trim();
                        break;
                    case 4:
                        year = pathElements[1].trim();
                        month = pathElements[2].trim();
                        day = pathElements[3].trim();
                        break;
                    default: break;
                }
                String queryStr = "SELECT * FROM date ";
                // Month is only used when a year is present, and day only when both are, so the
                // filter always narrows from the year down.
                if(!year.equals("")){
                    if(!month.equals("")){
                        if(!day.equals("")){
                            queryStr += " WHERE year='"+year+"'"+" AND month='"+month+"'"+" AND day='"+day+"'";
                        }else{
                            queryStr += " WHERE year='"+year+"'"+" AND month='"+month+"'";
                        }
                    }else{
                        queryStr += " WHERE year='"+year+"'";
                    }
                }
                ArrayList<Hashtable<Integer, Object>> rel_rows = EmisHelper.getDBMessage().query(queryStr);
                Iterator rows = rel_rows.iterator();
                while(rows.hasNext()){
                    Hashtable<Integer,Object> row = (Hashtable<Integer,Object>) rows.next();
                    row.elements();
                Vector v = new Vector();
                v.add(false);
                v.add(row.get(3));
                v.add(row.get(5));
                v.add(row.get(6));
                v.add(row.get(7));
                v.add(row.get(8));
                v.add(row.get(4));
                v.add(row.get(9));
               
                   table_sent_model.addRow(v);
                }
                table_sent.repaint();
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * When visible is true the dialog is shown before config\prac.conf is read, so values it saves
     * are picked up by the read below.
     */
    private void configActionPer(boolean visible) {
        if (visible) {
            ConfigurationDialog dia = new ConfigurationDialog(this, true);
            dia.setVisible(true);
        }

        // A missing or unreadable file is ignored silently and the fields keep their current
        // values.
        try {
            BufferedReader in = new BufferedReader(new FileReader("config/prac.conf"));
            String str;
            while ((str = in.readLine()) != null) {
                process(str);
            }
            in.close();
        } catch (IOException e) {
        }

        // Proxy settings are JVM-wide system properties and a process-wide Authenticator, so they
        // affect every HTTP connection the program opens.
        if (pEn) {
            System.getProperties().put("proxySet", "true");
            Authenticator.setDefault(new ProxyAuthenticator(pUser, pPass));

            System.setProperty("http.proxyHost", pHost);
            System.setProperty("http.proxyPort", pPort);
            System.setProperty("http.proxyUser", pUser);
            System.setProperty("http.proxyPassword", pPass);

            // Builds a Basic auth header from user:pass in the platform default charset; user "a"
            // and pass "b" give "a:b", then "YTpi", then "Basic YTpi".
            String encoded = new String(Base64.encodeBase64(new String(pUser + ":" + pPass).getBytes()));
            base64encodedCredentials = "Basic " + encoded;
        } else {
            // Only proxySet is reset here; the http.proxy* properties and Authenticator from an
            // earlier call are left as they are.
            System.getProperties().put("proxySet", "false");

        }

    }

    /**
     * Shows the login dialog chosen by config\mode.conf: 1, or no readable file, gives
     * EmisPasswordDiag; 0 gives EmisLVLogin and any other digit EmisWebPassword, as at start.
     */
    private void emisActionPer() {
        int result = 1;
        try {
            BufferedReader in = new BufferedReader(new FileReader("config/mode.conf"));
            String str;
            // Only the first character of each line counts and the last line wins. An empty line
            // or one that starts with a non-digit is skipped.
            while ((str = in.readLine()) != null) {
                if (str.isEmpty() || !Character.isDigit(str.charAt(0))) continue;
                str = str.substring(0, 1);
                result = Integer.parseInt(str);
            }
            in.close();
        } catch (IOException e) {
        }
        if (result == 1) {
            EmisPasswordDiag x = new EmisPasswordDiag(this, true);

            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            // Centres the dialog; a 1920x1080 screen and a 400x300 dialog give x = 760, y = 390.
            int y_screen = ((int) (dim.getHeight()) - x.getHeight()) / 2;
            int x_screen = ((int) (dim.getWidth()) - x.getWidth()) / 2;
            x.setLocation(x_screen, y_screen);
            // end setting sizes

            x.setVisible(true);
        } else {
            JDialog x = result == 0 ? new EmisLVLogin(this, true) : new EmisWebPassword(this, true);

            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            int y_screen = ((int) (dim.getHeight()) - x.getHeight()) / 2;
            int x_screen = ((int) (dim.getWidth()) - x.getWidth()) / 2;
            x.setLocation(x_screen, y_screen);
            // end setting sizes

            x.setVisible(true);
        }
        // Shown once the dialog returns, whatever the user did in it.
        try {
            JOptionPane.showMessageDialog(this, "Changes will be applied on restart");
        } catch (Exception e) {
        }

    }

    private void configActionPerformed() {
        configActionPer(true);
    }

    private void tool_emis_detailsActionPerformed(java.awt.event.ActionEvent evt) {
        emisActionPer();
    }

    private void help_keysActionPerformed(java.awt.event.ActionEvent evt) {
        StatusDialog x = new StatusDialog(this, true);
        x.setVisible(true);
    }

    private void help_settingsActionPerformed(java.awt.event.ActionEvent evt) {
        HelpSettingsDialog x = new HelpSettingsDialog(this, true);
        x.setVisible(true);
    }

    private void help_supportActionPerformed(java.awt.event.ActionEvent evt) {
        JOptionPane.showMessageDialog(this, "Have a support question for us?\n " + "For the quickest response, please email support@msgworks.example.\n"
                + "Don't forget to include your name and postcode along with your question.\n"
                + "You may also contact us Mon-Fri 9:00-17:30 on 000 0000 0000 (Ext 1)", "Support", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Each call flips isG, so successive clicks switch between the group and the plain version of
     * the selected template.
     */
    private void tool_groupActionPerformed(java.awt.event.ActionEvent evt) {
        isG = !isG;
        // "Reminder1" becomes "Reminder1[g].template" or "Reminder1.template"; a null selection
        // becomes "null...".
        String x = (String) template_list.getSelectedItem();
        if (isG) {
            x += "[g].template";
        } else {

            x += ".template";
        }
        String boxtext = "";
        // If the file cannot be read the editor keeps its old text, but isG has still flipped.
        try {
            BufferedReader in = new BufferedReader(new FileReader("templates/" + x));
            String str;
            while ((str = in.readLine()) != null) {
                boxtext += str + "\n";
            }
            in.close();
            template_field.setText(boxtext);
        } catch (IOException e) {
        }
    }

    private void check_loginActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // On failure the trace is printed and any earlier sessionID entry stays in conResult.
            String sessionID = (String) DeepCopy.copy(EmisHelper.initConnect());

            Variant sesh[] = { new Variant(sessionID) };
            conResult.put("sessionID", sesh);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
    }

    private void restoreActionPerformed(java.awt.event.ActionEvent evt) {
        int choice = JOptionPane.showConfirmDialog(
                this,
                "This will restore the default set of templates, \ndo you want to continue ?",
                "Warning",
                JOptionPane.YES_NO_OPTION);
        // Copying overwrites the working templates with the ones in templates\backs. The first
        // IOException skips the remaining copies and the list reload.
        if (choice == JOptionPane.YES_OPTION)
            try {
                copy(new File("templates/backs/Reminder1.template"), new File("templates/Reminder1.template"));
                copy(new File("templates/backs/Reminder2.template"), new File("templates/Reminder2.template"));
                copy(new File("templates/backs/Cancellation1.template"), new File("templates/Cancellation1.template"));
                copy(new File("templates/backs/Group1.template"), new File("templates/Group1.template"));
                copy(new File("templates/backs/Reminder1.template"), new File("templates/Reminder1.template"));
                copy(new File("templates/backs/Recall1.template"), new File("templates/Recall1.template"));
                copy(new File("templates/backs/Recall2.template"), new File("templates/Recall2.template"));
                copy(new File("templates/backs/Reminder1.template"), new File("templates/Reminder1.template"));
                copy(new File("templates/backs/HygienistRecall1.template"), new File("templates/HygienistRecall1.template"));
                copy(new File("templates/backs/NewPatient.template"), new File("templates/NewPatient.template"));
                // The combo list is rebuilt from index.conf, one template name per line.
                BufferedReader in = new BufferedReader(new FileReader("templates/index.conf"));
                String str = null;
                ArrayList<String> temps = new ArrayList<String>();
                while ((str = in.readLine()) != null) {
                    temps.add(str);
                }
                in.close();
                String[] t = new String[temps.size()];
                java.util.Iterator i = temps.iterator();
                int count = 0;
                while (i.hasNext()) {
                    t[count] = (String) i.next();
                    count++;
                }
                template_list.setModel(new DefaultComboBoxModel(t));
                templateListActionPerformed(null);
            } catch (IOException e) {
            }
    }

    /**
     * The destination is truncated before copying. read returns -1 at end of stream, which ends
     * the loop.
     */
    void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Fills the template placeholders from the first ticked row of the table for the current tab
     * and shows the result in a dialog.
     */
    private void msg_previewActionPerformed(java.awt.event.ActionEvent evt) {
        int nSel = 0;
        String reminderstring = template_field.getText();
        int i = pane_main.getSelectedIndex();
        DefaultTableModel model = null;
        // Tab 0 is the main list, 1 appointments, 2 follows combo_select, 4 private contacts. Any
        // other tab leaves model null, and the raw template text is shown.
        switch (i) {
        case MAIN:
            model = table_main_model;
            nSel = 1;
            break;
        case APP:
            model = table_appointment_model;
            nSel = 2;
            break;
        case SEL:
            // combo
            if (combo_select.getSelectedIndex() == 0) {
                model = table_main_model;
                nSel = 1;
            } else if (combo_select.getSelectedIndex() == 1) {
                model = table_appointment_model;
                nSel = 2;
            } else {
                model = table_private_model;
                nSel = 3;
            }
            break;
        case PRIV:
            model = table_private_model;
            nSel = 3;
            break;
        }
        if (model != null) {
            int counter = model.getRowCount();
            int value = 0;
            boolean firstfound = false;
            // value stays 0 when no row is ticked, so the first row is previewed.
            for (int row = 0; row < counter && !firstfound; row++) {
                Vector rowVals = new Vector();
                rowVals.add(model.getValueAt(row, 0));
                String stringVal = rowVals.get(0).toString();
                if (stringVal.equals("true")) {
                    value = row;
                    firstfound = true;
                }// end if.
            }// end for.
            // An empty table falls back to the sample values in field_set_static.
            if (model.getRowCount() > 0) {
                Vector v = new Vector();
                int columnCount = model.getColumnCount();
                for (int col = 0; col < columnCount; col++) {
                    v.add(model.getValueAt(value, col));
                }
                // Column positions differ per table. Placeholders that a table has no data for
                // become a single space, so no tag is left in the message.
                if (nSel == 1) {
                    // replaceAll treats its replacement as a regex replacement string, so a "$" or
                    // backslash in a cell value is read as a group reference or escape.
                    reminderstring = reminderstring.replaceAll("<First Names>", "" + v.get(1));
                    reminderstring = reminderstring.replaceAll("<Surname>", "" + v.get(2));
                    reminderstring = reminderstring.replaceAll("<Calling Name>", "" + v.get(3));
                    reminderstring = reminderstring.replaceAll("<Title>", "" + v.get(4));
                    reminderstring = reminderstring.replaceAll("<Mobile>", getOnlyNumerics("" + v.get(5)));
                    reminderstring = reminderstring.replaceAll("<Home>", getOnlyNumerics("" + v.get(6)));
                    reminderstring = reminderstring.replaceAll("<Work>", getOnlyNumerics("" + v.get(7)));
                    reminderstring = reminderstring.replaceAll("<PostCode>", "" + v.get(8));
                    reminderstring = reminderstring.replaceAll("<DateOfBirth>", "" + v.get(9));
                    reminderstring = reminderstring.replaceAll("<Appt Date>", " ");
                    reminderstring = reminderstring.replaceAll("<Appt Time>", " ");
                    reminderstring = reminderstring.replaceAll("<Email>", " ");
                    reminderstring = reminderstring.replaceAll("<Custom Field 1>", " ");
                } else if (nSel == 2) {
                    reminderstring = reminderstring.replaceAll("<First Names>", "" + v.get(1));
                    reminderstring = reminderstring.replaceAll("<Surname>", "" + v.get(2));
                    reminderstring = reminderstring.replaceAll("<Title>", "" + v.get(3));
                    // In the appointment table 7 is mobile, 8 home and 9 work.
                    reminderstring = reminderstring.replaceAll("<Mobile>", getOnlyNumerics("" + v.get(7)));
                    reminderstring = reminderstring.replaceAll("<Home>", getOnlyNumerics("" + v.get(8)));
                    reminderstring = reminderstring.replaceAll("<Work>", getOnlyNumerics("" + v.get(9)));
                    // Column 6 is passed as a String; mode 0 yields the doctor's name and mode 1
                    // the title.
                    reminderstring = reminderstring.replaceAll("<Dr Name>", transformDbIDToDr2((String) v.get(6), 0));
                    reminderstring = reminderstring.replaceAll("<Dr Title>", transformDbIDToDr2((String) v.get(6), 1));
                    reminderstring = reminderstring.replaceAll("<Appt Date>", "" + v.get(4));
                    reminderstring = reminderstring.replaceAll("<Appt Time>", "" + v.get(5));
                    reminderstring = reminderstring.replaceAll("<Email>", " ");
                    reminderstring = reminderstring.replaceAll("<Custom Field 1>", " ");
                    reminderstring = reminderstring.replaceAll("<PostCode>", " ");
                    reminderstring = reminderstring.replaceAll("<Calling Name>", "" + v.get(10));
                    try {
                        if (reminderstring.contains("<Number of Appts>")) {
                            int numberSelected = calculateApps(v, table_appointment_model);
                            // -50 is the failure value from calculateApps. Throwing skips both
                            // count and first-time replacement, so those tags stay in the preview.
                            if (numberSelected == -50) {
                                throw new Exception();
                            }
                            reminderstring = reminderstring.replaceAll("<Number of Appts>", "" + numberSelected);
                        }
                        if (reminderstring.contains("<First Appt Time>")) {
                            String firstAppTime = calculateFirstApp(v, table_appointment_model);
                            reminderstring = reminderstring.replaceAll("<First Appt Time>", "" + firstAppTime);
                        }
                    } catch (Exception e) {
                        System.err.println(e);
                    }
                } else {
                    // new contacts
                    reminderstring = reminderstring.replaceAll("<First Names>", "" + v.get(1));
                    reminderstring = reminderstring.replaceAll("<Surname>", "" + v.get(2));
                    reminderstring = reminderstring.replaceAll("<Calling Name>", " ");
                    reminderstring = reminderstring.replaceAll("<Title>", " ");
                    reminderstring = reminderstring.replaceAll("<Mobile>", getOnlyNumerics("" + v.get(4)));
                    reminderstring = reminderstring.replaceAll("<Home>", getOnlyNumerics("" + v.get(5)));
                    reminderstring = reminderstring.replaceAll("<Work>", getOnlyNumerics("" + v.get(6)));
                    reminderstring = reminderstring.replaceAll("<PostCode>", " ");
                    reminderstring = reminderstring.replaceAll("<Appt Date>", " ");
                    reminderstring = reminderstring.replaceAll("<Appt Time>", " ");
                    reminderstring = reminderstring.replaceAll("<Email>", "" + v.get(3));
                    reminderstring = reminderstring.replaceAll("<Custom Field 1>", "" + v.get(8));
                    // the Contact Book's own field names, as the send merges them
                    reminderstring = reminderstring.replaceAll("<First Name>", "" + v.get(1));
                    reminderstring = reminderstring.replaceAll("<Last Name>", "" + v.get(2));
                    reminderstring = reminderstring.replaceAll("<E-mail Address>", "" + v.get(3));
                    reminderstring = reminderstring.replaceAll("<Mobile Phone>", getOnlyNumerics("" + v.get(4)));
                    reminderstring = reminderstring.replaceAll("<Home Phone>", getOnlyNumerics("" + v.get(5)));
                    reminderstring = reminderstring.replaceAll("<Business Phone>", getOnlyNumerics("" + v.get(6)));
                    reminderstring = reminderstring.replaceAll("<Home Street>", "" + v.get(7));
                }
                // other variables

                reminderstring = reminderstring.replaceAll("<Practice Name>", pra);
                reminderstring = reminderstring.replaceAll("<Practice Number>", pho);
                reminderstring = reminderstring.replaceAll("<Receptionist Name>", rec);
            } else {
                reminderstring = reminderstring.replaceAll("<First Names>", field_set_static.get("fname"));
                reminderstring = reminderstring.replaceAll("<Surname>", field_set_static.get("sname"));
                reminderstring = reminderstring.replaceAll("<Calling Name>", field_set_static.get("cname"));
                reminderstring = reminderstring.replaceAll("<Title>", field_set_static.get("title"));
                reminderstring = reminderstring.replaceAll("<Mobile>", field_set_static.get("wnumber"));
                reminderstring = reminderstring.replaceAll("<Home>", field_set_static.get("hnumber"));
                reminderstring = reminderstring.replaceAll("<Work>", field_set_static.get("wnumber"));
                reminderstring = reminderstring.replaceAll("<PostCode>", " ");
                reminderstring = reminderstring.replaceAll("<Appt Date>", " ");
                reminderstring = reminderstring.replaceAll("<Appt Time>", " ");
                reminderstring = reminderstring.replaceAll("<Email>", "email@msgworks.example");
                reminderstring = reminderstring.replaceAll("<Custom Field 1>", " ");
                reminderstring = reminderstring.replaceAll("<Dr Name>", field_set_static.get("dname"));
                reminderstring = reminderstring.replaceAll("<Dr Title>", field_set_static.get("dtitle"));

                reminderstring = reminderstring.replaceAll("<Practice Name>", field_set_static.get("pname"));
                reminderstring = reminderstring.replaceAll("<Practice Number>", field_set_static.get("pnumber"));
                reminderstring = reminderstring.replaceAll("<Receptionist Name>", field_set_static.get("rname"));

            }
        }
        try {
            JOptionPane.showMessageDialog(this, "" + reminderstring, "Message preview : ", JOptionPane.INFORMATION_MESSAGE);

        } catch (Exception e) {

        }
    }

    private void helpActionPerformed(ActionEvent evt) {
        String help = getHelp(0);
        JOptionPane.showMessageDialog(this, help, "Msgworks TXT4emis : " + versionmain, JOptionPane.INFORMATION_MESSAGE);
    }

    private void button_add_contactActionPerformed(ActionEvent evt) {
        AddContactDiag dia = new AddContactDiag(this, true);
        dia.setVisible(true);
        // refresh
        try {
            // The modal dialog returns before this runs, so a contact added there shows in the
            // reload. Any failure leaves the table partly filled, with no message.
            ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDBMessage().query("SELECT * FROM private_contacts");
            java.util.Iterator ai = results.iterator();
            Hashtable<Integer, Object> current;
            table_private_model.setRowCount(0);
            while (ai.hasNext()) {
                current = (Hashtable<Integer, Object>) ai.next();
                Vector v = new Vector();
                // Column 0 is the unticked selection box, followed by 8 database columns.
                v.add(false);

                for (int i = 0; i < 8; i++) {
                    v.add((String) current.get(i));
                }
                table_private_model.addRow(v);
            }
        } catch (Exception e) {

        }

    }

    private void button_updateActionPerformed(java.awt.event.ActionEvent evt) {
        updateStatuses();
    }

    private void button_deleteMessageEvent(java.awt.event.ActionEvent evt) {
        int n = JOptionPane
                .showConfirmDialog(
                        this,
                        "This will delete currently selected messages\n\n" +
                                "Please be aware this will NOT effect the actual status of any\nmessages but simply remove it from being shown in the list\n" +
                                "Be sure the messages being deleted are ok to be discarded.\n\nContinue?",
                        "Warning",
                        JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION) {
            // Each ticked row is deleted in its own statement. A failed delete is printed and the
            // remaining rows are still processed.
            int rows = table_sent_model.getRowCount();
            for (int i = 0; i < rows; i++) {
                // Column 0 is unboxed to a primitive boolean, so a null cell throws.
                boolean isSel = (boolean) table_sent_model.getValueAt(i, 0);
                if (isSel) {
                    // quotes are doubled so the id cannot break out of the SQL literal
                    String idx = String.valueOf(table_sent_model.getValueAt(i, 7)).replace("'", "''");
                    String updStr = "DELETE FROM date WHERE idx='" + idx + "'";
                    try {
                        EmisHelper.getDBMessage().update(updStr);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // The table is rebuilt from the database instead of removing rows in place, so it
                // matches what is actually stored.
                ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDBMessage().query(
                        "SELECT time, number, name, msg, status, last_update, idx FROM date");
                java.util.Iterator ai = results.iterator();
                Hashtable<Integer, Object> current;
                table_sent_model.setRowCount(0);
                while (ai.hasNext()) {
                    current = (Hashtable<Integer, Object>) ai.next();
                    Vector v = new Vector();
                    v.add(false);

                    // 7 matches the number of columns in the SELECT list.
                    for (int i = 0; i < 7; i++) {
                        current.get(i).toString();
                        v.add((String) current.get(i));
                    }
                    table_sent_model.addRow(v);
                }
                // The tree is rebuilt and reattached so it reflects the reloaded rows.
                buildTree();
                jScrollPane5.setViewportView(setTree);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void button_import_contactActionPerformed(java.awt.event.ActionEvent evt) {

        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(new CSVFilter());
        int option = chooser.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            if (chooser.getSelectedFile() != null) {
                try {
                    String path = chooser.getSelectedFile().getCanonicalPath();
                    CSVReader reader = new CSVReader(new FileReader(path));
                    List csvlist = reader.readAll();
                    Iterator csvi = csvlist.iterator();
                    int fname = -1, lname = -1, email = -1, mobile = -1, work = -1, home = -1, home_ad = -1, cust = -1;
                    int wit = 0;
                    while (csvi.hasNext()) {
                        String[] fields = (String[]) csvi.next();

                        // The first line holds the column headers
                        if (wit == 0) {
                            boolean foundinfo = false;
                            for (int i = 0; i < fields.length; i++) {
                                if (fields[i].compareTo("First Name") == 0) {
                                    fname = i;
                                } else if (fields[i].compareTo("Last Name") == 0) {
                                    lname = i;
                                } else if (fields[i].compareTo("E-mail Address") == 0) {
                                    email = i;
                                } else if (fields[i].compareTo("Home Street") == 0) {
                                    home_ad = i;
                                } else if (fields[i].compareTo("Home Phone") == 0) {
                                    home = i;
                                } else if (fields[i].compareTo("Business Phone") == 0) {
                                    work = i;
                                } else if (fields[i].compareTo("Mobile Phone") == 0) {
                                    mobile = i;
                                } else if (fields[i].compareTo("Custom Field 1") == 0) {
                                    cust = i;
                                } else {
                                    if (!foundinfo) {
                                        JOptionPane.showMessageDialog(this, "Failed to import some fields");
                                        foundinfo = true;
                                    }
                                }
                            }
                            wit++;
                        } else {
                            Vector v = new Vector();
                            v.add(false);
                            String fnamea;
                            if (fname >= 0) {
                                v.add(fields[fname]);
                                fnamea = fields[fname];
                            } else {
                                fnamea = "no data";
                                v.add("no data");
                            }
                            String lnamea;
                            if (lname >= 0) {
                                v.add(fields[lname]);
                                lnamea = fields[lname];
                            } else {
                                lnamea = "no data";
                                v.add("no data");
                            }
                            String emaila;
                            if (email >= 0) {
                                emaila = fields[email];
                                v.add(fields[email]);
                            } else {
                                emaila = "no data";
                                v.add("no data");
                            }
                            String mobilea;
                            if (mobile >= 0) {
                                mobilea = fields[mobile];
                                v.add(fields[mobile]);
                            } else {
                                mobilea = "no data";
                                v.add("no data");
                            }
                            String homea;
                            if (home >= 0) {
                                v.add(fields[home]);
                                homea = fields[home];
                            } else {
                                homea = "no data";
                                v.add("no data");
                            }
                            String worka;
                            if (work >= 0) {
                                worka = fields[work];
                                v.add(fields[work]);
                            } else {
                                worka = "no data";
                                v.add("no data");
                            }
                            String home_ada;
                            if (home_ad >= 0) {
                                home_ada = fields[home_ad];
                                v.add(fields[home_ad]);
                            } else {
                                home_ada = "no data";
                                v.add("no data");
                            }
                            String custa;
                            if (cust >= 0) {
                                custa = fields[cust];
                                v.add(fields[cust]);
                            } else {
                                custa = "no data";
                                v.add("no data");
                            }
                            table_private_model.addRow(v);
                            // Single quotes are doubled so that values cannot break out of the SQL literals
                            String update = ("INSERT INTO private_contacts (first_name,last_name,email,mobile_number,home_number,work_number,home_address,custom_1) VALUES ('" + fnamea.replace("'", "''") + "','" + lnamea.replace("'", "''") + "','" + emaila.replace("'", "''") + "','" + mobilea.replace("'", "''") + "','" + homea.replace("'", "''") + "','" + worka.replace("'", "''") + "','" + home_ada.replace("'", "''") + "','" + custa.replace("'", "''") + "')");
                            try {
                                EmisHelper.getDBMessage().update(update);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void message_countActionPerformed() {
        DefaultTableModel model = null;
        switch (pane_main.getSelectedIndex()) {
            case MAIN:
                model = table_main_model;
                break;
            case APP:
                model = table_appointment_model;
                break;
            case SEL:
                if (combo_select.getSelectedIndex() == 0) {
                    model = table_main_model;
                } else {
                    if (combo_select.getSelectedIndex() == 1) {
                        model = table_appointment_model;
                    } else {
                        model = table_private_model;
                    }
                }
                break;
            case SEND:
                model = table_sent_model;
                break;
            case PRIV:
                model = table_private_model;
                break;
            default:
                model = table_appointment_model;
        }
        int total = 0;
        int rows = model.getRowCount();
        for (int countall = 0; countall < rows; countall++) {
            if ((Boolean) model.getValueAt(countall, 0)) {
                total++;
            }
        }
        message_count.setText("Message Counter: " + total);

    }

    private void button_del_contactActionPerformed(java.awt.event.ActionEvent evt) {
        int n = JOptionPane.showConfirmDialog(this, "This will delete currently selected contacts, continue?", "Warning", JOptionPane.YES_NO_OPTION);
        if (n == 0) {
            int rows = table_private_model.getRowCount();
            for (int i = 0; i < rows; i++) {
                if ((Boolean) table_private_model.getValueAt(i, 0)) {
                    String updStr = "DELETE FROM private_contacts WHERE first_name='" + String.valueOf(table_private_model.getValueAt(i, 1)).replace("'", "''") + "'" + " AND last_name='" + String.valueOf(table_private_model.getValueAt(i, 2)).replace("'", "''") + "'";
                    try {
                        EmisHelper.getDBMessage().update(updStr);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDBMessage().query("SELECT * FROM private_contacts");
                Iterator ai = results.iterator();
                table_private_model.setRowCount(0);
                while (ai.hasNext()) {
                    Hashtable<Integer, Object> current = (Hashtable) ai.next();
                    Vector v = new Vector();
                    v.add(false);
                    for (int i = 0; i < 8; i++) {
                        v.add((String) current.get(i));
                    }
                    table_private_model.addRow(v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int idx_custom = 0;

    private void custom_msgActionPerformed(java.awt.event.ActionEvent evt) {
        CustomMessageDiag dia = new CustomMessageDiag(this, true, pUser, pPass);
        dia.setVisible(true);
        String s = "SELECT * FROM date WHERE idx=" + idx_custom;
        try {
            System.out.println(s);
            ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDBMessage().query(s);
            Iterator<Hashtable<Integer, Object>> i = results.iterator();
            while (i.hasNext()) {
                Hashtable<Integer, Object> ht = i.next();
                Vector v = new Vector();
                v.add(false);
                v.add((String) ht.get(4));
                v.add((String) ht.get(5));
                v.add((String) ht.get(6));
                v.add((String) ht.get(3));
                v.add((String) ht.get(7));
                v.add((String) ht.get(8));
            }
        } catch (Exception e) {
            System.out.println(e + " sql error");
        }
        buildTree();
        jScrollPane5.setViewportView(setTree);
        pane_main.setSelectedIndex(SEND);


        tree_mouse_ActionPerformed(null);
    }

    private void finishNodes(String year, String month, String day) {
        TreePath tpYear = setTree.getNextMatch(year, 0, Position.Bias.Forward);
        if (tpYear != null) {
            System.out.println("nodes tpYear != null");
            finishNodes_M(year, month, day);
        } else {
            System.out.println("nodes tpYear == null");
            DefaultMutableTreeNode yearNode = new DefaultMutableTreeNode(year.trim());
            TreePath path = setTree.getNextMatch("2", 0, Position.Bias.Forward);
            MutableTreeNode node = (MutableTreeNode) path.getLastPathComponent();
            ((DefaultTreeModel) setTree.getModel()).insertNodeInto(yearNode, node, node.getChildCount());
            finishNodes_M(year, month, day);
        }
    }

    private void finishNodes_M(String year, String month, String day) {
        TreePath path = setTree.getNextMatch(month, 0, Position.Bias.Forward);
        if (path != null) {
            System.out.println("nodes tpMonth != null");
            finishNodes_D(year, month, day);
        } else {
            System.out.println("nodes tpMonth != null");
            DefaultMutableTreeNode mNode = new DefaultMutableTreeNode(month);
            TreePath path_month = setTree.getNextMatch(year, 0, Position.Bias.Forward);
            MutableTreeNode node = (MutableTreeNode) path_month.getLastPathComponent();
            ((DefaultTreeModel) setTree.getModel()).insertNodeInto(mNode, node, node.getChildCount());
            finishNodes_D(year, month, day);
        }
    }

    private void finishNodes_D(String y, String m, String d) {
        TreePath path = setTree.getNextMatch(d, 0, Position.Bias.Forward);
        if (path == null) {
            DefaultMutableTreeNode mNode = new DefaultMutableTreeNode(d);
            TreePath path_month = setTree.getNextMatch(m, 0, Position.Bias.Forward);
            MutableTreeNode node = (MutableTreeNode) path_month.getLastPathComponent();
            ((DefaultTreeModel) setTree.getModel()).insertNodeInto(mNode, node, node.getChildCount());
        }
    }

    //Exit program
    private void exitActionPerformed(java.awt.event.ActionEvent evt) {

        int n = JOptionPane.showConfirmDialog(this, "Are you sure you want to exit?", "Goodbye", JOptionPane.YES_NO_OPTION);
        if (n == 0) {
            System.exit(1);
        }
    }

    //Apply one key:value configuration line
    private void process(String line) {
        String[] parts = line.split(":");

        if (parts[0].compareTo("rec") == 0) {
            try {
                rec = parts[1];
            } catch (Exception e) {
                rec = "";
            }
        }
        if (parts[0].compareTo("portnum") == 0) {
            try {
                RUNPORT = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                RUNPORT = 19666;
            }
        } else if (parts[0].compareTo("pra") == 0) {
            try {
                pra = parts[1];
            } catch (Exception e) {
                pra = "";
            }
        } else if (parts[0].compareTo("pho") == 0) {
            try {
                pho = parts[1];
            } catch (Exception e) {
                pho = "";
            }
        } else if (parts[0].compareTo("wit") == 0) {
            within = Integer.parseInt(parts[1]);
            withinDay = within / 24 / 60;
            java.util.Date x = new java.util.Date();
            java.util.Date returndd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate() + withinDay);
            fromCalendar.setDate(returndd);//for calendar
            toCalendar.setDate(returndd);
        } else if (parts[0].compareTo("lan") == 0) {
            lan = Integer.parseInt(parts[1]);
        } else if (parts[0].compareTo("eac") == 0) {
            try {
                emailAccount = parts[1];
            } catch (Exception e) {
                emailAccount = "";
            }
        } else if (parts[0].compareTo("pin") == 0) {
            try {
                passPin = TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), parts[1]);
            } catch (Exception e) {
                System.out.println(e);
                passPin = "";
            }
        } else if (parts[0].compareTo("arc") == 0) {
            try {
                area_code = parts[1];
            } catch (Exception e) {
                area_code = "";
            }
        } else if (parts[0].compareTo("cco") == 0) {
            try {
                countrycode = parts[1];
            } catch (Exception e) {
                countrycode = "";
            }
        } else if (parts[0].compareTo("pen") == 0) {
            if (parts[1].compareTo("true") == 0) {
                pEn = true;
            } else {
                pEn = false;
            }
        } else if (parts[0].compareTo("phn") == 0) {
            try {
                pHost = parts[1];
            } catch (Exception e) {
                pHost = "";
            }
        } else if (parts[0].compareTo("ppo") == 0) {
            try {
                pPort = parts[1];
            } catch (Exception e) {
                pPort = "";
            }
        } else if (parts[0].compareTo("pus") == 0) {
            try {
                pUser = parts[1];
            } catch (Exception e) {
                pUser = "";
            }
        } else if (parts[0].compareTo("ppa") == 0) {
            try {
                pPass = TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), parts[1]);
            } catch (Exception e) {
                pPass = "";
            }
        } else if (parts[0].compareTo("debugmode") == 0) {
            try {
                if (parts[1].equals("1")) {
                    debugmode = true;
                    EmisHelper.setdebug(true);
                }
            } catch (Exception e) {
                debugmode = false;
            }
        } else if (parts[0].compareTo("zzo") == 0) {
            try {
                zzover = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                zzover = 0;
            }
        } else if (parts[0].compareTo("valnum") == 0) {
            try {
                String[] temphold = parts[1].split(",");
                for (String token : temphold) {
                    validNum.add(token);
                }
            } catch (Exception e) {
                validNum = null;
            }
        } else if (parts[0].compareTo("valmobnum") == 0) {
            try {
                String[] temphold = parts[1].split(",");
                for (String token : temphold) {
                    validMobNum.add(token);
                }
            } catch (Exception e) {
                validMobNum = null;
            }
        }
    }

    // Returns -50 when the table has no appointment time column
    private int calculateApps(Hashtable<String, String> current_patient, DefaultTableModel table_model) {
        if (table_model.getColumnName(5).compareTo("Appt Time") != 0) {
            return -50;
        }
        int numberSelected = 0;
        int rowTotal = table_model.getRowCount();
        for (int row = 0; row < rowTotal; row++) {
            if ((Boolean) table_model.getValueAt(row, 0)) {
                numberSelected++;
            }
        }
        return numberSelected;
    }

    private int calculateApps(Vector current_patient, DefaultTableModel table_model) {
        if (table_model.getColumnName(5).compareTo("Appt Time") != 0) {
            return -50;
        }
        int numberSelected = 0;
        int rowTotal = table_model.getRowCount();
        for (int row = 0; row < rowTotal; row++) {
            if ((Boolean) table_model.getValueAt(row, 0)) {
                if (((String) table_model.getValueAt(row, 2)).compareTo((String) current_patient.get(2)) == 0 && ((String) table_model.getValueAt(row, 7)).compareTo((String) current_patient.get(7)) == 0) {
                    numberSelected++;
                }
            }
        }
        return numberSelected;
    }

    private String calculateFirstApp(Hashtable<String, String> current_patient, DefaultTableModel table_model) {
        if (table_model.getColumnName(5).compareTo("Appt Time") != 0) {
            return null;
        }
        String first = null;
        int rowTotal = table_model.getRowCount();
        for (int row = 0; row < rowTotal; row++) {
            if ((Boolean) table_model.getValueAt(row, 0)) {
                if (first == null) {
                    String time = (String) table_model.getValueAt(row, 5);
                    first = time;
                } else {
                    String time = (String) table_model.getValueAt(row, 5);
                    if (Integer.parseInt(time.replaceAll(":", "")) < Integer.parseInt(first.replaceAll(":", ""))) {
                        first = time;
                    }
                }
            }
        }
        return first;
    }

    private String calculateFirstApp(Vector current_patient, DefaultTableModel table_model) {
        if (table_model.getColumnName(5).compareTo("Appt Time") != 0) {
            return null;
        }
        String first = null;
        int rowTotal = table_model.getRowCount();
        for (int row = 0; row < rowTotal; row++) {
            if ((Boolean) table_model.getValueAt(row, 0)) {
                if (((String) table_model.getValueAt(row, 2)).compareTo((String) current_patient.get(2)) == 0) {
                    if (first == null) {
                        String time = (String) table_model.getValueAt(row, 5);
                        first = time;
                    } else {
                        String time = (String) table_model.getValueAt(row, 5);
                        if (Integer.parseInt(time.replaceAll(":", "")) < Integer.parseInt(first.replaceAll(":", ""))) {
                            first = time;
                        }
                    }
                }
            }
        }
        return first;
    }

    private void insertActionPerformed(java.awt.event.ActionEvent evt) {

        template_field.append("<" + (String) field_list.getSelectedItem() + ">");
    }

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
			Variant sessionVariant[] = new Variant[1];
			sessionVariant[0] = new Variant(sessionID);
			conResult.put("sessionID", sessionVariant);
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
			String bookings = (String) DeepCopy.copy(EmisHelper.getBookedPatient(tempWithin, before));
			if (!bookings.contains("null")) {
				nodes2 = EmisHelper.parseBookedString(bookings);
				nodes2 = EmisHelper.dbToHashTable("appointments");
			} else {
				System.out.println("Bookings contains null");
				System.out.println("Bookings :" + bookings);
				nodes2 = EmisHelper.parseBookedString(bookings);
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
				Hashtable<Integer,Object> current = ai.next();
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
				if (((tupleDate.before(toDate)) || (sameDay(tupleDate, toDate))) && ((tupleDate.after(fromDate)) || (sameDay(tupleDate, fromDate)))) {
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
			playSound("sounds/muswinstart.wav");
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
		// isG true loads the "[g]" variant of the selected template, as every other read does.
		if (isG) {
			currentFile = ((String)template_list.getSelectedItem())+"[g].template";
		} else {
			currentFile = ((String)template_list.getSelectedItem())+".template";
		}
		String boxtext = "", str;
		try {
			  BufferedReader in = new BufferedReader(new FileReader("templates/"+currentFile));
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
	private void removeOldAppointments() {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date newDate = new java.util.Date();
		String strdate = dateformat.format(newDate);
		// A yyyy-MM-dd string compares in the same order as the dates it names.
		String query = "DELETE FROM appointments WHERE app_date < '"+strdate+"'";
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
				
				int total_number_rows = table_main_model.getRowCount();	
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
				
				// Reached only on success; after an exception the catch resets the cursor.
				Cursor decursor = new Cursor(Cursor.DEFAULT_CURSOR);
				setCursor(decursor);
			} catch (Exception e) {
				System.out.println("problem with getChanged "+e);
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(this, "Patient details could not be updated. Detail : " + e);
			}
		}
	}

	public static String dateToWrite() {
		Format formatter = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date dateback = new java.util.Date();
        // yesterday's date
        dateback.setDate(dateback.getDate() - 1);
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

/**
 * Sends messages to the selected patients
 * 
 * @param evt 
 * 	 		Trigger
 */
    private void submitActionPerformed(ActionEvent evt) { 
       //change icon to busy
   	   button_send.setIcon(createImageIcon("Images/sendingbutton.gif"));
   	   button_send.setRolloverIcon(createImageIcon("Images/sendingbutton.gif"));
       button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
       button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));  
	   pane_search.setVisible(false);
	   ArrayList<String> listNums = new ArrayList<String>();
		 if (group_message_box.isSelected()) {
			 int continueMethod =JOptionPane.showConfirmDialog(this, "You have selected to send a 'Group' message to these patients.\nOnly one message will be sent, but all will be marked as sent.");
				if (continueMethod!=JOptionPane.OK_OPTION) {
					button_send.setIcon(createImageIcon("Images/readybutton.gif"));
					button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
				    button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
				    button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
					return;
				}
			 
		 }
		 com.zenralia.sms.AdepteoSoapStub  t = null;
       	 URL url = null;
       	Service service = null;
       	try {
       		url = new URL("http://soap.ZenraLia.com/server.php");
       	   } catch (MalformedURLException e1) {
       		e1.printStackTrace();
       	   }
       	                   
         try
           {
             t = new com.zenralia.sms.AdepteoSoapStub(url, service);
           }
           catch (Exception f)
           {
             System.out.println("error1");
           }  	   
         //now set up the timestamp
         String key = getDateTime();  
         //generate the password
         String s = generate_pass(passPin, key);
    
         ArrayList<java.util.Hashtable<String,String>> ar_msgs= new ArrayList<java.util.Hashtable<String,String>>();
         
         
         //get the index of the tabs
         Boolean stableMain=false;
         //check the sub table
         if (pane_main.getSelectedIndex()==SEL) {
         if (combo_select.getSelectedIndex()==0) {
        	 stableMain=true;
         } else {
        	 stableMain=false;
         }
         }
         ArrayList<String> errs= new ArrayList<String>();
         try {
        	//check which tab has been selected
       	  DefaultTableModel model=null;
           
       	  int mselected=0;
            boolean showCounter=true;
       	  switch(pane_main.getSelectedIndex())
       	  {
       	    case MAIN :
       	                  model = table_main_model;
       	                  mselected=0;
       	                  break;
       	    case APP :
       	                   model = table_appointment_model;
       	                   mselected=1;
       	                   break;
       	    case SEL :
       	                  if (stableMain) {
       	                      model = table_main_model;
       	                      mselected=0;
       	                  } else {
           	                  if (combo_select.getSelectedIndex()==1) {

           	                   model = table_appointment_model;
           	                   mselected=1;
           	                  } else {

           	                   model = table_private_model;
           	                   mselected=5;
           	                  }
       	                  }
       	                  break;
       	    case 3 : {
       	    	  // this is the resend method ask if they want to resend the original message or use the template...
       	    	 Object[] options = {"Resend", "Use template " + (String) template_list.getSelectedItem(),"Cancel"};
       	    	 int n = JOptionPane.showOptionDialog(this,"Resend original message ?","Resend Options",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null, options,options[2]);  
       	    	 if (n==0) {
       	    		 //resend the original message
       	    	 mselected=-1;
       	    	 	
       	    	 } else if (n==1) {
       	    		//use the template 
       	    		 mselected=4;
       	    		
       	    	 } else {
       	    		 //cancels
       	    		 mselected=-2;
       	    		 showCounter=false;
       	    	 }

       	    	 model=table_sent_model;
       	    	 break;
       	    }
       	    case PRIV :
       	                    model = table_private_model;
       	                    mselected=5;
       	                    break;
       	    default :
       	                   model = table_appointment_model;
       	                   mselected=1;
       	                   break;
       	   }
       	  
       	  boolean sendone=false;
       	  int total=0;
       	  
       	  // this part calculates the total number of messages to send
       	  
       	  int sentnumber=0;
       	  int unsentnumber=0;
       	  String reminderstring="";
       	  //the total shows the grand total of possible messages to send.  
       	  int rows= model.getRowCount();
       	 int countall =0;
       	 
       	 while (countall<rows) {
       		 if (group_message_box.isSelected()) {
       			 total=1;
       			 break;
       		 }
           	if (((Boolean) model.getValueAt(countall,0)).booleanValue()) {
           		total++;
           		
           	 }
           	countall++;
           }

       	 boolean loginFailed=false;
       	 
       	if (showCounter==true) {
       		//set up progress panel
       	  final JProgressBar progressBar;
       	  JFrame f = new JFrame("Progress");
       	  
       	  Container content = f.getContentPane();
       	  progressBar = new JProgressBar(0, total);
       	  Border progressBorder = BorderFactory.createTitledBorder("Sending...");
       	  progressBar.setBorder(progressBorder);
       	  progressBar.setStringPainted(false);
       	  progressBar.setSize(500, 200);
       	  content.add(progressBar, BorderLayout.CENTER);
       	  f.setIconImage(Toolkit.getDefaultToolkit().getImage("Images/SystemTray1.png"));
		  f.setSize(500, 100);
		  Toolkit toolk = Toolkit.getDefaultToolkit();
		  Dimension dim = toolk.getScreenSize();
		  int y_screen = ((int) dim.getHeight() - 100) / 2;
		  int x_screen = ((int) dim.getWidth() - 500) / 2;
		  f.setLocation(x_screen, y_screen);
		  f.setVisible(true);
		  f.repaint();
		  f.update(f.getGraphics());
       	//now load all the numbers in and progress the bar...
       	  int i=0;
       	  rows= model.getRowCount();
       	  
       	  
          while (i<rows) {       	
           	if (((Boolean) model.getValueAt(i,0)).booleanValue()  && ((!sendone && (group_message_box.isSelected()))   || (!group_message_box.isSelected())))  
           	  {

           	                           Hashtable<String,String> current_patient = new  Hashtable<String,String>();
                                       
           	                           //Put the required text into the current string hashtable
           	                           switch (mselected) {
           	                           case -2 :
           	                        	 //canceled messages 
          	                        	pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                                      button_send.setIcon(createImageIcon("Images/readybutton.gif"));
                           	   			  button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
                    				 	  button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
                    				 	  button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
          	                        	
                    				 	  return;
           	                           case -1 :
               	                           current_patient.put("Mobile",(String) model.getValueAt(i,2));
           	                               current_patient.put("HomeTelephone",(String) model.getValueAt(i,2));
                                            current_patient.put("WorkTelephone",(String) model.getValueAt(i,2));
           	                               current_patient.put("FirstNames",(String) model.getValueAt(i,3));
           	                               break;
           	                           case 0 : {
           	                               current_patient.put("FirstNames",(String) model.getValueAt(i,1));
                                     
                                           current_patient.put("FamilyName",(String) model.getValueAt(i,2));
                                           current_patient.put("CallingName",(String) model.getValueAt(i,3));
                                           current_patient.put("Title",(String) model.getValueAt(i,4));
                                           current_patient.put("Mobile",(String) model.getValueAt(i,5));
                                           current_patient.put("HomeTelephone",(String) model.getValueAt(i,6));
                                           current_patient.put("WorkTelephone",(String) model.getValueAt(i,7));
                                           current_patient.put("PostCode",(String) model.getValueAt(i,8));
                                           current_patient.put("DateOfBirth",(String) model.getValueAt(i,9));
                                            //obviously these have no data
                                          current_patient.put("Date"," ");
                                           current_patient.put("Time"," ");
                                           current_patient.put("Dr Name"," ");
                                           current_patient.put("Dr Title"," ");
                                           // look up the patient's dbid
                                           String queryForID="SELECT dbid FROM all_patients WHERE first_name=? AND family_name=? AND calling_name=? AND title=? AND mobile_number=? AND home_number=? AND work_number=? AND postcode=? AND dob=?";
                                           String[] queryVars={
                                            		(String)model.getValueAt(i, 1),
                                            		(String)model.getValueAt(i, 2),
                                             		(String)model.getValueAt(i, 3),
                                            		(String)model.getValueAt(i, 4),
                                            		(String)model.getValueAt(i, 5),
                                            		(String)model.getValueAt(i, 6),
                                            		(String)model.getValueAt(i, 7),
                                            		(String)model.getValueAt(i, 8),
                                            		(String)model.getValueAt(i, 9)
                                            };
                                           try {
                                        	 java.util.ArrayList<java.util.Hashtable<Integer,Object>> rs=EmisHelper.getDB().queryPrepared(queryForID,queryVars);
											 current_patient.put("DBID",((Integer) rs.get(0).get(0))+"");
											} catch (Exception err) {
											current_patient.put("DBID","unknown");
											err.printStackTrace();
											}
                                  
                                           break;
           	                           }
                               case 4 : {
                            	   
                            	 String query="SELECT number,name,from_table,from_idx FROM date WHERE idx='"+((String)model.getValueAt(i,7))+"'";
                            	 java.util.ArrayList<java.util.Hashtable<Integer,Object>> results=new java.util.ArrayList<java.util.Hashtable<Integer,Object>>();
                            	 try {
                            	  results=EmisHelper.getDBMessage().query(query);
                            	 } catch (Exception e1) {}
                            	 java.util.Hashtable<Integer,Object> hash=new java.util.Hashtable<Integer,Object>();
                            	 
                            	 if (results.size()>0) {
                            	   hash=results.get(0);
                            	 }
                            	 
                            	String from_table_str=(String) hash.get(hash.size()-2);
                            	if (from_table_str.contains("0")) {
                            	
                            	 //location 0 from_idx=dbid of all_patients
                            	//generate string to query all_patients
                            	 String query2="SELECT * FROM all_patients WHERE dbid='"+hash.get(hash.size()-1)+"'";
                            	 
                            	 java.util.ArrayList<java.util.Hashtable<Integer,Object>> results2=new java.util.ArrayList<java.util.Hashtable<Integer,Object>>();
                            	 try {
                            	  results2=EmisHelper.getDB().query(query2);
                            	 } catch (Exception e1) {}
                            	
                            	 java.util.Hashtable<Integer,Object> hash2=new java.util.Hashtable<Integer,Object>();
                            	 if (results2.size()==1) {
                                 	 hash2=results2.get(0);
                               	  current_patient.put("FirstNames",(String)hash2.get(2));
                                  current_patient.put("FamilyName",(String) hash2.get(3));
                                 
                                  current_patient.put("CallingName",(String) hash2.get(4));
                                  current_patient.put("Title",(String) hash2.get(5));
                                  current_patient.put("Mobile", (String) hash2.get(6));
                                  current_patient.put("HomeTelephone",(String) hash2.get(7));
                                  current_patient.put("WorkTelephone",(String) hash2.get(8));
                                  current_patient.put("PostCode",(String) hash2.get(9));
                                  current_patient.put("DateOfBirth",(String) hash2.get(10));
                                  current_patient.put("Dr Name"," ");
                                  current_patient.put("Dr Title"," ");
                                  current_patient.put("Date"," ");
                                  current_patient.put("Time"," ");
                                  
                            	 } else {
                            		 //error
                            		JOptionPane.showMessageDialog(this, "Unable to locate some records");
                            		return;
                            		
                            	 }
                            	} else if (from_table_str.contains("5")) {
                            		 //location 5 from_idx=contact idx of private contact
                                	String query2 = "SELECT * FROM private_contacts WHERE first_name=? "
                                			+ "AND (mobile_number=? "
                                			+ "OR work_number=? "
                                			+ "OR home_number=?) "; 
                                	String[] query2Vars={
                                			(String)hash.get(1),
                                			(String)hash.get(0),
                                			(String)hash.get(0),
                                			(String)hash.get(0)
                                	};
                                	System.out.println(query2);
                                	java.util.ArrayList<java.util.Hashtable<Integer,Object>> results2=new java.util.ArrayList<java.util.Hashtable<Integer,Object>>();
                                	 try {
                                	  results2=EmisHelper.getDBMessage().queryPrepared(query2,query2Vars);
                                	 } catch (Exception e1) {}
                                	
                                	 java.util.Hashtable<Integer,Object> hash2=new java.util.Hashtable<Integer,Object>();
                                	 if (results2.size()==1) {
                                  	 hash2=results2.get(0);
                                   	  current_patient.put("FirstNames",(String)hash2.get(0));
                                      current_patient.put("FamilyName",(String) hash2.get(1));
                                     
                                      current_patient.put("CallingName"," ");
                                      current_patient.put("Title"," ");
                                      current_patient.put("Email",(String) hash2.get(2));
                                      
                                      current_patient.put("Mobile",(String)hash2.get(3));
                                  	
                                  	  current_patient.put("HomeTelephone",(String)hash2.get(4));
                                  	  current_patient.put("WorkTelephone",(String)hash2.get(5));
                                  	  current_patient.put("PostCode"," ");
                                      current_patient.put("DateOfBirth"," ");
                                      current_patient.put("Date"," ");
                                      current_patient.put("Dr Name"," ");
                                      current_patient.put("Dr Title"," ");
                                     current_patient.put("Time"," ");
                                     current_patient.put("Cust1",(String)hash2.get(7));	
                                  
                                	 } else {
                                		pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                                		JOptionPane.showMessageDialog(this, "Unable to locate some records");
                                		button_send.setIcon(createImageIcon("Images/readybutton.gif"));
                                    	button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
                                    	button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
                                    	button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
                                		
                                		return;
                                	 }
                               	 } else if (from_table_str.contains("-")) {
                               		 //message already resent
                               		 	JOptionPane.showMessageDialog(this, "Messages already resent");
                               		 	pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                                      button_send.setIcon(createImageIcon("Images/readybutton.gif"));
       							   			  button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
       					        	 			  button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
       					        	 			  button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
            			                  			return;
            	 
                               	 } else {
                               		String numberforq=(String) hash.get(0);
           		        	  	    int lengthac=area_code.length();
           		        	  	    if (numberforq.substring(0,lengthac).compareTo(area_code)==0) {
           		        	  	    	numberforq=numberforq.substring(lengthac);
           		        	        }
           		        	 
                            		//location 1 from_idx=dbid of appointments
                            		String appQ="SELECT sent_to,first_name,family_name,title,mobile_number,home_number,work_number,app_date, app_time,dentist_id FROM appointments ";
                                	String query2 = appQ+"WHERE dbid='"+hash.get(hash.size()-1)+"'"; 
                                	System.out.println("DEBU"+query2);
                                	java.util.ArrayList<java.util.Hashtable<Integer,Object>> results2=new java.util.ArrayList<java.util.Hashtable<Integer,Object>>();
                                	 try {
                                	  results2=EmisHelper.getDB().query(query2);
                                	 } catch (Exception e1) {}
                                	
                                	 java.util.Hashtable<Integer,Object> hash2=new java.util.Hashtable<Integer,Object>();
           		        	 	   
                                	if (results2.size()>=1) { 
                                	 hash2=results2.get(0);
                                   	  current_patient.put("FirstNames",(String)hash2.get(1));
                                      current_patient.put("FamilyName",(String) hash2.get(2));
                                      
                                      current_patient.put("CallingName"," ");
                                      current_patient.put("Title",(String) hash2.get(3));

                                      current_patient.put("Mobile",(String)hash2.get(4));
                                   
                                  	 current_patient.put("HomeTelephone",(String)hash2.get(5));
                                  	  current_patient.put("WorkTelephone",(String)hash2.get(6));
                                  	  current_patient.put("PostCode"," ");
                                      current_patient.put("DateOfBirth"," ");
                                      current_patient.put("Dr Name",transformDbIDToDr(((String)hash2.get(9)),0));
                                      current_patient.put("Dr Title",transformDbIDToDr(((String)hash2.get(9)),1));
                                      
                                         DateFormat formatter ; 
       								     DateFormat formattertime; 
                                 
         						       formatter = new SimpleDateFormat("dd/MM/yyyy");
         				               formattertime = new SimpleDateFormat("HH:mm");
       								      
         				              
                                      current_patient.put("Date",formatter.format(hash2.get(7)));
                                       current_patient.put("Time",formattertime.format(hash2.get(8)));
                                  
                                	 } else {
                                		//error
                                		JOptionPane.showMessageDialog(this, "Unable to locate some records");
           	 	   						pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                               //change icon to normal
              	 				 		button_send.setIcon(createImageIcon("Images/readybutton.gif"));
              			  			  button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
              			  			  button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
              			  			  button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
                                		return;
                                	 }
                            	}
                               
                               break;
                               }
                               case 5 :
                               //private contacts
                            		current_patient.put("FirstNames",(String)model.getValueAt(i,1));
                                     current_patient.put("FamilyName",(String) model.getValueAt(i,2));
                                     current_patient.put("CallingName"," ");
                                     current_patient.put("Title"," ");
                                     current_patient.put("Email",(String) model.getValueAt(i,3));
                                     current_patient.put("Mobile",(String)model.getValueAt(i,4));
                                 	 current_patient.put("HomeTelephone",(String)model.getValueAt(i,5));
                                 	  current_patient.put("WorkTelephone",(String)model.getValueAt(i,6));
                                 	  current_patient.put("HomeStreet",(String)model.getValueAt(i,7));
                                     current_patient.put("PostCode"," ");
                                     current_patient.put("DateOfBirth"," ");
                                     current_patient.put("Date"," ");
                                     current_patient.put("Time"," ");
                                     current_patient.put("Dr Name"," ");
                                     current_patient.put("Dr Title"," ");
                                    current_patient.put("Cust1",(String)model.getValueAt(i,8));
                                    
                               break;
                           
                               default : {
                                   
                            	   	//all appoinments
                                   current_patient.put("FirstNames",(String)model.getValueAt(i,1));
                                    current_patient.put("Date",(String)model.getValueAt(i,4));
                                    current_patient.put("Time", (String) model.getValueAt(i,5));
                                    current_patient.put("FamilyName",(String) model.getValueAt(i,2));
                                    current_patient.put("CallingName",(String) model.getValueAt(i,10));
                                    current_patient.put("Title",(String) model.getValueAt(i,3));
                                    current_patient.put("Mobile",(String)model.getValueAt(i,7));
                                	 current_patient.put("HomeTelephone",(String)model.getValueAt(i,8));
                                	  current_patient.put("WorkTelephone",(String)model.getValueAt(i,9));
                                	  current_patient.put("Dr Name",transformDbIDToDr2(((String)model.getValueAt(i,6)),0));
                                      current_patient.put("Dr Title",transformDbIDToDr2(((String)model.getValueAt(i,6)),1));
                                  
                              // these have no data
                                    current_patient.put("PostCode"," ");
                                    current_patient.put("DateOfBirth",(String) model.getValueAt(i,11));
                                    
                                    String formatPretty="dd/MM/yyyy"; 
                                    DateFormat formatter ; 
                                    formatter = new SimpleDateFormat(formatPretty);
                                    DateFormat formattertime ; 
                                    formattertime = new SimpleDateFormat("HH:mm");
                                   
                                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    DateFormat tf = new SimpleDateFormat("HH:mm:ss");
                                      
                                    String queryForID="SELECT dbid FROM appointments WHERE first_name=? AND family_name=? AND title=? AND mobile_number=? AND home_number=? AND work_number=? AND app_date=? AND app_time=?";
                                    String ti = "failed";
                                    String d = "failed";
                                    try {
                                    	ti= tf.format(formattertime.parse((String) model.getValueAt(i,5)));
                                    	
                                        d= df.format(formatter.parse((String) model.getValueAt(i,4)));
                                    } catch (Exception ed) {
                                    }
                                    String[] queryVars={
                                    		(String)model.getValueAt(i, 1),
                                    		(String)model.getValueAt(i, 2),
                                     		(String)model.getValueAt(i, 3),
                                    		(String)model.getValueAt(i, 7),
                                    		(String)model.getValueAt(i, 8),
                                    		(String)model.getValueAt(i, 9),
                                    		d,
                                    		ti
                                    	
                                    };
                                    try {
                                	 java.util.ArrayList<java.util.Hashtable<Integer,Object>> rs=EmisHelper.getDB().queryPrepared(queryForID,queryVars);
									current_patient.put("DBID",rs.get(0).get(0)+"");
                                    } catch (Exception err) {
                                    	System.out.println(queryForID);
                                    	for (int sl=0;sl<queryVars.length;sl++) {
                                    		System.out.println(queryVars[sl]);
                                    	}
                                    	System.out.println("Dbid unk");
                                   	 current_patient.put("DBID","unknown");
                                   	 err.printStackTrace();
                                   	 	 }
                               }
           	                           }
           	                           //add the current text to the box
                                       reminderstring="";
                                     
               	                         reminderstring=reminderstring+template_field.getText();
               	                        if (mselected>=0) {
                                       //mail merge the template fields
           	                         	try {
           	                            reminderstring = reminderstring.replaceAll("<First Names>",current_patient.get("FirstNames"));
                                         
                                        reminderstring = reminderstring.replaceAll("<Surname>",current_patient.get("FamilyName"));
                                         
                                        reminderstring = reminderstring.replaceAll("<Calling Name>",current_patient.get("CallingName"));
                                         reminderstring = reminderstring.replaceAll("<Title>",current_patient.get("Title"));
                                       
                                         reminderstring = reminderstring.replaceAll("<Mobile>",getOnlyNumerics(current_patient.get("Mobile")));
                                    
                                         reminderstring = reminderstring.replaceAll("<Home>",getOnlyNumerics(current_patient.get("HomeTelephone")));
                                         
                                         reminderstring = reminderstring.replaceAll("<Work>",getOnlyNumerics(current_patient.get("WorkTelephone")));
                                                                                                                                 
                                         reminderstring = reminderstring.replaceAll("<PostCode>",current_patient.get("PostCode"));
                                     
                                         reminderstring = reminderstring.replaceAll("<DateOfBirth>",current_patient.get("DateOfBirth"));
                                         
                                         reminderstring = reminderstring.replaceAll("<Appt Date>",current_patient.get("Date"));
                                         
                                         reminderstring = reminderstring.replaceAll("<Appt Time>",current_patient.get("Time"));
                                         
                                         reminderstring = reminderstring.replaceAll("<Email>",current_patient.get("Email"));
                                         
                                         reminderstring = reminderstring.replaceAll("<Custom Field 1>",current_patient.get("Cust1"));
                                        
                                         reminderstring = reminderstring.replaceAll("<Practice Name>",pra);
                                      
                                         reminderstring = reminderstring.replaceAll("<Practice Number>",pho);
                                        
                                         reminderstring = reminderstring.replaceAll("<Receptionist Name>",rec);
                                        
                                         reminderstring = reminderstring.replaceAll("<Dr Name>",current_patient.get("Dr Name"));
                                         reminderstring = reminderstring.replaceAll("<Dr Title>",current_patient.get("Dr Title"));
                                      
                                         if (reminderstring.contains("<Number of Appts>")) {
                                        	int numberSelected = calculateApps(current_patient, model);
                                        	if (numberSelected==-50) {
                                        		throw new Exception();
                                        	}
                                       		    reminderstring = reminderstring.replaceAll("<Number of Appts>",numberSelected+"");
                                          
                                         }
                                         if (reminderstring.contains("<First Appt Time>")) {
                                        	String a= calculateFirstApp(current_patient,model);
                                        	reminderstring = reminderstring.replaceAll("<First Appt Time>",a+"");
                                         }
                                         
                                         try {
                                             reminderstring = reminderstring.replaceAll("<First Name>",current_patient.get("FirstNames"));
                                            
                                            reminderstring = reminderstring.replaceAll("<Last Name>",current_patient.get("FamilyName"));
                                            
                                            reminderstring = reminderstring.replaceAll("<E-mail Address>",current_patient.get("Email"));
                                            
                                            reminderstring = reminderstring.replaceAll("<Mobile Phone>",getOnlyNumerics(current_patient.get("Mobile")));
                                            
                                            reminderstring = reminderstring.replaceAll("<Business Phone>",getOnlyNumerics(current_patient.get("WorkTelephone")));
                                            
                                            reminderstring = reminderstring.replaceAll("<Home Phone>",getOnlyNumerics(current_patient.get("HomeTelephone")));
                                            
                                            reminderstring = reminderstring.replaceAll("<Home Street>",current_patient.get("HomeStreet"));
                                            
                                            reminderstring = reminderstring.replaceAll("<Custom Field 1>",current_patient.get("Cust1"));
                                		
                                         } catch (Exception ex) {
                                  			
                                  		}
               	                           } catch (Exception  e) {
               	                        	
               	                        	 JOptionPane.showMessageDialog(this, "Some fields could not be mail merged.");
                                  			
                                  		}
                                  		
               	                        } else {
               	                        	//resend original message
               	                        	reminderstring=(String) model.getValueAt(i,4);
               	                        }
                                         
                                            if (mselected!=-2) {
                                            	if (mselected==-1) {
                                            	  current_patient.put("msg",(String) model.getValueAt(i,4));
                                            	} else {
                               	                  current_patient.put("msg",reminderstring);
                                            	}
                                            
                                            } else {
                            				 	  return;
                                            }
                   	                         
                  ar_msgs.add(current_patient);
          		        	  	            
          		        	  	          String mobnum=getOnlyNumerics(current_patient.get("Mobile"));
        	        	  		    String worknum=getOnlyNumerics(current_patient.get("WorkTelephone"));
        	        	  		    String homenum=getOnlyNumerics(current_patient.get("HomeTelephone"));
        	        	  		    Hashtable<String,String> nochangenumbers = new Hashtable<String,String>();
            		        	  	 nochangenumbers.put("Mobile",mobnum);
            		        	  	 nochangenumbers.put("Work",worknum);
            		        	  	 nochangenumbers.put("Home",homenum);
            		        	  	 //now do fixes of missing data etc
        		        	  		if(mobnum.charAt(0)!='0' && mobnum.charAt(1)!='0') {
        		        	  			if ((mobnum.length()<=4) && (mselected!=-1)) {
        		        	  				 mobnum="no data";
        		        	  			}
        		        	  		}
        		        	  		if(worknum.charAt(0)!='0' && worknum.charAt(1)!='0') {
        		        	  			if ((((worknum.length()<8) && worknum.charAt(0)!='0') || ((worknum.length()>1)&&(worknum.charAt(0)!='0')) && (mselected!=-1))&& !worknum.contains("no data") ) {
          		        	  			    worknum=area_code+worknum;
          		        	  		     }
        		        	  			if (worknum.length()<=4) {
        		        	  				worknum="no data";
        		        	  			}
        		        	  		
        		        	  		}
        		        	  		if(!(homenum.charAt(0)=='0' || homenum.charAt(1)=='0')) {
                		        	  	//testForLowerLimits
           		        	  			if ((((homenum.length()<8) && homenum.charAt(0)!='0') || ((homenum.length()>1)&&(homenum.charAt(0)!='0')) && (mselected!=-1)) && !homenum.contains("no data") ) {
             		        	  			    homenum=area_code+homenum;
             		        	  		     }
           		        	  			  if (homenum.length()<=4) {
               		        	  				homenum="no data";
               		        	  			}
          		        	  		} 
        		        	  		Iterator<String> numIterator = listNums.iterator();
        		        	  		while (numIterator.hasNext())  
              		        	  	  System.out.println(numIterator.next());
            		        	  		reminderstring=reminderstring.replaceAll("no data"," ");
                                    
        		        	  		try {
        		        	  			
                              		  if (isG && (!isG || listNums.contains(mobnum) || listNums.contains(homenum) || listNums.contains(worknum))) {
                              			ar_msgs.remove(current_patient);
                              		  }
                              		  else if (mobnum.contains("no data")) {
            		        	  			 if (homenum.contains("no data")) {
            		        	  			    if (worknum.contains("no data")) {
            		        	  			    	//refuse to send anywhere
            		        	  			    	unsentnumber++;
            		        	  			    	
            		        	  			    	progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
                     	          	    	  progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                     	          	    	 
                                         	  progressBar.setBorder(progressBorder);
            		        	  			    	progressBar.setValue(sentnumber+unsentnumber);
            		        	  			 f.repaint();
                                      f.update(f.getGraphics());
                                    f.repaint();
                                    f.paint( f.getGraphics());	
            		        	  			    	
            		        	  			    } else {
            		        	  			      //send to work
            		        	  			    	String w=worknum;
            		        	  		    		if (isMobile(w)==true) {
            		        	  		    		    if (worknum.startsWith("0") && countrycode.length()>=1) {
            		        	  		    		    	String tempnum=worknum.substring(1);
            		        	  		    		   
            		        	  		    		    worknum=countrycode+tempnum;
            		        	  		    		}
                                    			    int sms= t.sendMessage(emailAccount, key, s, worknum, "", "Reminder", reminderstring);
                                    			   
                				              	addToDate(sms,worknum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
                				              	listNums.add(worknum);
                		        	  			    	
                		        	  			    	if (group_message_box.isSelected()) {
                		        	  			    		sendone=true;
                		        	  			    	}
                               		    	    	
                               		    	     	sentnumber++;
                               		    	 	progressBar.setValue(sentnumber+unsentnumber);
                               		    	 	
                               		  	 		  progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
                        	          	    	             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                               		  	             progressBar.setBorder(progressBorder);
                               		  	             f.repaint();
                                            f.update(f.getGraphics());
                                          f.repaint();
                                          f.paint( f.getGraphics());	
                               		  	  } else {
                               		    	       unsentnumber++;
                               		    	progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
                               		    	progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                               		     	progressBar.setBorder(progressBorder);
                               		    	progressBar.setValue(sentnumber+unsentnumber);
                               		    	 f.repaint();
                                          f.update(f.getGraphics());
                                         f.repaint();
                                        f.paint( f.getGraphics());	
                               		  	        }
            		        	  			    }
            		        	  		 } else {
            		        	  		   //send to home
            		        	  			String h=homenum;
            		        	  			String w=worknum;
            		        	  			//execute sending of home numbers
            		        	  			if (isMobile(h)==true) {
            		        	  		    		if (homenum.startsWith("0") && countrycode.length()>=1) {
            		        	  		    		String tempnum=homenum.substring(1);
            		        	  		    		 
            		        	  		    		homenum=countrycode+tempnum;
            		        	  		    		} 
                                    			int sms=t.sendMessage(emailAccount, key, s, homenum, "", "Reminder", reminderstring);
                                    			
                				              	addToDate(sms,homenum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
                				              	listNums.add(homenum);
                				              	if (group_message_box.isSelected()) {
            		        	  			    		sendone=true;
            		        	  			    	}
                				              	
                               		    		sentnumber++;
                               		  	
                    		    	    	            progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
            				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                    		    	     	 progressBar.setBorder(progressBorder);
                    		    	     	progressBar.setValue(sentnumber+unsentnumber);
                               		  	    f.repaint();
                                         f.update(f.getGraphics());
                                        f.repaint();
                                       f.paint( f.getGraphics());	
                            		  	            } 
            		        	  			else if (isMobile(w)==true) {
            		        	  		    		if (worknum.startsWith("0") && countrycode.length()>=1) {
            		        	  		    		String tempnum=worknum.substring(1);
            		        	  		    		 
            		        	  		    		worknum=countrycode+tempnum;
            		        	  		    		} 
                                    			    int sms= t.sendMessage(emailAccount, key, s, worknum, "", "Reminder", reminderstring);
                                    			   
                				              	addToDate(sms,worknum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
                				              	listNums.add(worknum);
                				              	if (group_message_box.isSelected()) {
            		        	  			    		sendone=true;
            		        	  			    	}
                				              	
                               		    		sentnumber++;
                               		  	
                    		    	    	            progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
            				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                    		    	     	 progressBar.setBorder(progressBorder);
                    		    	     	progressBar.setValue(sentnumber+unsentnumber);
                               		  	    f.repaint();
                                      f.update(f.getGraphics());
                                       f.repaint();
                                      f.paint( f.getGraphics());	
                            		  	  } else {
            		        	  		    		//only send if landlines allowed
            		        	  		    		if (lan==0) {
            		        	  		    		if (homenum.startsWith("0") && countrycode.length()>=1) {
                		        	  		    		String tempnum=homenum.substring(1);
                		        	  		    		 
                		        	  		    		homenum=countrycode+tempnum;
                		        	  		    		} 
                    			    	           
                    			    	              int sms=t.sendMessage(emailAccount, key, s, homenum, "", "Reminder", reminderstring);
                    			    	             
                    				              	addToDate(sms,homenum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
                    				              	listNums.add(homenum);
                    				              	if (group_message_box.isSelected()) {
                			        	  			    		sendone=true;
                			        	  			    	}
                    				              	
                                   		    		sentnumber++;
                                   		  	
                        		    	    	             progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
                				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                        		    	     	progressBar.setBorder(progressBorder);
                        		    	     	progressBar.setValue(sentnumber+unsentnumber);
                                   		  	f.repaint();
                                      f.update(f.getGraphics());
                                     f.repaint();
                                    f.paint( f.getGraphics());	
                                   		  	        } else {
                                   		  	 unsentnumber++;
                                   		  	progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
                    		    	    	 progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
                        		    	    	 progressBar.setBorder(progressBorder);
                        		    	    	progressBar.setValue(sentnumber+unsentnumber);
                                   		 //should not be sent any further
                                      f.repaint();
                                      f.update(f.getGraphics());
                                      f.repaint();
                                      f.paint( f.getGraphics());	
                                   		  	        }
            		        	  		    	   }
            		        	  			}
                               					} else {
  	           								//send to mobile
  	           								String m=mobnum;
  	           								String h=homenum;
  	           								String w=worknum;
  	           								//execute sending of mobiles here!
  	           								if (mobnum.startsWith("00")) {
  	           									int sms=t.sendMessage(emailAccount, key, s, mobnum, "", "Reminder", reminderstring);
	            				              	addToDate(sms,mobnum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
	            				              	if (mobnum.contains("no data")==false) {
		            				              		listNums.add(mobnum);
		            				              	}
	            				              	if (group_message_box.isSelected()) {
        		        	  			    		sendone=true;
        		        	  			    	}
	            				              	
	                           		    		sentnumber++;
	                           		  	
	                		    	    	            progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
	        				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
	                		    	     	 progressBar.setBorder(progressBorder);
	                		    	     	progressBar.setValue(sentnumber+unsentnumber);
	                           		  	    f.repaint();
                                          f.update(f.getGraphics());
                                        f.repaint();
                                      f.paint( f.getGraphics());
  	           								} else if (isMobile(m)==true) {
		        	  		    		if (mobnum.startsWith("0") && countrycode.length()>=1) {
		        	  		    		String tempnum=mobnum.substring(1);
		        	  		    		 
		        	  		    		mobnum=countrycode+tempnum;
		        	  		    		} 
                			    	
                			    	 int sms= t.sendMessage(emailAccount, key, s, mobnum, "", "Reminder", reminderstring);
            				              	addToDate(sms,mobnum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
            				              	if (mobnum.contains("no data")==false) {
            				              		listNums.add(mobnum);
            				              	}
            				              	if (group_message_box.isSelected()) {
			        	  			    		sendone=true;
			        	  			    	}
            				              	
                       		    	    sentnumber++;
                       		  	
            	    	    	      progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
            	    	    	      progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
         	    	    	      progressBar.setBorder(progressBorder);
         	    	    	      progressBar.setValue(sentnumber+unsentnumber);
         	    	    	     f.repaint();
                                      f.update(f.getGraphics());
                                      f.repaint();
                                      f.paint( f.getGraphics());
		        	  		    	   }  else if (isMobile(h)==true) {
		        	  		    		if (homenum.startsWith("0") && countrycode.length()>=1) {
		        	  		    		String tempnum=homenum.substring(1);
		        	  		    		 
		        	  		    		homenum=countrycode+tempnum;
		        	  		    		} 
        			    	
        			    	             int sms=t.sendMessage(emailAccount, key, s, homenum, "", "Reminder", reminderstring);
        			    	             
        				              	addToDate(sms,homenum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
        				              	listNums.add(homenum);
        				              	if (group_message_box.isSelected()) {
	        	  			    		sendone=true;
	        	  			    	}
        				              	
               		    	  sentnumber++;
               		  	
                		    	    	    	             progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
            			    	    	 progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);

        	    	    	         progressBar.setBorder(progressBorder);
        	    	    	        progressBar.setValue(sentnumber+unsentnumber);
        	    	    	        f.repaint();
                                      f.update(f.getGraphics());
                                    f.repaint();
                                    f.paint( f.getGraphics());
		        	  		    	   } else if (isMobile(w)==true) {
        	  		    		if (worknum.startsWith("0") && countrycode.length()>=1) {
        	  		    		String tempnum=worknum.substring(1);
        	  		    		 
        	  		    		worknum=countrycode+tempnum;
        	  		    		} 
			    	int sms= t.sendMessage(emailAccount, key, s, worknum, "", "Reminder", reminderstring);
			    			    	 
				              	addToDate(sms,worknum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
				              	listNums.add(worknum);
				              	if (group_message_box.isSelected()) {
        		        	  			    		sendone=true;
        		        	  			    	}
				              	
       		    		sentnumber++;
       		  	
		    progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
		    	     	 progressBar.setBorder(progressBorder);
		    	     	progressBar.setValue(sentnumber+unsentnumber);
       		  	   f.repaint();
                                      f.update(f.getGraphics());
                                    f.repaint();
                                    f.paint( f.getGraphics());
		        	  		    	   } else if (lan==0) {
		        	  		    		 if (homenum.contains("no data")==false) {
		        			    	                    if (homenum.startsWith("0") && countrycode.length()>=1) {
				        	  		    		String tempnum=homenum.substring(1);
				        	  		    		 
				        	  		    		homenum=countrycode+tempnum;
				        	  		    		} 
				    			    	           
				    			    	             int sms=t.sendMessage(emailAccount, key, s, homenum, "", "Reminder", reminderstring);
				    			    	             
	    				              	addToDate(sms,homenum,reminderstring,mselected+"", current_patient.get("FirstNames"),current_patient.get("DBID"));
	    				              	listNums.add(homenum);
	    				              	if (group_message_box.isSelected()) {
	                		        	  			    		sendone=true;
	                		        	  			    	}
	    				              	
	                       		    	          sentnumber++;
	                       		  	
	                        		    	    	             progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
	                				             progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
	                        		    	     	progressBar.setBorder(progressBorder);
	                        		    	     	progressBar.setValue(sentnumber+unsentnumber);
	                       		  	   f.repaint();
                                      f.update(f.getGraphics());
                                     f.repaint();
                                    f.paint( f.getGraphics());
	                       		  	  	           } else {
	                       		  	  	           	unsentnumber++;
				    			    	             progressBar.setString("Sent: "+sentnumber+" Unsent: "+unsentnumber);
					    	    	 progressBorder = BorderFactory.createTitledBorder("Sending... Sent: "+sentnumber+" Unsent: "+unsentnumber);
    	        		    	     	progressBar.setBorder(progressBorder);
    	        		    	     	progressBar.setValue(sentnumber+unsentnumber);
	                       		  	   f.repaint();
                                      f.update(f.getGraphics());
                                     f.repaint();
                                    f.paint( f.getGraphics());
	                       		  	  	           }
				    			    	     }      
                       		  	        }
        		        	  		} catch (RemoteException ex) {
	                       		    	    	     if (ex.getMessage().contains("login")) {
	                       		    	   
	                       		    	    		 loginFailed=true;
	                       		    	    		
	                       		    	    	 }
	                       		    	    	     errs.add(reminderstring);
	                       		    	    	 }
        			    	        group_message_box.isSelected();
        			    	    i++;	
        		        	  	
	                          } else {
        			i++;
	                          }
                                  }
	        	  
        		 progressBorder = BorderFactory.createTitledBorder("Finished... Sent: "+sentnumber+" Unsent: "+unsentnumber);
      	    	    	  	 progressBar.setBorder(progressBorder);
       		       }
        		
       		       	Statuses[] states=t.getStatusUpdatesWithStamp(emailAccount, key, s);
 		      
       		        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       		        java.util.Date currentDate = new java.util.Date();	       		        
       		   //load up each item from states
       		   for (int m=0;m<states.length;m++) {
       			   String tempdate=null;
       			   int c_state=states[m].getMsg_status();
       			   int c_idx=states[m].getIdx();
       			   String test=states[m].getTimestamp();
       			   
       			 if (test!=null) {
       				  System.out.println("DEBUG DATE  : "+test.toString());
       				try {
       				  tempdate=states[m].getTimestamp();
       				 SimpleDateFormat formatTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       				currentDate = formatTemp.parse(tempdate);
       			} catch (Exception ex) {
       				//probably passed a date which only has the day in it
       				
           			}
       			 } else {
       				 System.out.println("DEBUG DATE : null");
       			 }
       			   if (c_idx!=0) {
       			String updb="UPDATE date SET status='"+c_state+"',"+"last_update='"+formatter.format(currentDate)+"' "+"WHERE idx='"+c_idx+"'";
       			try {
       		     EmisHelper.getDBMessage().update(updb);
       			}
       		  
       			catch (Exception ex) {
       			System.out.println("update fails "+ex+" @ submit action performed");
       			}

       			for (int j=0;j<table_sent_model.getRowCount();j++) {
       				String idx=((String)(table_sent_model.getValueAt(j,7)));
       				if (Integer.parseInt(idx)==c_idx) {
       			    	   table_sent_model.setValueAt(c_state+"", j, 5);
       			    	   table_sent_model.setValueAt(formatter.format(currentDate), j, 6);
       			       }
       			   }
       	      }
       		   }
       		  
       
       	  if (errs.isEmpty()==false) {
       		  ErrorSendingDiag x = new ErrorSendingDiag(this, true,errs,loginFailed);
       		  x.setVisible(true);
       		  
       	  } else {
       		  playSound("sounds/muswinstart.wav");
       		  
       	  }
            jScrollPane5.setViewportView(setTree);
       	    //  Simulate a mouse click on JTree
       	    pane_main.setSelectedIndex(SEND);
       		tree_mouse_ActionPerformed(null);
       		
         } catch (RemoteException ex) {
 
      	  if (errs.isEmpty()==false) {
      		  ErrorSendingDiag x = new ErrorSendingDiag(this, true,errs,true);
      		  x.setVisible(true);
      		  
      	  } else {
      		playSound("sounds/muswinstart.wav");
      	  }
				
			} catch (Exception ex) {
				ex.printStackTrace();
				
			}
         
       //now tidies the tree view up
      	buildTree();	
		jScrollPane5.setViewportView(setTree);
    pane_main.setSelectedIndex(SEND);
		tree_mouse_ActionPerformed(null);
		//now untick all boxes
		untickAllPreviousSelections();
		pane_search.setVisible(true);
      icon_search.setVisible(false);
//change icon to normal
		button_send.setIcon(createImageIcon("Images/readybutton.gif"));
	  button_send.setRolloverIcon(createImageIcon("Images/readybutton.gif"));
	  button_send.setRolloverSelectedIcon(createImageIcon("Images/sendingbutton.gif"));
	  button_send.setPressedIcon(new ImageIcon("Images/sendingbutton.gif"));
	
	  pane_search.setVisible(true);
		
	}

    private boolean isAcceptedMob(String number)
    {
        // Matching is by prefix only, and an empty prefix list accepts nothing.
        for (String prefix : validMobNum)
        {
            if (number.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    private boolean isAcceptedHome(String number)
    {
        for (String prefix : validNum)
        {
            if (number.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first of mobile, home and work that passes the rules below. A number may come
     * back as stored or with its leading zero replaced by the country code.
     */
    private String pickNumber(Hashtable<String, String> numbers, String to_number)
    {
        // All three keys must be present, or the length checks below throw NullPointerException.
        String mob = numbers.get("Mobile");
        String wrk = numbers.get("Work");
        String hm = numbers.get("Home");
        // When zzover is 1, a number longer than seven characters that starts with "00" is
        // returned unchanged. Home is looked at only when mobile has seven characters or fewer,
        // and work only when home does too.
        if (zzover==1)
        {

            if (mob.length()>7)
            {
                if (mob.charAt(0)=='0' && mob.charAt(1)=='0')
                {
                    return mob;
                }
            }
            else
            {
                if (hm.length()>7)
                {
                    if (hm.charAt(0)=='0' && hm.charAt(1)=='0')
                    {
                        return hm;
                    }
                }
                else
                {
                    if (wrk.length()>7)
                    {
                        if (wrk.charAt(0)=='0' && wrk.charAt(1)=='0')
                        {
                            return wrk;
                        }
                    }

                }
            }
        }
        // Replace the leading zero with the country code
        if ((mob.length() > 8) && isAcceptedMob(mob) && (mob.charAt(0) == '0'))
        {
            // Without a country code of at least two characters this number is skipped and the
            // next one is tried.
            if (this.countrycode.length() > 1)
            {
                // The first character is known to be '0', so replaceFirst swaps exactly that
                // digit. "0871234567" with country code "353" becomes "353871234567".
                String mob2 = mob.replaceFirst("0", countrycode);
                return mob2;
            }
        }
        if ((hm.length() > 8) && isAcceptedMob(hm) && (hm.charAt(0) == '0'))
        {
            if (this.countrycode.length() > 1)
            {
                String hm2 = hm.replaceFirst("0", countrycode);
                return hm2;
            }
        }
        if ((wrk.length() > 8) && isAcceptedMob(wrk) && (wrk.charAt(0) == '0'))
        {
            if (this.countrycode.length() > 1)
            {
                String wrk2 = wrk.replaceFirst("0", countrycode);
                return wrk2;
            }
        }
        // An empty string means no number qualified.
        return "";
    }

    private void untickAllPreviousSelections()
    {
        for (int i = 0; i < main_table.getRowCount(); i++)
        {
            // Rows are walked in view order and mapped to the model, so only rows visible under
            // the current filter are unticked.
            int j = main_table.convertRowIndexToModel(i);
            // Column 0 must hold a Boolean, because a null there throws on unboxing.
            if ((Boolean) table_main_model.getValueAt(j, 0) == true)
            {
                table_main_model.setValueAt(false, j, 0);
            }
        }
        for (int i = 0; i < appointment_table.getRowCount(); i++)
        {
            int j = appointment_table.convertRowIndexToModel(i);
            if ((Boolean) table_appointment_model.getValueAt(j, 0) == true)
            {
                table_appointment_model.setValueAt(false, j, 0);
            }
        }
        for (int i = 0; i < private_table.getRowCount(); i++)
        {
            int j = private_table.convertRowIndexToModel(i);
            if ((Boolean) table_private_model.getValueAt(j, 0) == true)
            {
                table_private_model.setValueAt(false, j, 0);
            }
        }
    }

    public static String getStatusShort(int i)
    {
        // Codes 1 to 28 have their own texts. Every other value, including 0 and negatives, reads
        // "Processing".
        switch(i)
        {
            case (1):
                return "Sending to network";
            case (2):
                return "Rejected : Rejected by network";
            case (3):
                return "Invalid : Not a valid start";
            case (4):
                return "Invalid : Not a valid number";
            case (5):
                return "Failed : Number not in service"; //5- number not in service
            case (6):
                return "Buffered : Permanent Failure"; //6- permanent failure
            case (7):
                return "Invalid Account";
            case (8):
                return "Block message : Received after appointment";
            case (9):
                return "Block message : Manual block by Acme Messaging"; //9-manual block
            case (10):
                return "Invalid : Number is too long"; //10- invalid number due to length
            case (11):
                return "Invalid : Number is too short"; // 11- invalid number due to length
            case (12):
                return "Invalid : 070 number";
            case (13):
                return "Posted"; //13- posted to network
            case (14):
                return "Send-Fail : Failed to send [to be resent]";
            case (15):
                return "Buffered : Temporarily off / out of range"; //15- temporary failure
            case (16):
                return "Delivered : Delivered to mobile"; //16- delivered successfully
            case (17):
                return "Fake or Invalid FROM ADDRESS";
            case (18):
                return "Fake or Invalid FROM SOURCE ID";
            case (19):
                return "General failure : no practice code/PIN";
            case (20):
                return "External Messages";
            case (21):
                return "Delivered to BT Landline";
            case (22):
                return "Unknown Status"; //22- Unknown status
            case (23):
                return "Invalid : Non-numeric/blank phone number";
            case (24):
                return "Block Messages : Do not bill customer";
            case (25):
                return "Internal Statuses : Do not bill customer";
            case (26):
                return "Duplicate Messages : Manual Block";
            case (27):
                return "Inactive Client : Do not bill customer ";
            case (28):
                return "Posted : No ack";
            default:
                return ""+"Processing";
        }
    }

    private void icon_mouse_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_ActionPerformed

                    // The tab is switched before the search field takes focus.
                    pane_main.setSelectedIndex(MAIN);
                    search_field.grabFocus();
                    search_field.requestFocus();
                    search_field.repaint();
    }//GEN-LAST:event_icon_mouse_ActionPerformed

    private void icon_mouse_1_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_1_ActionPerformed

            pane_main.setSelectedIndex(APP);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_1_ActionPerformed

    private void icon_mouse_2_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_2_ActionPerformed

            pane_main.setSelectedIndex(SEL);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_2_ActionPerformed

    private void icon_mouse_3_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_3_ActionPerformed

            pane_main.setSelectedIndex(PREV);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_3_ActionPerformed

    private void icon_mouse_4_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_4_ActionPerformed

            pane_main.setSelectedIndex(SEND);
            tree_mouse_ActionPerformed(null);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_4_ActionPerformed

    private void icon_mouse_5_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_5_ActionPerformed

            pane_main.setSelectedIndex(PRIV);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_5_ActionPerformed

    private String getHelp(int i)
    {
        String conStr = "http://www.acme-messaging.example/emis/help.php";
        // Any positive i asks for the version page instead of the help page.
        if (i>0)
        {
            conStr="http://www.acme-messaging.example/emis/version.php?version=1.053";
        }
        String returnthis = "";


        try
        {
            URL adepteo = new URL(conStr);
            System.out.println("PORT " + adepteo.getPort());

            URLConnection adepteoConnect = adepteo.openConnection();
            adepteoConnect.connect();

            BufferedReader in = new BufferedReader(new InputStreamReader(adepteoConnect.getInputStream()));


            String inputLine;
            while ((inputLine = in.readLine()) != null)
            {
                // Lines are joined without line breaks.
                returnthis += inputLine;
            }
            in.close();
            return returnthis;
        }
        catch (MalformedURLException e)
        {
            System.out.println("malf");
        }
        catch (IOException e)
        {
            System.out.println("IO \n  - " + e.toString() + " \n Stack -- \n");
            e.printStackTrace();
            System.out.println("END");
        }
        catch (Exception e)
        {
            System.out.println(" - " + e.toString());
        }
        // On any failure the text read so far is returned, or an empty string if nothing arrived.
        // No exception leaves this method.
        return returnthis;
    }

    private boolean isMobile(String s)
    {
        if (s.isEmpty() || s.length() < 8)
        {
            return false;
        }
        else
        {
            // Anything under 8 characters is never a mobile. A local number counts if it starts
            // with 07 not followed by 0, or with 08 not followed by 0, 1, 2 or 8. "0871234567"
            // passes and "0801234567" does not.
            if (s.charAt(0) == '0' && s.charAt(1) == '7' && s.charAt(2) != '0')
            {
                return true;
            }
            if (s.charAt(0) == '0' && s.charAt(1) == '8' && (s.charAt(2) != '0' && s.charAt(2) != '1' && s.charAt(2) != '2' && s.charAt(2) != '8'))
            {
                return true;
            }
            // UK test case
            if (countrycode.equals("44") && s.startsWith(countrycode + "7")
                    && !s.startsWith(countrycode + "70"))
            {
                return true;
            }
            // Irish specific
            if (countrycode.equals("353") && s.startsWith(countrycode + "8")
                    && !s.startsWith(countrycode + "80")
                    && !s.startsWith(countrycode + "81")
                    && !s.startsWith(countrycode + "82")
                    && !s.startsWith(countrycode + "88"))
            {
                return true;


            }
            else
            {
                return false;
            }


        }
    }

    private void newFilter(JTable t, TableModel m, TableRowSorter sorter) {
        RowFilter<TableModel, Object> rf = null;
            //If current expression doesn't parse, don't update.
            try {
                String mask = search_field.getText();

                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < mask.length(); i++)
                {
                    char c = mask.charAt(i);
                    // Each character becomes a two-case class, so "ab" turns into ".*[aA][bB].*"
                    // and matching ignores case. Inside a class, "." and "*" match only
                    // themselves.
                    sb.append('[')
                            .append(Character.toLowerCase(c))
                            .append(Character.toUpperCase(c))
                            .append(']');
                }
                // With no column indices given, a row is kept when any of its columns matches.
                // Empty search text matches every row.
                rf = RowFilter.regexFilter(".*" + sb + ".*");
            } catch (java.util.regex.PatternSyntaxException e) {
                return;
            }
            sorter.setRowFilter(rf);
            t.repaint();

    }
   public static String getOnlyNumerics(String str)
   {     str=str.trim();
         if (str.trim()==null|| str.trim()=="" || str.contains("no data"))
         {
            return "no data";
         }


         if (str.length()==0)
         {
            return "no data";
         }
         else
         {

             StringBuffer strBuff = new StringBuffer();

             char c;
             //Check for a plus sign
             if ((c=str.charAt(0))=='+')
             {
               strBuff.append('0');
               strBuff.append('0');
             }
            //Check for a first number
             else if (Character.isDigit(c = str.charAt(0)))
             {
               strBuff.append(c);
             }

             for (int i = 1; i < str.length(); i++)
             {
                 c = str.charAt(i);
                 if (Character.isDigit(c))
                 {
                   strBuff.append(c);
                 }
             }
             // Input with no digits at all also returns "no data".
             if (strBuff.length()==0 || strBuff==null )
             {
                return "no data";
             }
             return strBuff.toString();

        }
   }


    public static  String getDateTime()
    {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        // The fixed-width fields make the text sort in time order, read in the default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        return dateFormat.format(date);
    }
    
 public void sortAllRowsBy(DefaultTableModel model, int colIndex, boolean ascending)
   {
      // Sorting the model's own data vector fires no events, so a change event is sent afterwards.
      Vector data = model.getDataVector();
      Collections.sort(data, new ColumnSorter(colIndex, ascending));
      model.fireTableStructureChanged();
   }
 
   
        public void updateAllPatients(ArrayList<Hashtable<String, String>> ar) {
                // The row count is read once, before any rows are replaced or added.
                int number_Of_rows=table_main_model.getRowCount();
                int countRowsFirstTime=0 ;
                int modRowNumber=(number_Of_rows % 100);
                if (modRowNumber==0)
                {
                    modRowNumber=100;
                }
                try{
                    
                        for(Hashtable<String, String> a_current:ar)
                        {
                                Vector rowData = new Vector();

                                rowData.add(false);
                                rowData.add(a_current.get("FirstNames"));
                                rowData.add(a_current.get("FamilyName"));
                                rowData.add(a_current.get("CallingName"));
                                rowData.add(a_current.get("Title"));
                                rowData.add(a_current.get("Mobile"));
                                rowData.add(a_current.get("HomeTelephone"));
                                rowData.add(a_current.get("WorkTelephone"));
                                rowData.add(a_current.get("PostCode"));
                                rowData.add(a_current.get("DateOfBirth"));
                                if (first_time==true && number_Of_rows!=0)
                                {
                                    // On the first load into a non-empty table, incoming rows
                                    // overwrite the last block of up to 100 rows. With 250 rows
                                    // the block starts at 200, and with 300 rows it also starts at
                                    // 200, since a remainder of 0 counts as a full 100.
                                    int tempRow=number_Of_rows-modRowNumber+countRowsFirstTime;
                                    // Removing and then inserting keeps the row count steady, so
                                    // once past the old last row each insert lands at the end.
                                    if (tempRow<number_Of_rows)
                                    {
                                       table_main_model.removeRow(tempRow);
                                    }
                                    table_main_model.insertRow(tempRow, rowData);
                                            
                                    countRowsFirstTime++;
                                } else
                                table_main_model.addRow(rowData);
                                
                        }
                } catch (Exception e){
                    // Any exception while filling the table ends the application once the dialog
                    // is closed.
                    ImageIcon icon = new ImageIcon("images/Large_Icon.ico", "AcmeSMS logo");
                    JOptionPane.showMessageDialog(null, "Something went wrong: \n \nAcmeSMS will now exit","Concurrency Error in Table", JOptionPane.WARNING_MESSAGE,icon);
                    System.exit(0);
                }
        }




  public static String generate_pass(String pin, String key)
    {

        MD5 MD = new MD5();
        // The pin comes first and the separator is "|", so pin "1234" with key "abc" hashes
        // "1234|abc". Swapping the arguments gives a different result.
        String str = pin + "|" + key;
        return MD.calcMD5(str);

    }

   Comparator<String> comparator_dob = new Comparator<String>()
    {

        @Override
        public int compare(String s1, String s2)
        {
            // A null date throws here, outside the try.
            String[] strings1 = s1.split("/");
            String[] strings2 = s2.split("/");

            try
            {
                // Dates are expected as day/month/year and compared as yyyymmdd text, so
                // "01/02/1990" becomes "19900201". Day and month must be zero-padded for the order
                // to hold.
                String datestring1 = strings1[2] + strings1[1] + strings1[0];
                String datestring2 = strings2[2] + strings2[1] + strings2[0];

                return datestring1.compareTo(datestring2);
            }
            catch (Exception e)
            {
                // A date with fewer than three parts compares equal to anything.
                return 0;
            }
        }
    };
    private final static int RUN_PORT = 19666;

    public static JTabbedPane getPane_main()
    {
        return pane_main;
    }

    public static JTable getSelTable()
    {
        return selection_table;
    }

    public static JTextArea getTField()
    {
        return template_field;
    }
}
