import com.jacob.com.Variant;
import com.toedter.calendar.JDateChooser;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import net.db.DeepCopy;
import net.db.EmisHelper;
import net.db.HelperThread;

import org.apache.commons.codec.binary.Base64;

/**
 * Main window with tabs for all patients, appointments, user selections, sent messages and
 * contacts, plus template editing. It listens for keys on the tables, combo box actions, and
 * changes to every table model.
 */
public class EmisScreenMain extends javax.swing.JFrame implements KeyListener, ActionListener , TableModelListener  {
	
	/**
	 * Read once when the class loads; later screen changes are not seen.
	 */
	public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Integer division truncates: a within of 2880 gives 2, and 2000 gives 1.
     */
    public static int withinDay=within/24/60;
    /**
     * Static and shared by all instances. It holds the session id under "sessionID" as a
     * one-element array.
     */
    static Hashtable<String,Variant[]> conResult = new Hashtable<String,Variant[]>();
	
    HelperThread ht;
    String pHost="";String pPort="";String pUser="";	String pPass="";
    static String base64encodedCredentials="";
    Boolean pEn=false;

	/**
	 * Public and static, so entries placed in it before construction also appear in All Patients.
	 */
	public static ArrayList <Hashtable<String,String>> nodes = new ArrayList<Hashtable<String,String>>(); 
	ArrayList <Hashtable<String,String>> nodes2 = new ArrayList<Hashtable<String,String>>(); 
    
	TableRowSorter sorter;
	TableRowSorter sorter_sent;
	TableRowSorter sorter_selection;
	TableRowSorter sorter_private;

	DefaultTableModel table_sent_model;
	DefaultTableModel table_selection_model;
	DefaultTableModel table_main_model;
	DefaultTableModel table_appointment_model;
	DefaultTableModel table_prev_model;
	DefaultTableModel search_model;
	DefaultTableModel table_private_model;

    String[] field_set_main = {"First Names","Surname" ,
            					"Calling Name"  ,
            					"Title"     ,
            					"Mobile"    ,
            					"Home"      ,
            					"Work"      ,
            					"PostCode"  ,
            					"DateOfBirth",
            					"Practice Name", 
            					"Practice Number",
            					"Receptionist Name"
    };
    Hashtable<String,String> field_set_static = new Hashtable<String,String>();
    private JComboBox showAppsBox;
    /**
     * Static, so a second frame would replace the sorters of the first.
     */
    private static TableRowSorter<TableModel> sortermain;
    private static TableRowSorter<TableModel> sorterapp;

    GroupLayout pane_editLayout = null;
    
    String versionmain="1.0";

	private boolean isG=false;

	private JTable appointment_table;
	private JButton button_add_contact;
	private JButton button_del_contact;
	private JLabel message_count;
	private JButton button_import_contact;
	private JButton button_send;
	private JComboBox combo_select;
	private JButton edit_button;
	private JComboBox field_list;
	private JButton button_preview_msg;
	private JButton insertFieldButton;
	private JButton button_getIndividualUpdate;
	private JButton button_getAllUpdate;
	private JButton button_deleteStatus;
	private JButton button_appRefresh;
	private JLabel messageLengthLabel;
	private JLabel fromLabel;
	private JLabel toLabel;
	private JPanel panel_selection;
	private JPanel panel_preview;
	private JPanel panel_sent;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane5;
	private JScrollPane jScrollPane6;
	private JScrollPane jScrollPane7;
	private JScrollPane jScrollPane8;
	private JTable table_sent;
	private static JTable prev_table;
	private JLabel label_main;
	private JTable main_table;
	private static JTabbedPane pane_main;
	private ImagePanel pane_edit;
	private JPanel pane_hidden;
	private JPanel pane_icon;
	private JLabel icon_allpatients;
	private JLabel icon_appointments;
	private JLabel icon_userselections;
	private JLabel icon_preview;
	private JLabel icon_sent;
	private JLabel icon_contacts;
	private JLabel icon_search;
	private ImagePanel pane_search;
	private JPanel panel_appointment;
	private JPanel panel_main;
	private JPanel private_contacts;
	private JTextField search_field;
	private JLabel search_label;
	private JButton button_cancel_edit;
	private JButton button_delete_template;
	private static JTable selection_table;
	private JTree setTree;
	private JTable private_table;
	private static JTextArea template_field;
	private JLabel template_label;
	private JComboBox template_list;
	private JCheckBox group_message_box;
	private JDateChooser fromCalendar;
	private JDateChooser toCalendar;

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
    			BufferedReader in = new BufferedReader( new FileReader("config\\prac.conf"));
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
        // Image, config and template paths are relative with backslash separators, so they resolve
        // against the process working directory.
        pane_edit = new ImagePanel(Toolkit.getDefaultToolkit().getImage("Images\\footer.png"));
        pane_search = new ImagePanel(Toolkit.getDefaultToolkit().getImage("Images\\searchbackground.png"));
        pane_search.setVisible(false);
        
