import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import net.db.HelperThread;

/**
 * Builds per-patient reminder messages by replacing <...> placeholders in template_field. Keeps
 * the preview table and nodes_preview in step with the rows ticked in "Send to".
 */
public class EmisScreenMain extends JFrame implements KeyListener, ActionListener, TableModelListener{
	HelperThread ht;
	
	/**
	 * Substituted for <Receptionist Name>, <Practice Name> and <Practice Number>. While empty,
	 * those placeholders vanish from messages.
	 */
	String rec= "";
	String pra= "";
	String pho= "";
	
	

	private static JTable prev_table;
	private static JTable selection_table;
	private static JTextArea template_field;
	private JComboBox combo_select;
	private JLabel messageLengthLabel;
	/**
	 * nodes is static and shared by every instance. previewRow indexes it by rowchanged, so its
	 * order must match the rows passed in.
	 */
	static public  ArrayList<Hashtable<String,String>> nodes = new ArrayList<Hashtable<String,String>>();
	ArrayList<Hashtable<String,String>> nodes2 = new ArrayList<Hashtable<String,String>>();
	ArrayList<Hashtable<String,String>> nodes_preview = new ArrayList<Hashtable<String,String>>();
	
	DefaultTableModel table_selection_model;
	DefaultTableModel table_appointment_model;
	DefaultTableModel table_prev_model;
	Hashtable<String,String> field_set_static = new Hashtable<String,String>();
	
	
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
			// 5+nUsed contains the preview number. This is substring matching, so one entry can
			// match several preview rows.
			if(((String)t.getValueAt(r, 1)).contains((String)table_prev_model.getValueAt(i, 1)) &&
					((String)t.getValueAt(r, 5+nUsed)).contains((String)table_prev_model.getValueAt(i, 0)))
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
				String currentnode ="";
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
						if(message.contains("<(first)Appt Time>"))
						{
							String firstApp = calculateFirstApp(current_patient,table_appointment_model);
							message = message.replaceAll("<(first)Appt Time>", firstApp+"" );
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
	        		// column 5.
	        		this.findAndRemoveSelection(rowchanged,colchanged, table_appointment_model);
	        		this.findAndRemoveSelection_preview(rowchanged,colchanged, table_appointment_model,nUsed);
	    		
	        	}    
        }}                                           
}
