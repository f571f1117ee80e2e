import au.com.bytecode.opencsv.CSVReader;
import com.toedter.calendar.JDateChooser;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import net.db.CSVFilter;
import net.db.EmisHelper;
import net.db.HelperThread;

public class EmisScreenMain extends javax.swing.JFrame implements KeyListener, ActionListener, TableModelListener {
    public static int within = 2880;
    public static int withinDay = (int)(within/24/60);
    private static int RUNPORT = 19666;

    HelperThread ht;
    String rec = "";
    String pra = "";
    String pho = "";
    String pHost = "";
    String pPort = "";
    String pUser = "";
    String pPass = "";
    int zzover = 0;
    ArrayList<String> validMobNum = new ArrayList<String>();
    ArrayList<String> validNum = new ArrayList<String>();
    Boolean pEn = false;
    static String emailAccount = "";
    static String passPin = "";
    String area_code = "";
    String countrycode = "";
    boolean debugmode = false;
    int lan = 0;
    DefaultTableModel table_sent_model;
    DefaultTableModel table_main_model;
    DefaultTableModel table_appointment_model;
    DefaultTableModel table_private_model;
    private JLabel message_count;
    private JComboBox combo_select;
    private JComboBox field_list;
    private JScrollPane jScrollPane5;
    private static JTabbedPane pane_main;
    private JTree setTree;
    private static JTextArea template_field;
    private static ServerSocket ss;
    private JDateChooser fromCalendar;
    private JDateChooser toCalendar;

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
                            String worka;
                            if (work >= 0) {
                                worka = fields[work];
                                v.add(fields[work]);
                            } else {
                                worka = "no data";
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
                            String update = ("INSERT INTO private_contacts (first_name,last_name,email,mobile_number,home_number,work_number,home_address,custom_1) VALUES ('" + fnamea.replace("'", "''") + "','" + lnamea.replace("'", "''") + "','" + emaila.replace("'", "''") + "','" + mobilea.replace("'", "''") + "','" + worka.replace("'", "''") + "','" + homea.replace("'", "''") + "','" + home_ada.replace("'", "''") + "','" + custa.replace("'", "''") + "')");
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
            case 0:
                model = table_main_model;
                break;
            case 1:
                model = table_appointment_model;
                break;
            case 2:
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
            case 3:
                model = table_sent_model;
                break;
            case 4:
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
        String dstring = (new java.util.Date()).toString();
        String[] ds = dstring.split(" ");
        String year = ds[5];
        String month = ds[1];
        String day = ds[2];
        pane_main.setSelectedIndex(3);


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
            int temp = Integer.parseInt(parts[1]);
            within = temp;
            withinDay = (int) (within / 24 / 60);
            java.util.Date x = new java.util.Date();
            java.util.Date y = new java.util.Date(x.getYear(), x.getMonth(), x.getDate());
            int tempDays = withinDay;
            java.util.Date returndd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate() + tempDays);
            fromCalendar.setDate(returndd);//for calendar
            toCalendar.setDate(returndd);
        } else if (parts[0].compareTo("lan") == 0) {
            int temp = Integer.parseInt(parts[1]);
            lan = temp;
        } else if (parts[0].compareTo("eac") == 0) {
            try {
                emailAccount = parts[1];
            } catch (Exception e) {
                emailAccount = "";
            }
        } else if (parts[0].compareTo("pin") == 0) {
            try {
                passPin = TripleDES.decrypt(TripleDES.readKey(new File("config\\authCode")), parts[1]);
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
                pPass = TripleDES.decrypt(TripleDES.readKey(new File("config\\authCode")), parts[1]);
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
}
