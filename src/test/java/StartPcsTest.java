/*
 * Starts the program with no mode.conf, which opens the PCS log-in dialog, runs the shared log-in
 * job and then checks that a second start is refused. Output is captured during the start so the
 * service check's "200|Up to date|" line can be found. conn.conf keeps the password encrypted on
 * its first line, and a fresh dialog reads every saved field back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** J1 and J2: the start, the single-instance guard, the service check and the PCS log-in. */
public class StartPcsTest {
    @Test
    public void startLogInAndSecondStartRefused() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        TestSupport.clean();
        System.setOut(new PrintStream(printed, true));
        Window login = TestSupport.startLogin(null);
        assertTrue(login instanceof EmisPasswordDiag);
        TestSupport.set(login, "usrname", "demo");
        TestSupport.set(login, "dbnamefield", "DEMO");
        TestSupport.set(login, "dbipfield", "127.0.0.1");
        TestSupport.logInJob(login, "passwd", "demo123", "Ok");
        System.setOut(out);
        assertTrue(printed.toString().contains("200|Up to date|"));

        String[] saved = TestSupport.read("config/conn.conf").split("\n");
        assertNotEquals("demo123", saved[0]);
        assertEquals("demo123", TripleDES.decrypt(TestSupport.key(), saved[0]));
        Window again = TestSupport.reopen(login);
        assertEquals("demo", TestSupport.text(again, "usrname"));
        assertEquals("demo123", TestSupport.text(again, "passwd"));
        assertEquals("DEMO", TestSupport.text(again, "dbnamefield"));

        TestSupport.trapExit();
        // The second start shows a modal message before exiting with status 1, so another thread
        // answers it and the array carries its text out.
        final String[] refused = new String[1];
        Thread answer = new Thread() {
            public void run() {
                try {
                    refused[0] = TestSupport.answer("Message", "OK");
                } catch (Exception e) {
                    refused[0] = e.toString();
                }
            }
        };
        answer.start();
        try {
            EmisScreenMain.main(new String[0]);
            fail("a second start must end");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        }
        // join makes sure the message was read before the security manager is removed and the text
        // is checked.
        answer.join();
        System.setSecurityManager(null);
        assertTrue(refused[0], refused[0].startsWith("Program already running"));
    }
}
