/*
 * Checks patient loading, the appointment date range and filters, search, ticking, user
 * selections, the patient-details update and the patient XML export on one window started with one
 * stored patient. Tests run in name order and share the window and databases: the thirteen rows
 * j05 ends with are what j07 and j08 count, the four rows ticked in j08 become j09's selection,
 * and j06 leaves the range at today to tomorrow for j09's appointment tick. Changes go through
 * on(), which settles before the assertions read the tables.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import com.toedter.calendar.JDateChooser;
import net.db.EmisDB;
import net.db.EmisHelper;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The patient and appointment jobs of the main window: J5 to J9, J16 and J17, in PCS mode. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PatientsWindowTest {
    static EmisScreenMain main;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.clean();
        EmisDB db = new EmisDB();
        // Patient 5 is stored before the window starts, so it is on screen before the first batch
        // arrives.
        db.update("INSERT INTO all_patients (dbid,sent_to,first_name,family_name,calling_name,title,mobile_number,home_number,"
                + "work_number,postcode,dob) VALUES (5,'1970-1-1','Stored','Seed','S','Mr','07700900099','no data','no data','RV9','01/01/1990')");
        db.close();
        TestSupport.write("config/prac.conf", "portnum:19702\nbatch:5\ntimer:3\nwit:14400\n");
        main = TestSupport.start();
    }

    static void tick() throws Exception {
        TestSupport.tick(main);
    }

    static void on(final TestSupport.Callable code) throws Exception {
        TestSupport.later(code);
        TestSupport.settle();
    }

    /**
     * Text of the message counter label, which follows the number of ticked rows.
     */
    static String counter() throws Exception {
        return ((JLabel) TestSupport.get(main, "message_count")).getText();
    }

    @Test
    public void j05AllPatientsLoadInBatchesThenUnlock() throws Exception {
        // Seed, stored before start, is shown before any batch.
        assertTrue(TestSupport.column(main, "main_table", 2).contains("Seed"));
        // After the helper's batch and one tick the table holds 12 rows, Smith among them, and
        // stays disabled until loading ends.
        TestSupport.awaitHelper();
        tick();
        TestSupport.settle();
        // The first batch into a table that already holds rows takes the place of its last block.
        assertEquals(12, TestSupport.rows(main, "main_table"));
        assertTrue(TestSupport.column(main, "main_table", 2).contains("Smith"));
        assertFalse(((JTable) TestSupport.get(main, "main_table")).isEnabled());
        // The second tick raises the two notices; once both are answered the table is enabled with
        // 13 rows, the 12 fetched plus Seed, and date_file.txt holds dateToWrite().
        tick();
        assertTrue(TestSupport.answer("Date File Notice", "OK").contains("default update range will be 10 days"));
        assertTrue(TestSupport.answer("Functions Avaliable", "OK").contains("All patients have now been found"));
        TestSupport.settle();
        assertTrue(((JTable) TestSupport.get(main, "main_table")).isEnabled());
        assertEquals(13, TestSupport.rows(main, "main_table"));
        assertEquals(EmisScreenMain.dateToWrite(), TestSupport.read("date_file.txt"));
    }

    @Test
    public void j06AppointmentsForTheDateRange() throws Exception {
        final long day = 86400000L;
        // Tab 1 is the appointments tab; the range runs from today to ten days ahead.
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTabbedPane) TestSupport.get(main, "pane_main")).setSelectedIndex(1);
                ((JDateChooser) TestSupport.get(main, "toCalendar")).setDate(new Date(System.currentTimeMillis() + 10 * day));
                ((JDateChooser) TestSupport.get(main, "fromCalendar")).setDate(new Date());
            }
        });
        // Nine appointments fall in ten days; showAppsBox choices 1 and 2 each show eight, with
        // Smith at 09:00 and then 16:30, so the choice decides which of Smith's two appointments
        // stays.
        assertEquals(9, TestSupport.rows(main, "appointment_table"));
        assertTrue(TestSupport.column(main, "appointment_table", 6).contains("Dr Alan Grant"));
        final JComboBox show = (JComboBox) TestSupport.get(main, "showAppsBox");
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                show.setSelectedIndex(1);
            }
        });
        assertEquals(8, TestSupport.rows(main, "appointment_table"));
        assertEquals("09:00", timeOf("Smith"));
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                show.setSelectedIndex(2);
            }
        });
        assertEquals(8, TestSupport.rows(main, "appointment_table"));
        assertEquals("16:30", timeOf("Smith"));
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JDateChooser) TestSupport.get(main, "toCalendar")).setDate(new Date(System.currentTimeMillis() + day));
            }
        });
        // Narrowed to tomorrow, two rows remain.
        assertEquals(2, TestSupport.rows(main, "appointment_table"));
        // After the appointments table is emptied, refresh reloads all nine into the database
        // while the view still shows the two in range.
        EmisHelper.getDB().update("DELETE FROM appointments");
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((AbstractButton) TestSupport.get(main, "button_appRefresh")).doClick();
            }
        });
        assertEquals(2, TestSupport.rows(main, "appointment_table"));
        assertEquals(9, EmisHelper.dbToHashTable("appointments").size());
        // The range's edges hold only on the same day, month and year
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                Date lastYear = new Date(System.currentTimeMillis() + 10 * day - 365 * day);
                ((JDateChooser) TestSupport.get(main, "toCalendar")).setDate(lastYear);
                ((JDateChooser) TestSupport.get(main, "fromCalendar")).setDate(lastYear);
            }
        });
        assertEquals(0, TestSupport.rows(main, "appointment_table"));
        // The range goes back to today through tomorrow, which j09 needs for appointment row 0.
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JDateChooser) TestSupport.get(main, "toCalendar")).setDate(new Date(System.currentTimeMillis() + day));
                ((JDateChooser) TestSupport.get(main, "fromCalendar")).setDate(new Date());
            }
        });
    }

    /** The time of the shown appointment of the patient with that surname. */
    static Object timeOf(String surname) throws Exception {
        // An absent surname makes indexOf return -1 and the lookup fail.
        return TestSupport.column(main, "appointment_table", 5).get(TestSupport.column(main, "appointment_table", 2).indexOf(surname));
    }

    @Test
    public void j07SearchFiltersIgnoringCase() throws Exception {
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTabbedPane) TestSupport.get(main, "pane_main")).setSelectedIndex(0);
            }
        });
        // sMI matches Smith only; clearing the search restores all 13.
        TestSupport.set(main, "search_field", "sMI");
        TestSupport.settle();
        assertEquals(1, TestSupport.rows(main, "main_table"));
        assertEquals("Smith", TestSupport.column(main, "main_table", 2).get(0));
        TestSupport.set(main, "search_field", "");
        TestSupport.settle();
        assertEquals(13, TestSupport.rows(main, "main_table"));
    }

    @Test
    public void j08TickingHeaderCtrlTShiftClickAndCounter() throws Exception {
        final JTable table = (JTable) TestSupport.get(main, "main_table");
        on(new TestSupport.Callable() {
            // Clicking the header check box ticks all 13 rows.
            public void call() throws Exception {
                ((AbstractButton) table.getColumnModel().getColumn(0).getHeaderRenderer()).doClick();
            }
        });
        assertEquals("Message Counter: 13", counter());
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                // Ctrl+T, followed by releasing Ctrl, unticks every row.
                main.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_T, 't'));
                main.keyReleased(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals("Message Counter: 0", counter());
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                // Each tick goes through the cell editor as a click would: ticking row 1, holding
                // Shift, ticking row 4 and releasing Shift ticks rows 1 to 4, four rows with row 3
                // among them.
                table.editCellAt(1, 0);
                table.setValueAt(true, 1, 0);
                table.removeEditor();
                main.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
                table.editCellAt(4, 0);
                table.setValueAt(true, 4, 0);
                table.removeEditor();
                main.keyReleased(new KeyEvent(table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals("Message Counter: 4", counter());
        assertEquals(true, table.getValueAt(3, 0));
    }

    @Test
    public void j09UserSelectionsCopyTickedRows() throws Exception {
        final JComboBox combo = (JComboBox) TestSupport.get(main, "combo_select");
        // The search text is set first; switching to tab 2 and moving combo_select from 1 back to
        // 0 rebuilds the selection, whose model holds the four rows ticked in j08.
        TestSupport.set(main, "search_field", "jones");
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTabbedPane) TestSupport.get(main, "pane_main")).setSelectedIndex(2);
                combo.setSelectedIndex(1);
                combo.setSelectedIndex(0);
            }
        });
        final JTable selection = (JTable) TestSupport.get(main, "selection_table");
        assertEquals(4, selection.getModel().getRowCount());
        assertTrue(selection.getColumnModel().getColumn(0).getHeaderRenderer() instanceof CheckBoxHeader);
        // Searching by the first row's surname shows one row while the model keeps all four.
        TestSupport.set(main, "search_field", (String) selection.getModel().getValueAt(0, 2));
        assertEquals(1, TestSupport.rows(main, "selection_table"));
        TestSupport.set(main, "search_field", "");
        assertEquals(4, TestSupport.rows(main, "selection_table"));
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                // Unticking a row removes it from the selection and lowers the counter to 3.
                selection.setValueAt(false, 0, 0);
            }
        });
        assertEquals(3, TestSupport.rows(main, "selection_table"));
        assertEquals("Message Counter: 3", counter());
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                // Combo choice 1 lists ticked appointments, so after ticking appointment row 0 the
                // selection shows one row.
                JTable appointments = (JTable) TestSupport.get(main, "appointment_table");
                appointments.setValueAt(true, 0, 0);
                combo.setSelectedIndex(1);
            }
        });
        assertEquals(1, TestSupport.rows(main, "selection_table"));
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTabbedPane) TestSupport.get(main, "pane_main")).setSelectedIndex(0);
            }
        });
    }

    @Test
    public void j16UpdatePatientDetails() throws Exception {
        // Patient 10001 is deleted and date_file.txt gets 31/02/2020, a day that does not exist;
        // the notice repeats the value, the update still brings Smith back and the file is
        // rewritten with dateToWrite().
        EmisHelper.getDB().update("DELETE FROM all_patients WHERE dbid=10001");
        TestSupport.write("date_file.txt", "31/02/2020");
        TestSupport.menu(main, "Update Patient Details");
        assertTrue(TestSupport.answer("Date File Notice", "OK").contains("Value: 31/02/2020"));
        TestSupport.settle();
        assertTrue(TestSupport.column(main, "main_table", 2).contains("Smith"));
        assertEquals(EmisScreenMain.dateToWrite(), TestSupport.read("date_file.txt"));

        EmisHelper.getDB().update("DELETE FROM all_patients WHERE dbid=10002");
        // A valid date asks for confirmation first; Yes reloads and brings Jones back.
        TestSupport.write("date_file.txt", "01/01/2020");
        TestSupport.menu(main, "Update Patient Details");
        TestSupport.answer("Update Patient Details", "Yes");
        TestSupport.settle();
        assertTrue(TestSupport.column(main, "main_table", 2).contains("Jones"));
        assertEquals(EmisScreenMain.dateToWrite(), TestSupport.read("date_file.txt"));
    }

    /**
     * Opens Get Patient XML, types the ID into the Enter ID dialog and confirms it.
     */
    static void askXml(String id) throws Exception {
        TestSupport.menu(main, "Get Patient XML");
        java.awt.Dialog d = TestSupport.dialog("Enter ID");
        TestSupport.find(d, JTextField.class, null).setText(id);
        TestSupport.click(d, "OK");
        TestSupport.settle();
    }

    @Test
    public void j17GetPatientXml() throws Exception {
        // A non-numeric ID writes no PatientsXML.txt, while 10003 writes a record whose family
        // name keeps its apostrophe.
        askXml("abc");
        assertFalse(new File("PatientsXML.txt").exists());
        askXml("10003");
        assertTrue(TestSupport.read("PatientsXML.txt").contains("<FamilyName>O'Brien</FamilyName>"));
    }
}