        pane_hidden = new JPanel();
        group_message_box = new JCheckBox();
        group_message_box.setText("Send as Group Message");
        group_message_box.setToolTipText("Group Messaging sends one message to the first person selected.\n" +
        		"It marks all selected messages as 'sent'. Maximum 7.");
        
        pane_icon = new JPanel();
        icon_allpatients = new JLabel(new ImageIcon("Images\\allpatients.png"));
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
        icon_appointments = new JLabel(new ImageIcon("Images\\appointments.png"));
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
        icon_userselections = new JLabel(new ImageIcon("Images\\userselections.png"));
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
        icon_preview = new JLabel(new ImageIcon("Images\\preview.png"));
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
        icon_sent= new JLabel(new ImageIcon("Images\\sent.png"));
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
        icon_contacts= new JLabel(new ImageIcon("Images\\contacts.png"));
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
        icon_search= new JLabel(new ImageIcon("Images\\search.gif"));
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
        button_send= new JButton(createImageIcon("Images\\readybutton.gif"));
        
        message_count= new JLabel();
        button_send.setBorderPainted(false); 
        button_send.setContentAreaFilled(false); 
        button_send.setFocusPainted(false); 
        button_send.setOpaque(false);
        button_send.setRolloverIcon(createImageIcon("Images\\readybutton.gif"));
        button_send.setRolloverSelectedIcon(createImageIcon("Images\\sendingbutton.gif"));
        button_send.setPressedIcon(new ImageIcon("Images\\sendingbutton.gif"));
        button_send.setEnabled(false);

