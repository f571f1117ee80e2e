import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import net.db.EmisHelper;

/**
 * Frame that copies checked patient, appointment or private contact rows into a selection table.
 * It also lists sent messages filtered by a year, month and day tree.
 */
public class EmisScreenMain extends JFrame implements KeyListener, ActionListener, TableModelListener
{
    /**
     * Read once when the class loads, so column widths follow the screen size at startup, not the
     * window size.
     */
    public static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    TableRowSorter sorter_sent;
    DefaultTableModel table_sent_model;
    DefaultTableModel table_selection_model;
    DefaultTableModel table_main_model;
    DefaultTableModel table_appointment_model;
    DefaultTableModel table_private_model;
    private JTable appointment_table;
    private JComboBox combo_select;
    private JTable table_sent;
    private JTable main_table;
    private static JTable selection_table;
    private JTree setTree;
    private JTable private_table;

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
            for (int i = 0; i < appointment_table.getRowCount(); i++) {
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
            for (int i = 0; i < main_table.getRowCount(); i++) {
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
        for (int i = 0; i < private_table.getRowCount(); i++) {
            if ((Boolean) table_private_model.getValueAt(i, 0)){//0 is the column that you want to check
                Vector da = table_private_model.getDataVector();
                Vector ro = (Vector) da.elementAt(i);
                table_selection_model.addRow(ro);
                }   
            }
        }
        // The selection table gets a new model on every call. The private list keeps default
        // widths because neither branch below matches it.
        selection_table.setModel(table_selection_model);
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
                   Iterator iHT2 = results2.iterator();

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
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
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
                        year = pathElements[1];
                        break;
                    case 3:
                        year = pathElements[1];
                        month = pathElements[2].trim();
                        break;
                    case 4:
                        year = pathElements[1];
                        month = pathElements[2];
                        day = pathElements[3];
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
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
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
}
