/*
 * Drives the main window's template editor, message preview, sending, sent-message log, contact
 * book and custom-message dialog, and checks each result against the files in templates/, the
 * message database and the gateway's own list of received messages. One window built in start() is
 * shared by all tests, and the tests run in name order, so each builds on the templates, messages
 * and contacts the earlier ones left; j13's row counts, for example, include the five messages
 * stored in j12. Tab, template and row choices go through on(), which queues the code with
 * TestSupport.later and then settles before anything is read back. gateway() and sendAndCollect()
 * read what the gateway actually received, so sends are checked at the receiving end and not only
 * in window state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenralia.sms.Messages;
import com.zenralia.sms.SOAPSendPortProxy;
import java.awt.Dialog;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import net.db.EmisHelper;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Templates and messaging in the main window: J10 to J15, against the gateway stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagingWindowTest {
    /**
     * Account written into prac.conf as eac and used by gateway() and j13's direct send, so the
     * test's queries see the messages this window sent.
     */
    static final String ACCOUNT = "practice@riverside.example";
    /**
     * Window shared by every test in the class; set once in start().
     */
    static EmisScreenMain main;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.clean();
        // The PIN goes into prac.conf encrypted with TestSupport.key(), while gateway() and j13
        // pass the plain 4321 to generate_pass; j12 and j15 show that the window's sends are
        // refused once its PIN differs from that value.
        TestSupport.write("config/prac.conf", "portnum:19702\nbatch:5\ntimer:3\neac:" + ACCOUNT + "\npin:"
                + TripleDES.encrypt(TestSupport.key(), "4321") + "\ncco:44\narc:01632\npra:Riverside Dental\npho:01632 960000\nrec:Jane\n");
        main = TestSupport.start();
        TestSupport.awaitHelper();
        // Two ticks, as in PatientsWindowTest.j05: the first brings in the patient batch, the
        // second raises the Date File Notice and Functions Avaliable notices answered below.
        for (int tick = 0; tick < 2; tick++) {
            TestSupport.tick(main);
            TestSupport.settle();
        }
        TestSupport.answer("Date File Notice", "OK");
        TestSupport.answer("Functions Avaliable", "OK");
        TestSupport.settle();
    }

    /**
     * Runs the code through TestSupport.later and then settles, so the next read sees the change.
     */
    static void on(TestSupport.Callable code) throws Exception {
        TestSupport.later(code);
        TestSupport.settle();
    }

    static void press(String button) throws Exception {
        TestSupport.click(main, button);
    }

    /**
     * Current text of the template editor field.
     */
    static String template() throws Exception {
        return TestSupport.text(main, "template_field");
    }

    /**
     * Selecting a name in template_list loads that template's text into template_field, as j10
     * checks against the file on disk.
     */
    static void choose(final String name) throws Exception {
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JComboBox) TestSupport.get(main, "template_list")).setSelectedItem(name);
            }
        });
    }

    static void tab(final int index) throws Exception {
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTabbedPane) TestSupport.get(main, "pane_main")).setSelectedIndex(index);
            }
        });
    }

    /** Ticks the rows of the table whose column 2 (the surname) is one of the names. */
    static void tickRows(final String table, final String... surnames) throws Exception {
        // Rows whose surname is not listed are set false, so a call with no names unticks every
        // row; the match uses equals, so O'Brien must be written exactly.
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                JTable t = (JTable) TestSupport.get(main, table);
                for (int r = 0; r < t.getRowCount(); r++) {
                    t.setValueAt(java.util.Arrays.asList(surnames).contains(t.getValueAt(r, 2)), r, 0);
                }
            }
        });
    }

    /** Answers the save dialog's file chooser with the name. */
    static void saveAs(String name) throws Exception {
        // Finds the file chooser inside the dialog titled Save and approves the given name on the
        // event thread, as a user typing and confirming would.
        Dialog d = TestSupport.dialog("Save");
        final JFileChooser chooser = TestSupport.find(d, JFileChooser.class, null);
        final String n = name;
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                chooser.setSelectedFile(new File(n));
                chooser.approveSelection();
            }
        });
    }

    @Test
    public void j10Templates() throws Exception {
        // Nine templates are listed at start, before MyNote is added.
        assertEquals(9, ((JComboBox) TestSupport.get(main, "template_list")).getItemCount());
        choose("Reminder2");
        assertEquals(TestSupport.read("templates/Reminder2.template"), template());
        assertTrue(((JLabel) TestSupport.get(main, "messageLengthLabel")).getText().startsWith("Typical message length"));

        // In edit mode Insert Field appends the chosen field tag, here <Surname>, to the end of
        // the text.
        press("Edit / Add Template");
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JComboBox) TestSupport.get(main, "field_list")).setSelectedItem("Surname");
            }
        });
        press("Insert Field");
        TestSupport.settle();
        assertTrue(template().endsWith("<Surname>"));
        // Bespoke Message is refused with Filename invalid, so a second save as MyNote follows;
        // index.conf then ends with Bespoke Message followed by MyNote, and the new template
        // becomes the selected one.
        press("Save");
        saveAs("Bespoke Message");
        TestSupport.answer("Filename invalid", "OK");
        saveAs("MyNote");
        TestSupport.settle();
        assertTrue(TestSupport.read("templates/MyNote.template").endsWith("<Surname>"));
        assertTrue(TestSupport.read("templates/index.conf").endsWith("Bespoke Message\nMyNote"));
        assertEquals("MyNote", ((JComboBox) TestSupport.get(main, "template_list")).getSelectedItem());

        // A save that fails is reported and keeps the editor in save mode.
        new File("templates/Blocked.template").mkdir();
        press("Edit / Add Template");
        TestSupport.settle();
        press("Save");
        // A directory named Blocked.template sits where the file would be written, so the write
        // fails; the error text names the template and edit_button still reads Save.
        saveAs("Blocked");
        assertTrue(TestSupport.answer("Save failed", "OK").contains("Blocked"));
        TestSupport.settle();
        assertEquals("Save", ((AbstractButton) TestSupport.get(main, "edit_button")).getText());
        press("Cancel Edit");
        TestSupport.settle();

        press("Edit / Add Template");
        // A 170-character template raises MESSAGE SIZE ALERT; answering No leaves it unsaved, so
        // after Cancel Edit the field shows MyNote as stored, ending in <Surname> and a newline.
        TestSupport.set(main, "template_field", ClinicalSystemTest.repeat("x", 170));
        press("Save");
        TestSupport.answer("MESSAGE SIZE ALERT", "No");
        press("Cancel Edit");
        TestSupport.settle();
        assertTrue(template().endsWith("<Surname>\n"));

        press("Edit / Add Template");
        // Delete Template confirms through a dialog titled MESSAGE SIZE ALERT; Yes removes both
        // the file and its index.conf entry.
        press("Delete Template");
        TestSupport.answer("MESSAGE SIZE ALERT", "Yes");
        TestSupport.settle();
        assertFalse(new File("templates/MyNote.template").exists());
        assertFalse(TestSupport.read("templates/index.conf").contains("MyNote"));
        choose("Reminder1");
        press("Edit / Add Template");
        // Reminder1 is a factory template, so its delete is answered by Delete Factory Message
        // instead.
        press("Delete Template");
        TestSupport.answer("Delete Factory Message", "OK");
        press("Cancel Edit");

        // Recall1 is overwritten on disk, then Restore Templates copies templates/backs over it;
        // afterwards the editor shows Reminder1, not the Recall1 that was selected.
        TestSupport.write("templates/Recall1.template", "changed");
        choose("Recall1");
        TestSupport.menu(main, "Restore Templates");
        TestSupport.answer("Warning", "Yes");
        TestSupport.settle();
        assertEquals(TestSupport.read("templates/backs/Recall1.template"), TestSupport.read("templates/Recall1.template"));
        assertEquals(TestSupport.read("templates/Reminder1.template"), template());
    }

    /**
     * Presses Preview Message and returns what TestSupport.answer reports for the Message preview
     * dialog, which the tests read as the merged text.
     */
    static String preview() throws Exception {
        press("Preview Message");
        return TestSupport.answer("Message preview", "OK");
    }

    @Test
    public void j11PreviewMergesTheFirstTickedRow() throws Exception {
        choose("Reminder1");
        tab(0);
        // With Jones ticked on the patients tab, Reminder1 merges title and surname and the
        // practice name and phone set as pra and pho in prac.conf.
        tickRows("main_table", "Jones");
        String merged = preview();
        assertTrue(merged, merged.startsWith("Dear Mrs Jones, "));
        assertTrue(merged, merged.contains("call Riverside Dental on 01632 960000."));
        tab(1);
        // With no appointment ticked the preview still fills every field, leaving no tag behind.
        tickRows("appointment_table");
        merged = preview();
        assertTrue(merged, merged.contains(" with Dr ") && !merged.contains("<"));
        choose("Reminder2");
        tickRows("appointment_table", "O'Brien");
        merged = preview();
        assertTrue(merged, merged.startsWith("Hi Sally, see you on "));
        choose("Reminder1");
        // Tab 4, the contact book, is still empty here because j14 runs later; the preview then
        // shows the fixed values Mr Doe, Dr Doe and TXT4emis where the practice name appeared
        // before.
        tab(4);
        merged = preview();
        assertTrue(merged, merged.startsWith("Dear Mr Doe, ") && merged.contains("with Dr Doe") && merged.contains("call TXT4emis"));
    }

    /**
     * Lists every message the gateway holds for the account, signing the request with a timestamp
     * key and the password generate_pass derives from the plain PIN and that key; the array length
     * serves as a running count.
     */
    static Messages[] gateway() throws Exception {
        String key = EmisScreenMain.getDateTime();
        return new SOAPSendPortProxy().getStatusMessages(ACCOUNT, key, EmisScreenMain.generate_pass("4321", key));
    }

    static void send() throws Exception {
        final AbstractButton button = (AbstractButton) TestSupport.get(main, "button_send");
        TestSupport.later(new TestSupport.Callable() {
            public void call() throws Exception {
                button.doClick();
            }
        });
    }

    /** Sends the ticked rows of the current tab and returns the numbers the gateway got. */
    static java.util.List<String> sendAndCollect() throws Exception {
        // Messages already present are skipped by index, which relies on the gateway appending new
        // ones at the end; each entry is the number, a space and the text.
        int before = gateway().length;
        send();
        TestSupport.settle();
        Messages[] all = gateway();
        java.util.List<String> numbers = new java.util.ArrayList<String>();
        for (int m = before; m < all.length; m++) {
            numbers.add(all[m].getNumber() + " " + all[m].getText());
        }
        return numbers;
    }

    /** Whether the button's image is at least 20x20 and opaque, so the user sees where to click. */
    static boolean seen(String button) throws Exception {
        javax.swing.Icon icon = ((AbstractButton) TestSupport.get(main, button)).getIcon();
        // The icon is painted into a fresh ARGB image; alpha is the top byte, so >>> 24 on a pixel
        // such as 0xFF204080 gives 255 only when the centre is fully opaque.
        java.awt.image.BufferedImage drawn = new java.awt.image.BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        icon.paintIcon(null, drawn.getGraphics(), 0, 0);
        return drawn.getWidth() >= 20 && drawn.getHeight() >= 20 && drawn.getRGB(drawn.getWidth() / 2, drawn.getHeight() / 2) >>> 24 == 255;
    }

    @Test
    public void j12SendWithTheNumberRules() throws Exception {
        assertTrue(seen("button_send") && seen("button_appRefresh"));
        choose("Reminder2");
        tab(0);
        // Five rows are ticked but only three messages go out, so the window's number rules drop
        // two; numbers reach the gateway with a 44 prefix, and each stored message adds one row to
        // the date table and one to table_sent.
        tickRows("main_table", "Smith", "Brown", "Roberts", "Taylor", "Evans");
        java.util.List<String> sent = sendAndCollect();
        assertEquals(3, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("447700900001 Hi John, see you on "));
        assertTrue(sent.toString(), sent.get(1).startsWith("441632960004 Hi Pete"));
        assertTrue(sent.toString(), sent.get(2).startsWith("447700900009 Hi Jim"));
        assertEquals(3, EmisHelper.getDBMessage().query("SELECT idx FROM date").size());
        assertEquals(3, TestSupport.rows(main, "table_sent"));

        tab(1);
        tickRows("appointment_table", "O'Brien");
        sent = sendAndCollect();
        assertEquals(1, sent.size());
        // (?s) lets .* cross line breaks in the merged text; the date must have the dd/dd/dddd
        // shape and the time must be 10:00.
        assertTrue(sent.get(0), sent.get(0).matches("(?s)447700900003 Hi Sally, see you on \\d\\d/\\d\\d/\\d{4} at 10:00\\. .*"));

        tab(0);
        tickRows("main_table", "Smith", "Roberts");
        ((JCheckBox) TestSupport.get(main, "group_message_box")).setSelected(true);
        // With group messaging on and the option answered Yes, the two ticked rows go out as one
        // message: the count moves from 4 to 5, both at the gateway and in the date table.
        send();
        TestSupport.answer("Select an Option", "Yes");
        TestSupport.settle();
        ((JCheckBox) TestSupport.get(main, "group_message_box")).setSelected(false);
        assertEquals(5, gateway().length);
        assertEquals(5, EmisHelper.getDBMessage().query("SELECT idx FROM date").size());

        // passPin is swapped by reflection for a wrong PIN; the send is refused, and the failure
        // dialog's AWT and Swing labels are joined and must mention incorrect login details. The
        // PIN is restored and the gateway count is still 5.
        java.lang.reflect.Field pin = TestSupport.field(EmisScreenMain.class, "passPin");
        pin.set(null, "9999");
        tab(0);
        tickRows("main_table", "Wilson");
        send();
        Dialog failed = TestSupport.dialog("Some messages not sent");
        String why = "";
        for (java.awt.Label l : TestSupport.all(failed, java.awt.Label.class)) {
            why += l.getText();
        }
        for (JLabel l : TestSupport.all(failed, JLabel.class)) {
            why += l.getText();
        }
        assertTrue(why, why.contains("incorrect login details"));
        TestSupport.click(failed, "Ok");
        pin.set(null, "4321");
        assertEquals(5, gateway().length);
    }

    /**
     * Walks down from the root, taking at each level the child whose label equals the next
     * element; an unmatched label leaves the walk where it is, and an empty path selects the root.
     * A synthetic single click at (1,1) follows so the tree's click handling runs as for a user.
     */
    static void clickTree(final Object... path) throws Exception {
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                javax.swing.JTree tree = (javax.swing.JTree) TestSupport.get(main, "setTree");
                javax.swing.tree.TreeNode node = (javax.swing.tree.TreeNode) tree.getModel().getRoot();
                javax.swing.tree.TreePath p = new javax.swing.tree.TreePath(node);
                for (Object label : path) {
                    for (int c = 0; c < node.getChildCount(); c++) {
                        if (node.getChildAt(c).toString().equals(label)) {
                            node = node.getChildAt(c);
                            p = p.pathByAddingChild(node);
                        }
                    }
                }
                tree.setSelectionPath(p);
                tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
    }

    /**
     * Background as the renderer prepares it for that cell, so status colouring and selection are
     * both applied as they would be on screen.
     */
    static java.awt.Color colour(String table, int row, int col) throws Exception {
        JTable t = (JTable) TestSupport.get(main, table);
        return t.prepareRenderer(t.getCellRenderer(row, col), row, col).getBackground();
    }

    @Test
    public void j13SentMessages() throws Exception {
        // A stored row from January 2020 with status 16 and gateway index 9001 gives the tree a
        // second year to choose.
        EmisHelper.getDBMessage().update("INSERT INTO date (year,month,day,time,last_update,number,name,msg,status,idx,from_table,from_idx)"
                + " VALUES ('2020','Jan','5','10:00:00','','447700900001','John','Old one','16','9001','0','10001')");
        tab(0);
        tickRows("main_table", "Hall");
        sendAndCollect();
        // Seven rows: the five stored in j12, this inserted one and Hall's message.
        assertEquals(7, TestSupport.rows(main, "table_sent"));
        clickTree("2020", "Jan");
        assertEquals(1, TestSupport.rows(main, "table_sent"));
        assertEquals("Old one", TestSupport.column(main, "table_sent", 4).get(0));
        // Status 16 in column 5 is drawn light green.
        assertEquals(new java.awt.Color(0.8f, 1.0f, 0.8f), colour("table_sent", 0, 5));
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Choosing the current year shows the six messages stored this year.
        clickTree("" + now.get(java.util.Calendar.YEAR));
        assertEquals(6, TestSupport.rows(main, "table_sent"));

        // A message still sending when the window last asked; its update keeps the gateway's time.
        String sentAt = EmisScreenMain.getDateTime();
        // Sent straight to the gateway, then stored with status 1 and the gateway's index, as if
        // the window had sent it and last seen it still sending; the month is the second word of
        // Date.toString, such as Jan, matching the stored format.
        int later = new SOAPSendPortProxy().sendMessage(ACCOUNT, sentAt, EmisScreenMain.generate_pass("4321", sentAt), "447700900005", "", "", "Later");
        EmisHelper.getDBMessage().update("INSERT INTO date (year,month,day,time,last_update,number,name,msg,status,idx,from_table,from_idx) VALUES ('"
                + now.get(java.util.Calendar.YEAR) + "','" + now.getTime().toString().split(" ")[1] + "','"
                + now.get(java.util.Calendar.DATE) + "','10:00:00','','447700900005','Dave','Later','1','" + later + "','0','10006')");
        clickTree("" + now.get(java.util.Calendar.YEAR));
        // Sleeping over a second puts pressed at least one second after sentAt, and the yyyy/MM/dd
        // HH:mm:ss format lets plain string comparison order the times; a stamp taken at the press
        // itself would not sort strictly before pressed, while the gateway's time does, and it
        // must also be within the last minute.
        Thread.sleep(1100);
        java.text.SimpleDateFormat form = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String pressed = form.format(new java.util.Date()), earliest = form.format(new java.util.Date(System.currentTimeMillis() - 60000));
        press("Update Status");
        TestSupport.settle();
        assertTrue(TestSupport.column(main, "table_sent", 5).contains("16"));
        // Column 7 holds the gateway index, which locates the Later row; column 6 holds its
        // last-update stamp.
        String stamp = (String) TestSupport.column(main, "table_sent", 6).get(TestSupport.column(main, "table_sent", 7).indexOf("" + later));
        assertTrue(stamp + " " + pressed, stamp.compareTo(pressed) < 0 && stamp.compareTo(earliest) > 0);
        // More than one stored row now has status 16, so the update changed more than the inserted
        // 2020 row.
        assertTrue(EmisHelper.getDBMessage().query("SELECT idx FROM date WHERE status='16'").size() > 1);

        // Row 0 is ticked and sent again; choosing Resend must give the gateway a newest message
        // with that row's number and text.
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                JTable t = (JTable) TestSupport.get(main, "table_sent");
                t.setValueAt(true, 0, 0);
            }
        });
        String firstText = (String) TestSupport.column(main, "table_sent", 4).get(0);
        String firstNumber = (String) TestSupport.column(main, "table_sent", 2).get(0);
        send();
        TestSupport.answer("Resend Options", "Resend");
        TestSupport.settle();
        Messages[] all = gateway();
        assertEquals(firstNumber, all[all.length - 1].getNumber());
        assertEquals(firstText, all[all.length - 1].getText());

        // Tab 3 with the root selected shows every stored message, so deleting one ticked row
        // lowers both the table and the database count by one.
        tab(3);
        clickTree();
        int stored = EmisHelper.getDBMessage().query("SELECT idx FROM date").size();
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JTable) TestSupport.get(main, "table_sent")).setValueAt(true, 0, 0);
            }
        });
        press("Delete Messages");
        TestSupport.answer("Warning", "Yes");
        TestSupport.settle();
        assertEquals(stored - 1, EmisHelper.getDBMessage().query("SELECT idx FROM date").size());
        assertEquals(stored - 1, TestSupport.rows(main, "table_sent"));

        TestSupport.menu(main, "Message Status Key");
        StatusDialog key = TestSupport.window(StatusDialog.class);
        // The key lists 15 codes; row 11 holds 16 in the same light green as the sent table, and
        // once row 11 is selected its cells take the table's selection colour instead.
        JTable codes = (JTable) TestSupport.get(key, "statusTable");
        assertEquals(15, codes.getRowCount());
        assertEquals("16", codes.getValueAt(11, 0));
        assertEquals(new java.awt.Color(0.8f, 1.0f, 0.8f), codes.prepareRenderer(codes.getCellRenderer(11, 0), 11, 0).getBackground());
        codes.changeSelection(11, 1, false, false);
        assertEquals(codes.getSelectionBackground(), codes.prepareRenderer(codes.getCellRenderer(11, 1), 11, 1).getBackground());
        TestSupport.click(key, "OK");
    }

    @Test
    public void j14ContactBook() throws Exception {
        tab(4);
        press("Add Contacts");
        AddContactDiag add = TestSupport.window(AddContactDiag.class);
        // The dialog's eight fields are typed by index in this order: first and last name, e-mail,
        // mobile, home, business, street and a custom field; column 4 of private_table holds the
        // mobile number.
        String[] values = { "Ann", "Lee", "ann@example.org", "07700900111", "01632960111", "01632960222", "2 Mill Lane", "VIP" };
        for (int i = 0; i < values.length; i++) {
            TestSupport.type(add, i, values[i]);
        }
        TestSupport.click(add, "OK");
        TestSupport.settle();
        assertEquals(1, TestSupport.rows(main, "private_table"));
        assertEquals("07700900111", TestSupport.column(main, "private_table", 4).get(0));

        File csv = new File("contacts.csv");
        TestSupport.write(csv.getPath(), "First Name,Last Name,E-mail Address,Mobile Phone,Home Phone,Business Phone,Home Street,Custom Field 1\n"
                + "Bob,Ray,bob@example.org,07700900222,01632960333,01632960444,1 High St,x\n");
        // The import maps the Home Phone and Business Phone columns of the CSV into table columns
        // 5 and 6.
        press("Import Contacts");
        Dialog open = TestSupport.dialog("Open");
        final JFileChooser chooser = TestSupport.find(open, JFileChooser.class, null);
        final File chosen = csv.getAbsoluteFile();
        on(new TestSupport.Callable() {
            public void call() throws Exception {
                chooser.setSelectedFile(chosen);
                chooser.approveSelection();
            }
        });
        assertEquals(2, TestSupport.rows(main, "private_table"));
        assertEquals("01632960333", TestSupport.column(main, "private_table", 5).get(1));
        assertEquals("01632960444", TestSupport.column(main, "private_table", 6).get(1));
        // Search ignores case, so rAY finds Ray.
        TestSupport.set(main, "search_field", "rAY");
        assertEquals(1, TestSupport.rows(main, "private_table"));
        TestSupport.set(main, "search_field", "");
        // In SQL LIKE, _ matches one character, so 01632960_11 matches Ann's 01632960111, and with
        // Bob's 01632960333 both the typed and the imported contact are in the database.
        assertEquals(2, EmisHelper.getDBMessage().query("SELECT * FROM private_contacts WHERE home_number LIKE '01632960_11' OR home_number='01632960333'").size());

        tickRows("private_table", "Ray");
        // Every contact field tag is merged; the mobile 07700900222 reaches the gateway as
        // 447700900222.
        TestSupport.set(main, "template_field", "<First Name> <Last Name> <E-mail Address> <Mobile Phone> <Home Phone> <Business Phone> <Home Street>");
        String merged = "Bob Ray bob@example.org 07700900222 01632960333 01632960444 1 High St";
        assertEquals(merged, preview());
        java.util.List<String> sent = sendAndCollect();
        assertEquals(java.util.Arrays.asList("447700900222 " + merged), sent);

        tab(4);
        // Deleting Lee leaves one contact in both the table and the database.
        tickRows("private_table", "Lee");
        press("Delete Contacts");
        TestSupport.answer("Warning", "Yes");
        TestSupport.settle();
        assertEquals(1, TestSupport.rows(main, "private_table"));
        assertEquals(1, EmisHelper.getDBMessage().query("SELECT * FROM private_contacts").size());
    }

    @Test
    public void j15CustomMessage() throws Exception {
        TestSupport.menu(main, "Custom Message");
        CustomMessageDiag custom = TestSupport.window(CustomMessageDiag.class);
        // The number holds a letter O among its digits, so it is refused before any send.
        TestSupport.set(custom, "number", "0770O900333");
        TestSupport.set(custom, "message", "Your results are ready");
        TestSupport.click(custom, "Send");
        assertEquals("Message Not Sent (Error in Number)", TestSupport.answer("Message", "OK"));
        int before = gateway().length;
        TestSupport.set(custom, "number", "447700900333");
        // 161 characters raise a warning; answering No closes the dialog without sending, so the
        // gateway count is unchanged, and the loop waits until the dialog is disposed.
        TestSupport.set(custom, "message", ClinicalSystemTest.repeat("y", 161));
        TestSupport.click(custom, "Send");
        TestSupport.answer("Warning", "No");
        while (custom.isDisplayable()) {
            Thread.sleep(50);
        }
        assertEquals(before, gateway().length);
        TestSupport.menu(main, "Custom Message");
        custom = TestSupport.window(CustomMessageDiag.class);
        TestSupport.set(custom, "number", "447700900333");
        TestSupport.set(custom, "message", "Your results are ready");
        // A valid send is stored as a row named custom and its text shows in table_sent.
        TestSupport.click(custom, "Send");
        assertEquals("Message Sent", TestSupport.answer("Message", "OK"));
        while (custom.isDisplayable()) {
            Thread.sleep(50);
        }
        TestSupport.settle();
        Messages[] all = gateway();
        assertEquals("447700900333", all[all.length - 1].getNumber());
        assertEquals(1, EmisHelper.getDBMessage().query("SELECT * FROM date WHERE name='custom'").size());
        assertTrue(TestSupport.column(main, "table_sent", 4).contains("Your results are ready"));

        java.lang.reflect.Field pin = TestSupport.field(EmisScreenMain.class, "passPin");
        // With the wrong PIN the dialog reports Message Not Sent; the PIN is then restored.
        pin.set(null, "9999");
        TestSupport.menu(main, "Custom Message");
        custom = TestSupport.window(CustomMessageDiag.class);
        TestSupport.set(custom, "number", "447700900333");
        TestSupport.set(custom, "message", "Refused");
        TestSupport.click(custom, "Send");
        assertTrue(TestSupport.answer("Message", "OK").startsWith("Message Not Sent"));
        pin.set(null, "4321");
    }
}
