/*
 * Checks that each dialog class's static main opens a window of that class, and walks
 * EMISConfigDiag through loading, testing and saving prac.conf. Class setup starts TestSupport's
 * gateway once and writes a prac.conf whose pin and proxy passwords are TripleDES-encrypted under
 * TestSupport.key, with the proxy host and port pointing at the gateway. Dialogs are driven
 * through TestSupport by field name and button text, and modal results are answered by title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import javax.swing.JFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/** J21: each dialog's own main method opens that dialog; the older EMISConfigDiag edits prac.conf. */
public class DialogMainsTest {
    @BeforeClass
    public static void setUp() throws Exception {
        TestSupport.clean();
        // Started before prac.conf is written, because its port goes into the ppo line.
        TestSupport.startGateway();
        // pin and ppa hold encrypted text, which the dialog must decrypt to show 4321 and proxy1.
        TestSupport.write("config/prac.conf", "pra:Riverside Dental\neac:practice@riverside.example\npin:"
                + TripleDES.encrypt(TestSupport.key(), "4321") + "\nwit:2880\nlan:1\npen:true\nphn:127.0.0.1\nppo:" + TestSupport.gatewayPort
                + "\npus:office\nppa:" + TripleDES.encrypt(TestSupport.key(), "proxy1") + "\n");
    }

    static <T extends Window> T opens(Class<T> type) throws Exception {
        // Calls main reflectively as a static method; the cast to Object passes the array as the
        // single argument, not as the varargs list.
        type.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        // Returns the open window of that class once main has returned.
        return TestSupport.window(type);
    }

    @Test
    public void everyDialogMainOpensItsDialog() throws Exception {
        Class<?>[] dialogs = { ConfigurationDialog.class, CustomMessageDiag.class, EmisPasswordDiag.class, EmisWebPassword.class,
                ErrorSendingDiag.class, StatusDialog.class };
        for (Class<?> c : dialogs) {
            opens(c.asSubclass(Window.class)).dispose();
        }
        // After these dialogs have run, EmisHelper's static mode reads 2.
        assertEquals(2, net.db.EmisHelper.getMode());
        Thread progress = new Thread() {
            public void run() {
                ProgressBar.main(new String[0]);
            }
        };
        // ProgressBar.main runs on a daemon thread, so it cannot keep the JVM alive if it never
        // returns.
        progress.setDaemon(true);
        progress.start();
        ProgressBar bar = TestSupport.window(ProgressBar.class);
        assertEquals("Progress", bar.getTitle());
        // Waits up to 50 × 100 ms, five seconds, for the bar to move past 2.
        for (int i = 0; i < 50 && bar.current.getValue() <= 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(bar.current.getValue() > 2);
    }

    @Test
    public void emisConfigDiagShowsTestsAndSubmitsPracticeSettings() throws Exception {
        EMISConfigDiag d = opens(EMISConfigDiag.class);
        assertEquals("Riverside Dental", TestSupport.text(d, "practice"));
        assertEquals("4321", TestSupport.text(d, "pin_password"));
        assertEquals("proxy1", TestSupport.text(d, "proxyPassword"));
        // This first test uses the proxy at the gateway port and must report Success.
        TestSupport.click(d, "Test");
        assertEquals("Success", TestSupport.answer("Result", "OK"));
        // A test through another proxy, then one without the proxy, which goes back to the JVM's own.
        TestSupport.settle();
        // Port 1 is a different proxy port, and the system property below shows the dialog applied
        // it.
        TestSupport.set(d, "port", "1");
        TestSupport.click(d, "Test");
        TestSupport.answer("Result", "OK");
        TestSupport.settle();
        assertEquals("1", System.getProperty("http.proxyPort"));
        final javax.swing.JCheckBox proxy = (javax.swing.JCheckBox) TestSupport.get(d, "useProxy");
        TestSupport.later(new TestSupport.Callable() {
            public void call() throws Exception {
                // Toggles useProxy off, since pen:true loaded it as on.
                proxy.doClick();
            }
        });
        TestSupport.click(d, "Test");
        assertEquals("Success", TestSupport.answer("Result", "OK"));
        // http.proxyPort reads the gateway port again, not the 1 set above.
        assertEquals("" + TestSupport.gatewayPort, System.getProperty("http.proxyPort"));
        TestSupport.set(d, "port", "" + TestSupport.gatewayPort);
        // Submit without the key file is reported, keeps the dialog open and the file as it was.
        java.io.File key = new java.io.File("config/authCode"), moved = new java.io.File("config/authCode.moved");
        // Moves the key file away so Submit has no key to encrypt with.
        key.renameTo(moved);
        TestSupport.click(d, "Submit");
        TestSupport.answer("Failure", "OK");
        // Puts the key back before the assertions so the later Submit can encrypt.
        moved.renameTo(key);
        assertTrue(d.isShowing() && TestSupport.read("config/prac.conf").contains("pra:Riverside Dental\n"));
        TestSupport.set(d, "practice", "Hillside Dental");
        // A date range of 3 is saved as wit:4320, which is 3 × 1440 minutes, just as the starting
        // wit:2880 is two days.
        TestSupport.set(d, "date_range", "3");
        TestSupport.click(d, "Submit");
        TestSupport.settle();
        String saved = TestSupport.read("config/prac.conf");
        assertTrue(saved, saved.contains("pra:Hillside Dental\n") && saved.contains("wit:4320\n") && saved.contains("lan:1\n"));
        // Proxy host, port and user are written back unchanged even though the proxy was switched
        // off above.
        assertTrue(saved, saved.contains("phn:127.0.0.1\nppo:" + TestSupport.gatewayPort + "\npus:office\n"));
        d = opens(EMISConfigDiag.class);
        TestSupport.set(d, "practice", "Changed");
        // Cancel after an edit must leave the file as it was last submitted.
        TestSupport.click(d, "Cancel");
        TestSupport.settle();
        assertTrue(TestSupport.read("config/prac.conf").contains("pra:Hillside Dental\n"));
    }
}