        button_delete_template= new JButton("Delete Template");
        button_appRefresh=new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage("Images\\refresh.png")));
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
        new  java.util.Date(x.getYear(),x.getMonth(),x.getDate());
		int tempDays=withinDay;
        // The deprecated Date constructor rolls overflowing days into the next month; for example,
        // 30 January plus 3 days gives 2 February, at midnight. Both choosers start on that same
        // day, withinDay days from today.
        java.util.Date returndd= new  java.util.Date(x.getYear(),x.getMonth(),x.getDate() + tempDays);
        fromCalendar = new JDateChooser(returndd);
        toCalendar = new JDateChooser(returndd);
        
        // Closing hides the frame instead of exiting, so the process keeps running.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("ZenraLia TXT4emis :" + versionmain);
        setIconImage(Toolkit.getDefaultToolkit().getImage("Images\\SystemTray1.png"));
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
        	TableCellRenderer weirdRenderer = new ColorRenderer();
        	Class[] types = new Class [] {
                java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class,java.lang.String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        
        String x1 = "";
        // x1.getClass() is String.class, so ColorRenderer becomes the default for String columns
        // only. The Boolean column keeps its checkbox renderer.
        main_table.setDefaultRenderer(x1.getClass(),new ColorRenderer());
        
        sortermain= new TableRowSorter<TableModel>(main_table.getModel());
        // Comparator indices are model columns, and 9 is "Date of Birth". They must be updated if
        // the header list changes.
        sortermain.setComparator(9, comparator_dob);
        main_table.setRowSorter(sortermain);
        main_table.getTableHeader().setFont(new Font("Arial", 1, 12));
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
        appointment_table.getTableHeader().setFont(new Font("Arial", 1, 12));
        sorterapp= new TableRowSorter<TableModel>(appointment_table.getModel());
        sorterapp.setComparator(11, comparator_dob);
        // Column 4 holds dates as dd/MM/yyyy, or as the raw stored text when parsing failed, so
        // this comparator can see both forms. Column 11 stays null for rows loaded at startup.
        sorterapp.setComparator(4, comparator_dob);
        appointment_table.setRowSorter(sorterapp);
        newFilter(appointment_table,table_appointment_model,sorterapp);
        appointment_table.setDefaultRenderer(x1.getClass(),new ColorRenderer());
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
             	   Variant [] viiii=new Variant[1];
             	   viiii[0]=new Variant(sessionID);
             	   conResult.put("sessionID", viiii);
             	   String  Bookings ="";

             	   String  Patient="";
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
				// run() is called directly, so the helper's work runs on this thread and
				// construction waits for it to finish; no new thread is started. In any mode other
				// than 1 the helper does not run here at all.
				if (EmisHelper.getMode()==1) ht.run();
				System.out.println("ht running "); 
             	   }
				
				// The Swing Timer fires updatePatientAction on the event thread every 60,000 ms (1
				// minute) and repeats until stopped.
				Timer timer = new Timer(1*60*1000, updatePatientAction);
				timer.start();

				String bk=Bookings;
				String pa=Patient;

			// Bookings is still "" at this point, so this branch always runs. nodes2 ends up
			// holding the rows of the appointments table, which fill the appointment tab below.
			if (bk.contains("null")==false) {
						nodes2=EmisHelper.parseBookedString(Bookings);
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
                	rowData.add((String)a_current.get("FirstNames"));
                	rowData.add((String)a_current.get("FamilyName"));
                	rowData.add((String)a_current.get("CallingName"));
                	rowData.add((String)a_current.get("Title"));
                	rowData.add((String)a_current.get("Mobile"));
                	rowData.add((String)a_current.get("HomeTelephone"));
                	rowData.add((String)a_current.get("WorkTelephone"));
                	rowData.add((String)a_current.get("PostCode"));
                	rowData.add((String)a_current.get("DateOfBirth"));
                	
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
                	rowData.add((String)a_current.get("FirstNames"));
                	rowData.add((String)a_current.get("FamilyName"));
                	rowData.add((String)a_current.get("Title"));
                	// If the date fails to parse, both raw strings go in unconverted instead of
                	// the formatted pair.
                	try {
	                	rowData.add(formatter.format(df.parse((String)a_current.get("Date"))));
	                	rowData.add(formattertime.format(tf.parse((String)a_current.get("Time"))));
                	}
                	catch (Exception e1) {
                		e1.printStackTrace();
                    	rowData.add((String)a_current.get("Date"));
                    	rowData.add((String)a_current.get("Time"));
                	}
                	rowData.add(transformDbIDToDr((String)a_current.get("SessionHolder"),2));
                	rowData.add((String)a_current.get("Mobile"));
                	rowData.add((String)a_current.get("HomeTelephone"));
                	rowData.add((String)a_current.get("WorkTelephone"));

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
                BufferedReader in = new BufferedReader( new FileReader("templates\\index.conf"));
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
                     BufferedReader in = new BufferedReader( new FileReader("templates\\"+currentFile));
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
            template_label.setFont(new Font("Arial", 1, 12));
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
                
                selection_table.setDefaultRenderer(x1.getClass(),new ColorRenderer());
            
                selection_table.getTableHeader().setFont(new Font("Arial", 1, 12));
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

            prev_table.setDefaultRenderer(x1.getClass(),new ColorRenderer());           
            
            prev_table.setColumnSelectionAllowed(true);
            prev_table.setAutoCreateRowSorter(true);
            sorter= new TableRowSorter<TableModel>(table_prev_model);
            prev_table.setRowSorter(sorter);
            newFilter(prev_table,table_prev_model,sorter);
            prev_table.getTableHeader().setFont(new Font("Arial", 1, 12));
            table_prev_model.addTableModelListener(new TableModelListener(){
        		public void tableChanged(TableModelEvent evt) {
        			table_prevActionPerformed(evt);
        			}
        		});
            // 0 is AUTO_RESIZE_OFF. The columns keep widths of 100, 200 and 850 (100*8+50) pixels,
            // and the pane scrolls sideways when the table is wider than the view.
            prev_table.setAutoResizeMode(0);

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
        table_sent.getTableHeader().setFont(new Font("Arial", 1, 12));
            table_sent_model.addTableModelListener(new TableModelListener(){
        		public void tableChanged(TableModelEvent evt) {
        			table_sentActionPerformed(evt);
        			}
        		});
            table_sent.setDefaultRenderer(x1.getClass(),new CustomColorRenderer());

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
        private_table.setDefaultRenderer(x1.getClass(),new ColorRenderer());

        private_table.getTableHeader().setFont(new Font("Arial", 1, 12));
        private_table.setAutoCreateRowSorter(true);
        sorter_private= new TableRowSorter<TableModel>(table_private_model);
        private_table.setRowSorter(sorter_private);
        newFilter(selection_table,table_selection_model,sorter_selection);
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

}
