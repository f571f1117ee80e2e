import com.zenralia.sms.AdepteoSoapStub;
import com.zenralia.sms.Statuses;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.rpc.Service;
import net.db.EmisHelper;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener,TableModelListener{
	
	/**
	 * Receptionist Name
	 */
	String rec="";
	/**
	 * Practice Name
	 */
	String pra="";
	/**
	 * Practice Telephone
	 */
	String pho="";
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
	 /**
	  * 0 if messages may be sent to landlines
	  */
	 int lan=0;
	 DefaultTableModel table_sent_model;
	 DefaultTableModel table_main_model;
	 DefaultTableModel table_appointment_model;
	 DefaultTableModel table_private_model;

	 private boolean isG=false;
	 private JButton button_send;
	 private JComboBox combo_select;
	 private JScrollPane jScrollPane5;
	 private static JTabbedPane pane_main;
	 private JLabel icon_search;
	 private ImagePanel pane_search;
	 private JTree setTree;
	 private static JTextArea template_field;
	 private JComboBox template_list;
	 private JCheckBox group_message_box;

/**
 * Sends messages to the selected patients
 * 
 * @param evt 
 * 	 		Trigger
 */
    private void submitActionPerformed(ActionEvent evt) { 
       String numToUse="";
       //change icon to busy
   	   button_send.setIcon(createImageIcon("Images\\sendingbutton.gif"));
   	   button_send.setRolloverIcon(createImageIcon("Images\\sendingbutton.gif"));
       button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
       button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));  
	   pane_search.setVisible(false);
	   ArrayList<String> listNums = new ArrayList<String>();
	   Color tempcolour=button_send.getBackground();
		 if (group_message_box.isSelected()) {
			 int continueMethod =JOptionPane.showConfirmDialog(this, "You have selected to send a 'Group' message to these patients.\nOnly one message will be sent, but all will be marked as sent.");
				if (continueMethod!=JOptionPane.OK_OPTION) {
					button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
					button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
				    button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
				    button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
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
         if ((pane_main).getSelectedIndex()==2) {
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
       	  switch((pane_main).getSelectedIndex())
       	  {
       	    case 0 :
       	                  model = table_main_model;
       	                  mselected=0;
       	                  break;
       	    case 1 :
       	                   model = table_appointment_model;
       	                   mselected=1;
       	                   break;
       	    case 2 :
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
       	    case 4 :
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
       	  f.setIconImage(Toolkit.getDefaultToolkit().getImage("Images\\SystemTray1.png"));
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
                                      button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
                           	   			  button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
                    				 	  button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
                    				 	  button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
          	                        	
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
                                		button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
                                    	button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
                                    	button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
                                    	button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
                                		
                                		return;
                                	 }
                               	 } else if (from_table_str.contains("-")) {
                               		 //message already resent
                               		 	JOptionPane.showMessageDialog(this, "Messages already resent");
                               		 	pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                                      button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
       							   			  button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
       					        	 			  button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
       					        	 			  button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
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
       								      
         				               DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
         				               DateFormat tf = new SimpleDateFormat("HH:mm:ss");
         				              
                                      current_patient.put("Date",formatter.format(hash2.get(7)));
                                       current_patient.put("Time",formattertime.format(hash2.get(8)));
                                  
                                	 } else {
                                		//error
                                		JOptionPane.showMessageDialog(this, "Unable to locate some records");
           	 	   						pane_search.setVisible(true);
                                      icon_search.setVisible(false);
                               //change icon to normal
              	 				 		button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
              			  			  button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
              			  			  button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
              			  			  button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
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
               	                        int space_num=reminderstring.length();
                                          boolean space=reminderstring.contains(" ");
                                         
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
        		        	  		Iterator<String> kkk = listNums.iterator();
        		        	  		while (kkk.hasNext())  
              		        	  	  System.out.println(kkk.next());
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
        		        	  		} catch (RemoteException n) {
	                       		    	    	     if (n.getMessage().contains("login")) {
	                       		    	   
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
       			  DateFormat.getDateInstance();
       				 SimpleDateFormat formatTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       				currentDate = (java.util.Date)formatTemp.parse(tempdate);
       			} catch (Exception ers) {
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
       		  
       			catch (Exception set) {
       			System.out.println("update fails "+set+" @ submit action performed");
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
       		  
       			Iterator<java.util.Hashtable<String,String>> iter = ar_msgs.iterator();
       			int i=0;
       			boolean randvals=false;
       			Random r = new Random();
       			
       			while (iter.hasNext()) {
       				java.util.Hashtable cv = iter.next();
       			}
       
       	  if (errs.isEmpty()==false) {
       		  ErrorSendingDiag x = new ErrorSendingDiag(this, true,errs,loginFailed);
       		  x.setVisible(true);
       		  
       	  } else {
       		  playSound("sounds\\muswinstart.wav");
       		  
       	  }
            jScrollPane5.setViewportView(setTree);
       	    //  Simulate a mouse click on JTree
       	    (pane_main).setSelectedIndex(3);
       		tree_mouse_ActionPerformed(null);
       		
         } catch (RemoteException lkl) {
 
      	  if (errs.isEmpty()==false) {
      		  ErrorSendingDiag x = new ErrorSendingDiag(this, true,errs,true);
      		  x.setVisible(true);
      		  
      	  } else {
      		playSound("sounds\\muswinstart.wav");
      	  }
				
			} catch (Exception v) {
				v.printStackTrace();
				
			}
         
       //now tidies the tree view up
      	buildTree();	
		jScrollPane5.setViewportView(setTree);
    (pane_main).setSelectedIndex(3);
		tree_mouse_ActionPerformed(null);
		//now untick all boxes
		untickAllPreviousSelections();
		pane_search.setVisible(true);
      icon_search.setVisible(false);
//change icon to normal
		button_send.setIcon(createImageIcon("Images\\readybutton.gif"));
	  button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
	  button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
	  button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
	
	  pane_search.setVisible(true);
		
	}
    
   
}
