import com.toedter.calendar.JDateChooser;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import net.db.EmisHelper;
import net.db.TemplateFilter;

public class EmisScreenMain extends JFrame implements KeyListener,ActionListener,TableModelListener{
	
	String rec = "";
	String pra = "";
	String pho = "";
	public static ArrayList<Hashtable<String, String>> nodes = new ArrayList<Hashtable<String, String>>();
	TableRowSorter sorter;
	TableRowSorter sorter_sent;
	TableRowSorter sorter_selection;
	DefaultTableModel table_sent_model;
	DefaultTableModel table_selection_model;
	DefaultTableModel table_main_model;
    DefaultTableModel table_appointment_model;
    DefaultTableModel table_prev_model;
    DefaultTableModel search_model;
    DefaultTableModel table_private_model;
    String[] field_set_main = {"First Names", "Surname", "Calling Name", "Title", "Mobile", "Home", "Work", "PostCode",
            "DateOfBirth", "Practice Name", "Practice Number", "Receptionist Name"};
    String[] field_set_appointment = {"First Names", "Surname", "Title", "Calling Name", "Mobile", "Home", "Work",
            "Appt Date", "Appt Time", "Number of Appts", "First Appt Time", "Dr Name", "Dr Title", "Practice Name",
            "Practice Number", "Receptionist Name"};
    String[] field_set_contacts = {"First Name", "Last Name", "E-mail Address", "Mobile Phone", "Home Phone",
            "Business Phone", "Home Street", "Custom Field 1"};
    private JComboBox showAppsBox;
    private static TableRowSorter<TableModel> sortermain;
    private static TableRowSorter<TableModel> sorterapp;
    private JTable appointment_table;
    private JComboBox combo_select;
    private JButton edit_button;
    private JComboBox field_list;
    private JButton insertFieldButton;
    private JTable table_sent;
    private static JTable prev_table;
    private JTable main_table;
    private static JTabbedPane pane_main;
    private JTextField search_field;
    private JButton button_cancel_edit;
    private JButton button_delete_template;
    private static JTable selection_table;
    private static JTextArea template_field;
    private JLabel insert_sublabel;
    private JComboBox template_list;
    private JDateChooser fromCalendar;
    private JDateChooser toCalendar;

	private void paneActionPerformed(ChangeEvent evt) {
		search_field.setText(""+search_field.getText());
		int i = pane_main.getSelectedIndex();
		
		// Tab indexes are 0 main, 1 appointments, 2 selection, 3 sent and 4 contacts. Each case
		// sets which merge fields field_list offers and which combo_select entry applies.
		switch (i){
		case 0:
			field_list.setModel(new DefaultComboBoxModel(field_set_main));
			combo_select.setSelectedIndex(0);
			newFilter( main_table,table_main_model,sortermain);
			break;
		case 1:
			field_list.setModel(new DefaultComboBoxModel(field_set_appointment));
			
			combo_select.setSelectedIndex(1);
			newFilter( appointment_table,table_appointment_model,sortermain);
			break;
		case 2:
			combo_select.setSelectedIndex(combo_select.getSelectedIndex());
			search_field.setText("");
		    newFilter( selection_table,table_selection_model,sortermain);
			
			break;
		case 3:
			updateStatuses();
			
			break;
		case 4:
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
			JFileChooser chooser = new JFileChooser("\\templates\\");
			try{
	            // Resolved against the working directory. If that fails, the chooser keeps the
	            // directory given to its constructor.
	            File f = new File(new File(".\\templates\\").getCanonicalPath());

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
						  BufferedWriter out = new BufferedWriter(new FileWriter(".\\templates\\"+filename));    
					        out.write(template);
					        out.close();
					  
					    /* Read in list of templates */
					    BufferedReader in = new BufferedReader(new FileReader("templates\\index.conf"));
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
					  out = new BufferedWriter(new FileWriter(".\\templates\\index.conf",true));
					  if(writeIndex){
					        // The leading newline keeps the new name off the last existing line.
					        out.write("\n"+filename.replace(".template", ""));
					  }
				        out.close();
				  
				  ArrayList<String> temps = new ArrayList<String>();
				  in = new BufferedReader(new FileReader("templates\\index.conf"));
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
				  }
				}
				
				}			
			}
			if(option == JFileChooser.CANCEL_OPTION){
				saveTry = false; 
			}
			}//while
			// Reached after saving or cancelling alike; the editing controls are locked again
			// either way.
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
		case 0: model = table_main_model;
		nSel = 1;
		
			break;
		case 1:  model = table_appointment_model;
		nSel = 2;
			break;

		case 4:  model = table_private_model;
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
		case 0:
			newFilter(main_table,table_main_model,sortermain);
			break;
		case 1:
			
			newFilter(appointment_table,table_appointment_model,sorterapp);
			break;
		case 2:
			newFilter(selection_table,table_selection_model,sorter_selection);
			break;
		case 3:
			
			newFilter(table_sent,table_sent_model,sorter_sent);
			break;
		case 999:
			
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
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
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
				// Endpoints are inclusive: a row also passes when its day of month equals that of
				// the bound, since getDate returns only the day of month.
				if((tupleDate.before(toDate) || tupleDate.getDate() == toDate.getDate())
							&&(tupleDate.after(fromDate) || tupleDate.getDate() == fromDate.getDate()) ){
						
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
	   
}
