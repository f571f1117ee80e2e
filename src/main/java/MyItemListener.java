/*
 * Reacts to a header checkbox toggle by setting the boolean in column 0 of each row visible
 * through the table's row sorter: true when selected, false otherwise. Rows are walked in view
 * order and converted to model indices, so filtered-out rows keep their value. On clearing, it
 * also empties the table returned by EmisScreenMain.getPrevTable().
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

class MyItemListener implements ItemListener {

    public void itemStateChanged(ItemEvent e) {

        Object source = e.getSource();
        String state = "";

        if (source instanceof AbstractButton == false) {

            return;
        }

        // Any state change other than SELECTED takes the clearing branch.
        state = (e.getStateChange() == ItemEvent.SELECTED ? "checked" : "unchecked");

        CheckBoxHeader chh = (CheckBoxHeader) e.getSource();
        JTable tb = chh.getTable();

        // The table must use a TableRowSorter and a DefaultTableModel, or these casts throw
        // ClassCastException.
        final TableRowSorter sorter = (TableRowSorter) tb.getRowSorter();

        DefaultTableModel tmod = (DefaultTableModel) tb.getModel();

        if (state.compareTo("checked") == 0) {
            for (int i = 0; i < sorter.getViewRowCount(); i++) {
                int modelRow = sorter.convertRowIndexToModel(i);

                // Only rows whose flag differs are written, so rows already true get no update.
                if ((Boolean) (tmod.getValueAt(modelRow, 0)) == false) {

                    tb.getModel().setValueAt(true, modelRow, 0);

                }

            }
        } //end if
        else {
            // The count is held in rc so it can shrink in step with i as unchecked rows drop out
            // of the view.
            int rc = sorter.getViewRowCount();
            for (int i = 0; i < rc; i++) {
                int modelRow = sorter.convertRowIndexToModel(i);
                try {
                    if ((Boolean) (tmod.getValueAt(modelRow, 0)) == true) {

                        tb.getModel().setValueAt(false, modelRow, 0);
                    }
                } catch (Exception e1) {
                    // A failing row is reported with its view index and the current count, and the
                    // loop goes on.
                    System.out.println("a row failed " + i + " " + rc);
                }

                // on the third tab the unchecked row leaves the view, so stay on the same index
                if (EmisScreenMain.getPane_main().getSelectedIndex() == 2)
                {
                    i--;
                    rc--;
                }

            }//end for

            DefaultTableModel tm = (DefaultTableModel) (EmisScreenMain.getPrevTable().getModel());
            tm.setRowCount(0); //clear prev table

        } //end else

    }

}
