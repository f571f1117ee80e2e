/*
 * Builds a read-only dialog that lists message status codes beside short descriptions, with an OK
 * button that disposes it. The constructor calls initComponents, which sets a two-column String
 * model, fills it through populateTable, installs CustomStatusColorRenderer, sizes the columns and
 * lays everything out with GroupLayout. populateTable looks each listed code up through the static
 * getStatusShort, which any caller can use to turn a code into text. main shows the dialog modally
 * on the event thread and exits the JVM when its window is closed.
 */
import java.awt.Color;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Display a list of status messages
 */
public class StatusDialog extends JDialog {

    private JLabel statusLabel;
    private JScrollPane jScrollPane1;
    private JTable statusTable;
    private JButton ok;

    /**
     * Creates new form StatusDialog
     */
    public StatusDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents also fills the table, so the dialog is complete once the constructor
        // returns.
        this.initComponents();

    }

    /**
     * Adds one row per listed code in ascending order; the fifteen codes in the condition give
     * fifteen rows, and 0, 7 to 9, 14, 17 to 20 and 24 to 28 are left out.
     */
    private void populateTable() {

        // Runs 0 through 28, the codes getStatusShort has cases for, keeping only those named
        // below.
        for (int i = 0; i <= 28; i++) {
            if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 10 || i == 11 || i == 12 || i == 13 || i == 15 || i == 16 || i == 21 || i == 22 || i == 23) {
                Vector row = new Vector();
                // The code is stored as a String to match the column class, so the String renderer
                // covers both columns.
                row.add(i + "");
                row.add(StatusDialog.getStatusShort(i));
                ((DefaultTableModel) statusTable.getModel()).addRow(row);
            }
        }//end for

    }

    /**
     * 
     * @param status
     * @return status text description
     */
    public static String getStatusShort(int status) {

        // Maps a code to its description; any value outside 1 to 28, such as 0, 99 or a negative,
        // falls to default and returns Processing.
        String temp = "";

        switch (status) {
            case 1:
                temp = "Sending to network";
                break;
            case 2:
                temp = "Rejected : Rejected by network";
                break;
            case 3:
                temp = "Invalid : Not a valid start";
                break;
            case 4:
                temp = "Invalid : Not a valid number";
                break;
            case 5:
                temp = "Failed : Number not in service";
                break;
            case 6:
                temp = "Buffered : Permanent Failure";
                break;
            case 7:
                temp = "Invalid Account";
                break;
            case 8:
                temp = "Block message : Received after appointment";
                break;
            case 9:
                temp = "Block message : Manual block by Acme Messaging";
                break;
            case 10:
                temp = "Invalid : Number is too long";
                break;
            case 11:
                temp = "Invalid : Number is too short";
                break;
            case 12:
                temp = "Invalid : 070 number";
                break;
            case 13:
                temp = "Posted";
                break;
            case 14:
                temp = "Send-Fail : Failed to send [to be resent]";
                break;
            case 15:
                temp = "Buffered : Temporarily off / out of range";
                break;
            case 16:
                temp = "Delivered : Delivered to mobile";
                break;
            case 17:
                temp = "Fake or Invalid FROM ADDRESS";
                break;
            case 18:
                temp = "Fake or Invalid FROM SOURCE ID";
                break;
            case 19:
                temp = "General failure : no practice code/PIN";
                break;
            case 20:
                temp = "External Messages";
                break;
            case 21:
                temp = "Delivered to BT Landline";
                break;
            case 22:
                temp = "Unknown Status";
                break;
            case 23:
                temp = "Invalid : Non-numeric/blank phone number";
                break;
            case 24:
                temp = "Block Messages : Do not bill customer";
                break;
            case 25:
                temp = "Internal Statuses : Do not bill customer";
                break;
            case 26:
                temp = "Duplicate Messages : Manual Block";
                break;
            case 27:
                temp = "Inactive Client : Do not bill customer ";
                break;
            case 28:
                temp = "Posted : No ack";
                break;

            default:
                temp = "Processing";
                break;

        }//end switch

        return temp;

    }

    private void initComponents() {

        this.setTitle("Message Status Key");

        statusLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        statusTable = new javax.swing.JTable();
        ok = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        statusLabel.setBackground(new java.awt.Color(204, 204, 255));
        statusLabel.setText("Message Status Key :");

        // The model starts with no rows and two columns; the anonymous subclass reports String for
        // both and makes every cell read-only.
        statusTable.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Status Code", "Status Message"
                }) {
            Class[] types = new Class[]{
                java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean[]{
                false, false
            };

            // Both arrays are indexed by column, so a new column needs an entry in each or these
            // lookups throw.
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });



        // populateTable writes into statusTable's current model, so it must follow setModel.
        populateTable();

        String sTemp = "";
        // sTemp.getClass() is String.class, so this renderer applies to both columns, whose
        // getColumnClass returns String.
        statusTable.setDefaultRenderer(sTemp.getClass(), new CustomStatusColorRenderer());

        // Keeps the text of selected rows black.
        statusTable.setSelectionForeground(Color.black);
        jScrollPane1.setViewportView(statusTable);

        ok.setText("OK");
        ok.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okActionPerformed(evt);
            }
        });

        // With auto-resize off, the preferred widths below become the actual widths and the table
        // can scroll sideways.
        statusTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn col;

        // Column 0 gets 100 pixels; the next block repeats the same setting.
        int sm = 0;
        col = statusTable.getColumnModel().getColumn(sm);
        sm = 100;
        col.setPreferredWidth(sm);

        sm = 0;
        col = statusTable.getColumnModel().getColumn(sm);
        sm = 100;
        col.setPreferredWidth(sm);

        sm = 0;
        // Column 1 gets 100 * 4 + 50 = 450 pixels, so the two columns total 550, inside the
        // 572-pixel scroll pane.
        col = statusTable.getColumnModel().getColumn(sm + 1);
        sm = 100;
        col.setPreferredWidth((sm * 4) + 50);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the label and the 572-wide scroll pane share the left margin, and the OK
        // button sits 121 pixels in.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 572, GroupLayout.PREFERRED_SIZE).addComponent(statusLabel))).addGroup(layout.createSequentialGroup().addGap(121, 121, 121).addComponent(ok))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, it stacks the label, the 275-high scroll pane and the OK button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 275, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(ok).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Sizes the dialog to the preferred sizes the layout works out.
        pack();
    }

    private void okActionPerformed(java.awt.event.ActionEvent evt) {
        // OK only disposes the dialog; it does not reach the windowClosing handler in main.
        this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // An unshown JFrame serves as owner; with modal true, setVisible blocks until the
                // dialog is hidden.
                JFrame jf = new JFrame();
                StatusDialog dialog = new StatusDialog(jf, true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Runs when the user closes the window, before DISPOSE_ON_CLOSE disposes
                        // it, and ends the JVM.
                        System.exit(0);
                    }
                });

                dialog.setVisible(true);
            }
        });
    }
}
