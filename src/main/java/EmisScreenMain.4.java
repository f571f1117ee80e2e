import com.zenralia.sms.AdepteoSoapStub;
import com.zenralia.sms.Statuses;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.BindException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Date;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.rpc.Service;
import net.db.EmisHelper;

public class EmisScreenMain extends javax.swing.JFrame implements KeyListener, ActionListener, TableModelListener {

    public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    private static int RUNPORT = 19666;
    private static String TIMERTIME = "19:00:00";

    String pUser = "";
    String pPass = "";

    static String emailAccount = "";

    static String passPin = "";

    String statesLastUpdated = "";

    DefaultTableModel  table_sent_model;

    private static boolean firstOpen = true;
    private static boolean ShiftKey = false;

    private boolean isG = false;

    private javax.swing.JTable        appointment_table;
    private static SystemTray            tray;
    private javax.swing.JButton       edit_button;
    private javax.swing.JButton       button_getAllUpdate;
    private javax.swing.JTable        table_sent;
    private static javax.swing.JTable        prev_table;
    private javax.swing.JTable        main_table;
    private static javax.swing.JTabbedPane   pane_main;
    private static javax.swing.JTable        selection_table;
    private javax.swing.JTable        private_table;
    private static javax.swing.JTextArea     template_field;
    private javax.swing.JComboBox    template_list;
    private static ServerSocket ss;

    private static int firstshiftchoice = -2;
    private static int secondshiftchoice = -2;

    private static boolean skip = false;
    @Override
    public void tableChanged(javax.swing.event.TableModelEvent e) {
        javax.swing.JTable temptable = null;
        int pane = pane_main.getSelectedIndex();

        if(pane == 0)
            temptable = this.main_table;
        else if (pane == 1) {
            temptable = this.appointment_table;
        }
        else if (pane == 2){
            temptable = this.selection_table;
        }
        else if(pane ==3)
        {
            temptable = this.table_sent;
        }
        else if (pane ==4)
        {
            temptable = this.private_table;
        }
        else if(pane == 999)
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

                File toDelete = new File("templates\\" + templateToDelete);
                toDelete.delete();
                String write = "";// contents of the new file
                try {
                    BufferedReader in = new BufferedReader(new FileReader("templates\\index.conf"));
                    String str;
                    boolean firstAttempt = true;
                    while ((str = in.readLine()) != null) {
                        if(str.compareTo(templateToDelete.replace(".template", "")) != 0) {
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
                    BufferedWriter out = new BufferedWriter(new FileWriter("templates\\index.conf"));
                    out.write(write);
                    out.close();
                }
                catch (IOException e) {
                }
                try {
                    ArrayList<String> temps = new ArrayList<String>();
                    BufferedReader in = new BufferedReader(new FileReader("templates\\index.conf"));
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

                    BufferedReader inn = new BufferedReader(new FileReader("templates\\" + currentFile));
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

        Image img = Toolkit.getDefaultToolkit().getImage("Images\\SystemTray1.png");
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
            BufferedReader in = new BufferedReader(new FileReader("config\\prac.conf"));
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
                int temp = Integer.parseInt(str[1]);
                RUNPORT = temp;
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
            File x86 = new File(fUser, "jacob-1.14.3-x86.dll");
            addDir(fUser.getAbsolutePath());
        }
        catch(Exception e1) {
        }

        java.util.Timer timer = new java.util.Timer();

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
                BufferedReader in = new BufferedReader(new FileReader("templates\\" + currentFile));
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
            javax.xml.rpc.Service service = null;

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
                        String tempstamp = states[m].getTimestamp();
                        currentDate = DateFormat.getDateInstance().parse(states[m].getTimestamp());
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

    }
