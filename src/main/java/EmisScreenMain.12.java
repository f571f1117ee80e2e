import com.zenralia.sms.MD5;
import java.awt.SystemTray;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.RowFilter;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener, TableModelListener 
{
    /**
     * Only the value 1 changes what pickNumber does.
     */
    int zzover = 0;
    ArrayList<String> validMobNum = new ArrayList<String>();
    ArrayList<String> validNum = new ArrayList<String>();
    /**
     * pickNumber uses this only when it has two or more characters, and isMobile recognises "44"
     * and "353".
     */
    String countrycode = "";
    DefaultTableModel table_main_model;
    DefaultTableModel table_appointment_model;
    DefaultTableModel table_private_model;
    private static boolean first_time = true;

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
                    pane_main.setSelectedIndex(0);
                    search_field.grabFocus();
                    search_field.requestFocus();
                    search_field.repaint();
    }//GEN-LAST:event_icon_mouse_ActionPerformed

    private void icon_mouse_1_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_1_ActionPerformed

            pane_main.setSelectedIndex(1);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_1_ActionPerformed

    private void icon_mouse_2_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_2_ActionPerformed

            pane_main.setSelectedIndex(2);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_2_ActionPerformed

    private void icon_mouse_3_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_3_ActionPerformed

            pane_main.setSelectedIndex(999);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_3_ActionPerformed

    private void icon_mouse_4_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_4_ActionPerformed

            pane_main.setSelectedIndex(3);
            tree_mouse_ActionPerformed(null);
            search_field.grabFocus();
            search_field.requestFocus();
            search_field.repaint();
    }//GEN-LAST:event_icon_mouse_4_ActionPerformed

    private void icon_mouse_5_ActionPerformed(MouseEvent evt)
    {//GEN-FIRST:event_icon_mouse_5_ActionPerformed

            pane_main.setSelectedIndex(4);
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
    private javax.swing.JTable appointment_table;
    private javax.swing.JButton button_add_contact;
    private static SystemTray tray;
    private javax.swing.JButton button_del_contact;
    private javax.swing.JLabel message_count;
    private javax.swing.JButton button_import_contact;
    private javax.swing.JButton button_send;
    private javax.swing.JComboBox combo_select;
    private javax.swing.JButton edit_button;
    private javax.swing.JComboBox field_list;
    private javax.swing.JButton button_preview_msg;
    private javax.swing.JButton insertFieldButton;
    private javax.swing.JButton button_getIndividualUpdate;
    private javax.swing.JButton button_getAllUpdate;
    private javax.swing.JButton button_deleteStatus;
    private javax.swing.JButton button_appRefresh;
    private javax.swing.JLabel messageLengthLabel;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JLabel toLabel;
    private javax.swing.JPanel panel_selection;
    private javax.swing.JPanel panel_preview;
    private javax.swing.JPanel panel_sent;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JScrollPane jScrollPane8;
    private javax.swing.JTable table_sent;
    private static javax.swing.JTable prev_table;
    private javax.swing.JLabel label_main;
    private javax.swing.JTable main_table;
    private static javax.swing.JTabbedPane pane_main;
    private ImagePanel pane_edit;
    private javax.swing.JPanel pane_hidden;
    private javax.swing.JPanel pane_icon;
    private javax.swing.JLabel icon_allpatients;
    private javax.swing.JLabel icon_appointments;
    private javax.swing.JLabel icon_userselections;
    private javax.swing.JLabel icon_preview;
    private javax.swing.JLabel icon_sent;
    private javax.swing.JLabel icon_contacts;
    private javax.swing.JLabel icon_search;
    private ImagePanel pane_search;
    private javax.swing.JPanel panel_appointment;
    private javax.swing.JPanel panel_main;
    private javax.swing.JPanel private_contacts;
    private javax.swing.JTextField search_field;
    private javax.swing.JLabel search_label;
    private javax.swing.JButton button_cancel_edit;
    private javax.swing.JButton button_delete_template;
    private static javax.swing.JTable selection_table;
    private javax.swing.JTree setTree;
    private javax.swing.JTable private_table;
    private static javax.swing.JTextArea template_field;
    private javax.swing.JLabel template_label;
    private javax.swing.JLabel template_sublabel;
    private javax.swing.JLabel insert_sublabel;
    private javax.swing.JComboBox template_list;
    private javax.swing.JCheckBox group_message_box;
    private final static int RUN_PORT = 19666;
    private static ServerSocket ss;
    //Date choosers
    private com.toedter.calendar.JDateChooser fromCalendar;
    private com.toedter.calendar.JDateChooser toCalendar;
    public static Vector finalPop;
    public static String[] dt;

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
