import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the message table. It colours the "Status Code" column by code and sets tooltips on
 * the other columns.
 */
class CustomStatusColorRenderer extends DefaultTableCellRenderer{

		  private static final long serialVersionUID = 1L;

		  public CustomStatusColorRenderer() {
		    // Without opaque the background colours set below would not be painted.
		    setOpaque(true);
		  }

		  /*
		   * Colours the "Status Code" column by status value, adds a tooltip to
		   * the "Send To" column and shows the cell text as tooltip elsewhere.
		   */
		  public Component getTableCellRendererComponent(JTable table,
		      Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		    Component comp = super.getTableCellRendererComponent(table, value,
		        isSelected, hasFocus, row, col);
		    String columnName = table.getColumnName(col);      
		    String s = "";
		    // A null value becomes the text "null". A non-String value throws ClassCastException
		    // here.
		    s += (String) value;
		    s = s.trim();
		    // Codes 2-5, 7-12, 17-19 and 23-27 are light red, 6 and 15 orange, 16 and 21 light
		    // green, and 14 and 28 light blue. 0, 1, 13, 22 and any other code, including 20, are
		    // purple.
		    // The key dialog names the column "Status Code", the sent messages table "Msg Status".
		    if (columnName.compareTo("Status Code") == 0 || columnName.compareTo("Msg Status") == 0) {
		    	// Throws NumberFormatException when a Status Code cell is not an integer, and that
		    	// includes a null value.
		    	int i = Integer.parseInt(s);
		    	switch (i) {
		    	case 0:
		    		comp.setBackground(new Color(147, 112, 219));
		    		break;	
		    	case 1:
		    		comp.setBackground(new Color(147, 112, 219));
		    		break;
		    	case 2:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 3:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 4:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 5:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 6:
		    		comp.setBackground(Color.ORANGE);
		    		break;		    			    			    			    			    		
		    	case 7:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 8:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 9:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 10:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 11:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 12:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;	
		    	case 13:
		    		comp.setBackground(new Color(147, 112, 219));
		    		break;
		    	case 14:
		    		comp.setBackground(new Color(0.8f, 0.8f, 1.0f));
		    		break;	    
		    	case 15:
		    		comp.setBackground(Color.ORANGE);
		    		break;
		    	case 16:
		    		comp.setBackground(new Color(0.8f, 1.0f, 0.8f));
		    		break;
		    	case 17:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 18:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 19:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));	
		    		break;
		    	case 21:
		    		comp.setBackground(new Color(0.8f, 1.0f, 0.8f));
		    		break;
		    	case 22:
		    		comp.setBackground(new Color(147, 112, 219));
		    		break;	
		    	case 23:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 24:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 25:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 26:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 27:
		    		comp.setBackground(new Color(1.0f, 0.8f, 0.8f));
		    		break;
		    	case 28:
		    		comp.setBackground(new Color(0.8f, 0.8f, 1.0f));
		    		break;
		    	    
		    	default:
		    		comp.setBackground(new Color(147, 112, 219));
		    		break;    		    	    
		    	}			
		    } else if (columnName.compareTo("Send To") == 0) {
		      setToolTipText("tick to select messages to send");
		    } else {
		      // One component renders every cell, so the background is reset here. Otherwise a
		      // status colour would carry over into the next cell. A selected row keeps its
		      // highlight.
		      comp.setBackground(isSelected ? table.getSelectionBackground() : Color.white);
		      setToolTipText((String) value);
		    }
		    return comp;
		  }
		}
