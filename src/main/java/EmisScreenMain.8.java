import com.jacob.com.Variant;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import net.db.DeepCopy;
import net.db.EmisHelper;

import org.apache.commons.codec.binary.Base64;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener, TableModelListener {

    /**
     * Static, so every window shares one table; check_login stores the session under the key
     * "sessionID" as a one-element Variant array.
     */
    static Hashtable<String, Variant[]> conResult = new Hashtable<String, Variant[]>();
    String rec = "";
    String pra = "";
    String pho = "";
    // connection stuff
    String pHost = "";
    String pPort = "";
    String pUser = "";
    String pPass = "";
    static String base64encodedCredentials = "";
    Boolean pEn = false;
    // end of connection stuff
    DefaultTableModel table_sent_model;
    DefaultTableModel table_main_model;
    DefaultTableModel table_appointment_model;
    DefaultTableModel table_private_model;
    Hashtable<String, String> field_set_static = new Hashtable<String, String>();

    String versionmain = "1.0";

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
            BufferedReader in = new BufferedReader(new FileReader("config\\prac.conf"));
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
     * EmisPasswordDiag; any other digit gives EmisLVLogin.
     */
    private void emisActionPer() {
        int result = 1;
        try {
            BufferedReader in = new BufferedReader(new FileReader("config\\mode.conf"));
            String str;
            // Only the first character of each line counts and the last line wins. An empty line
            // or a non-digit throws an unchecked exception that the IOException catch does not
            // handle.
            while ((str = in.readLine()) != null) {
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
            EmisLVLogin x = new EmisLVLogin(this, true);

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

    private boolean isG = false;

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
            BufferedReader in = new BufferedReader(new FileReader("templates\\" + x));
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
                copy(new File("templates\\backs\\Reminder1.template"), new File("templates\\Reminder1.template"));
                copy(new File("templates\\backs\\Reminder2.template"), new File("templates\\Reminder2.template"));
                copy(new File("templates\\backs\\Cancellation1.template"), new File("templates\\Cancellation1.template"));
                copy(new File("templates\\backs\\Group1.template"), new File("templates\\Group1.template"));
                copy(new File("templates\\backs\\Reminder1.template"), new File("templates\\Reminder1.template"));
                copy(new File("templates\\backs\\Recall1.template"), new File("templates\\Recall1.template"));
                copy(new File("templates\\backs\\Recall2.template"), new File("templates\\Recall2.template"));
                copy(new File("templates\\backs\\Reminder1.template"), new File("templates\\Reminder1.template"));
                copy(new File("templates\\backs\\HygienistRecall1.template"), new File("templates\\HygienistRecall1.template"));
                copy(new File("templates\\backs\\NewPatient.template"), new File("templates\\NewPatient.template"));
                // The combo list is rebuilt from index.conf, one template name per line.
                BufferedReader in = new BufferedReader(new FileReader("templates\\index.conf"));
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
        case 0:
            model = table_main_model;
            nSel = 1;
            break;
        case 1:
            model = table_appointment_model;
            nSel = 2;
            break;
        case 2:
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
        case 4:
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
                    // In the appointment table the phone columns run in reverse order: 9 is
                    // mobile, 8 home, 7 work.
                    reminderstring = reminderstring.replaceAll("<Mobile>", getOnlyNumerics("" + v.get(9)));
                    reminderstring = reminderstring.replaceAll("<Home>", getOnlyNumerics("" + v.get(8)));
                    reminderstring = reminderstring.replaceAll("<Work>", getOnlyNumerics("" + v.get(7)));
                    // Column 6 is passed as a String; mode 0 yields the doctor's name and mode 1
                    // the title.
                    reminderstring = reminderstring.replaceAll("<Dr Name>", transformDbIDToDr2((String) v.get(6), 0));
                    reminderstring = reminderstring.replaceAll("<Dr Title>", transformDbIDToDr2((String) v.get(6), 1));
                    reminderstring = reminderstring.replaceAll("<Appt Date>", "" + v.get(4));
                    reminderstring = reminderstring.replaceAll("<Appt Time>", "" + v.get(5));
                    reminderstring = reminderstring.replaceAll("<Email>", " ");
                    reminderstring = reminderstring.replaceAll("<Custom Field 1>", " ");
                    reminderstring = reminderstring.replaceAll("<PostCode>", " ");
                    reminderstring = reminderstring.replaceAll("<Calling Name>", " ");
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
                    reminderstring = reminderstring.replaceAll("<Home>", getOnlyNumerics("" + v.get(6)));
                    reminderstring = reminderstring.replaceAll("<Work>", getOnlyNumerics("" + v.get(5)));
                    reminderstring = reminderstring.replaceAll("<PostCode>", " ");
                    reminderstring = reminderstring.replaceAll("<Appt Date>", " ");
                    reminderstring = reminderstring.replaceAll("<Appt Time>", " ");
                    reminderstring = reminderstring.replaceAll("<Email>", "" + v.get(3));
                    reminderstring = reminderstring.replaceAll("<Custom Field 1>", "" + v.get(8));
                }
                // other variables

                reminderstring = reminderstring.replaceAll("<Practice Name>", pra);
                reminderstring = reminderstring.replaceAll("<Practice Number>", pho);
                reminderstring = reminderstring.replaceAll("<Receptionist Name>", rec);
            } else {
                reminderstring = reminderstring.replaceAll("<First Names>", field_set_static.get("name"));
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
                reminderstring = reminderstring.replaceAll("<<Dr Name>>", field_set_static.get("dname"));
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

    // Variables declaration - do not modify
    private JComboBox combo_select;
    private JScrollPane jScrollPane5;
    /**
     * Static, so all instances share one tab pane; msg_preview reads the selected tab index from
     * it.
     */
    private static JTabbedPane pane_main;
    private JTree setTree;
    /**
     * Static, so all instances share one template editor.
     */
    private static JTextArea template_field;
    private JComboBox template_list;

}
