/*
 * Serves as both the header renderer and the clickable checkbox for one column. The renderer call
 * records the table and the column's model index. The first time it sees a table, it adds a mouse
 * listener to that table's header. A click on the recorded column runs doClick, which toggles the
 * box and fires the item listener given to the constructor, then repaints the header so the new
 * state shows.
 */
import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A checkbox drawn as a column header. A click on that header toggles it, and the listener gets
 * an item event with the header as source and item.
 */
class CheckBoxHeader extends JCheckBox implements TableCellRenderer {
    private JTable table;
    private int column;

    public CheckBoxHeader(ItemListener itemListener) {
        addItemListener(itemListener);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Adds the listener once per table; without this check every repaint would add another,
        // and one click would toggle several times.
        if (this.table != table) {
            this.table = table;
            final JTableHeader header = table.getTableHeader();
            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int viewColumn = header.columnAtPoint(e.getPoint());
                    // columnAtPoint gives -1 outside any column, and comparing model indexes keeps
                    // the match right after columns are dragged into a new order.
                    if (viewColumn >= 0 && header.getTable().convertColumnIndexToModel(viewColumn) == CheckBoxHeader.this.column) {
                        doClick();
                        header.repaint();
                    }
                }
            });
        }
        this.column = table.convertColumnIndexToModel(column);
        return this;
    }

    public int getColumn() {
        return column;
    }

    public JTable getTable() {
        return table;
    }
}
