import java.awt.Color;
import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the text cells of the patient, appointment, selection, preview and contact tables.
 * The cell text is its tooltip; a cell holding "no data" is light red, others white.
 */
class ColorRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public ColorRenderer() {
        // Without opaque the background colours set below would not be painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        if (!isSelected) {
            comp.setBackground("no data".equals(value) ? new Color(1.0f, 0.8f, 0.8f) : Color.white);
        }
        setToolTipText((String) value);
        return comp;
    }
}
