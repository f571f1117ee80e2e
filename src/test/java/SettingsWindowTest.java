/*
 * Drives one running program through its country-code rules, configuration, EMIS details, help,
 * exit and tray menu. start writes a practice config with an encrypted PIN and country code 44,
 * logs in, waits for the helper's patients and runs one timer tick, so the tables are filled
 * before any test. Name-ascending order runs j17 to j20 in turn: j17 expects code 44, j18 saves
 * 353 and a new practice name, and j20 ends the program through the tray, so it must come last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.toedter.calendar.JDateChooser;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Settings, help and exit in the running program: J18 to J20. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsWindowTest {
    static final String ACCOUNT = MessagingWindowTest.ACCOUNT;
    static EmisScreenMain main;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.clean();
        // cco:44 sets the country code that j17's mobile checks rely on.
        TestSupport.write("config/prac.conf", "portnum:19702\ntimer:3\neac:" + ACCOUNT + "\npin:" + TripleDES.encrypt(TestSupport.key(), "4321")
                + "\npra:Riverside Dental\npho:01632 960000\nrec:Jane\ncco:44\n");
        main = TestSupport.start();
        TestSupport.awaitHelper();
        // tick only queues the timer action on the event thread, and settle waits until it has
        // run.
        TestSupport.tick(main);
        TestSupport.settle();
    }

    /**
     * Returns the text after "key:" on the first matching prac.conf line, so "pra:Riverside
     * Dental" gives Riverside Dental; a missing key gives null.
     */
    static String line(String key) throws Exception {
        for (String l : TestSupport.read("config/prac.conf").split("\n")) {
            if (l.startsWith(key + ":")) {
                return l.substring(key.length() + 1);
            }
        }
        return null;
    }

    /**
     * isMobile is private, so it is reached by reflection and run on the shared main window.
     */
    static boolean isMobile(String number) throws Exception {
        java.lang.reflect.Method m = EmisScreenMain.class.getDeclaredMethod("isMobile", String.class);
        m.setAccessible(true);
        return (Boolean) m.invoke(main, number);
    }

    /** The mobile rules follow the configured country code; dates of birth sort as dates. */
    @Test
    public void j17CountryCodeRulesAndDateOrder() throws Exception {
        // With code 44, numbers like 077..., 087... and 4477... count as mobile, while 070...,
        // 080..., the short 0771234 and 4470... do not.
        assertTrue(isMobile("07712345678") && isMobile("0871234567") && isMobile("447712345678"));
        assertFalse(isMobile("07012345678") || isMobile("0801234567") || isMobile("0771234") || isMobile("447012345678"));
        // A 353 number fails while the code is 44, and j18 turns this around.
        assertFalse(isMobile("353871234567"));
        @SuppressWarnings("unchecked")
        java.util.Comparator<String> dob = (java.util.Comparator<String>) TestSupport.get(main, "comparator_dob");
        assertTrue(dob.compare("31/12/1989", "01/01/1990") < 0);
        assertTrue(dob.compare("02/03/2001", "01/04/2001") < 0);
        // A bare year compares equal to 01/01 of that year.
        assertEquals(0, dob.compare("1990", "01/01/1990"));
    }

    @Test
    public void j18Configuration() throws Exception {
        TestSupport.menu(main, "Configuration");
        final ConfigurationDialog d = TestSupport.window(ConfigurationDialog.class);
        assertEquals(ACCOUNT, TestSupport.text(d, "email"));
        assertEquals("4321", TestSupport.text(d, "pin"));
        assertEquals("Riverside Dental", TestSupport.text(d, "practice_name"));
        assertEquals(TestSupport.get(d, "phonePanel"), ((java.awt.Component) TestSupport.get(d, "countryCodefield")).getParent());
        assertTrue(((JTabbedPane) TestSupport.get(d, "tabs")).indexOfComponent((java.awt.Component) TestSupport.get(d, "phonePanel")) > 0);
        // Test checks the dialog's account and PIN, and with PIN 9999 the Failure message mentions
        // login.
        TestSupport.click(d, "Test");
        assertEquals("Success", TestSupport.answer("Result", "OK"));
        TestSupport.set(d, "pin", "9999");
        TestSupport.click(d, "Test");
        assertTrue(TestSupport.answer("Failure", "OK").contains("login"));

        TestSupport.set(d, "pin", "4321");
        TestSupport.set(d, "practice_name", "Hillside Dental");
        TestSupport.set(d, "countryCodefield", "353");
        TestSupport.set(d, "host_name", "127.0.0.1");
        TestSupport.set(d, "port", "" + TestSupport.gatewayPort);
        TestSupport.set(d, "proxy_username", "proxyuser");
        TestSupport.set(d, "proxy_password", "secret");
        // Index 4 of app_days makes the to-date five days ahead, as checked below.
        MessagingWindowTest.on(new TestSupport.Callable() {
            public void call() throws Exception {
                ((JComboBox) TestSupport.get(d, "app_days")).setSelectedIndex(4);
                ((JCheckBox) TestSupport.get(d, "use_proxy")).setSelected(true);
            }
        });
        TestSupport.click(d, "Save");
        TestSupport.settle();
        assertEquals("Hillside Dental", line("pra"));
        // The PIN and the proxy password are stored encrypted, so they are read back through the
        // shipped key.
        assertEquals("4321", TripleDES.decrypt(TestSupport.key(), line("pin")));
        assertEquals("secret", TripleDES.decrypt(TestSupport.key(), line("ppa")));
        assertEquals("353", TestSupport.get(main, "countrycode"));
        // After saving 353, 35387... counts as mobile, while 35380... and 4477... no longer do.
        assertTrue(isMobile("353871234567") && !isMobile("353801234567") && !isMobile("447712345678"));
        assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
        assertEquals("proxyuser", System.getProperty("http.proxyUser"));
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DATE, 5);
        Calendar to = Calendar.getInstance();
        to.setTime(((JDateChooser) TestSupport.get(main, "toCalendar")).getDate());
        assertEquals(ahead.get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));

        // The saved proxy opens enabled; a save that can't encrypt is reported and keeps the file.
        TestSupport.menu(main, "Configuration");
        ConfigurationDialog again = TestSupport.window(ConfigurationDialog.class);
        assertTrue(((java.awt.Component) TestSupport.get(again, "host_name")).isEnabled());
        String saved = TestSupport.read("config/prac.conf");
        // Without the key file, Save cannot encrypt. The file is moved back before comparing, so
        // later decrypting still works.
        java.io.File key = new java.io.File("config/authCode"), moved = new java.io.File("config/authCode.moved");
        key.renameTo(moved);
        TestSupport.click(again, "Save");
        TestSupport.answer("Failure", "OK");
        moved.renameTo(key);
        assertEquals(saved, TestSupport.read("config/prac.conf"));
        TestSupport.click(again, "Cancel");

        MessagingWindowTest.main = main;
        // Reminder1 previewed with no row ticked says "call TXT4emis"; once a Smith row is ticked,
        // the preview uses the practice name and phone just saved.
        MessagingWindowTest.choose("Reminder1");
        MessagingWindowTest.tab(4);
        String sample = MessagingWindowTest.preview();
        assertTrue(sample, sample.contains("call TXT4emis"));
        MessagingWindowTest.tab(0);
        MessagingWindowTest.tickRows("main_table", "Smith");
        assertTrue(MessagingWindowTest.preview().contains("call Hillside Dental on 01632 960000."));
    }

    @Test
    public void j19ConfigureEmisDetails() throws Exception {
        // mode.conf 1 makes this item open EmisPasswordDiag, prefilled with user demo.
        TestSupport.write("config/mode.conf", "1\n\n");
        TestSupport.menu(main, "Configure EMIS Details");
        EmisPasswordDiag login = TestSupport.window(EmisPasswordDiag.class);
        assertEquals("demo", TestSupport.text(login, "usrname"));
        TestSupport.click(login, "Ok");
        assertEquals("Changes will be applied on restart", TestSupport.answer("Message", "OK"));
    }

    @Test
    public void j20HelpExitAndTray() throws Exception {
        TestSupport.menu(main, "About");
        assertTrue(TestSupport.answer("Msgworks TXT4emis", "OK").contains("appointment reminders"));
        TestSupport.menu(main, "Support");
        assertTrue(TestSupport.answer("Support", "OK").contains("support question"));
        TestSupport.menu(main, "Exit");
        TestSupport.answer("Goodbye", "No");
        TestSupport.settle();
        // Answering No to Goodbye keeps the window up.
        assertTrue(main.isShowing());

        PopupMenu tray = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
        trayItem(tray, "Minimize");
        assertFalse(main.isVisible());
        trayItem(tray, "Open");
        assertTrue(main.isVisible());
        // trapExit turns System.exit into a SecurityException carrying the status, and the manager
        // is cleared in finally so the JVM can exit later.
        TestSupport.trapExit();
        try {
            trayItem(tray, "Exit");
            fail("Exit must end the program");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * Fires the first action listener of each item with the label, as a tray click would; an
     * unknown label does nothing.
     */
    static void trayItem(PopupMenu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getLabel().equals(label)) {
                item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
            }
        }
    }
}
