/*
 * Starts in mode 2, which opens the EMIS Web log-in dialog, and runs the shared log-in job with
 * the API password field. The API password is saved encrypted as the fifth conn.conf line, and a
 * new dialog shows it again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import org.junit.Test;

/** J4: the EMIS Web log-in (mode.conf 2), with the API password. */
public class StartWebTest {
    @Test
    public void webLogIn() throws Exception {
        TestSupport.clean();
        Window login = TestSupport.startLogin("2");
        assertTrue(login instanceof EmisWebPassword);
        TestSupport.set(login, "usrname", "demo");
        TestSupport.set(login, "passwd", "demo123");
        TestSupport.set(login, "dbnamefield", "DEMO");
        TestSupport.logInJob(login, "passwdAPI", "api123", "Ok");
        String[] saved = TestSupport.read("config/conn.conf").split("\n");
        assertEquals("api123", TripleDES.decrypt(TestSupport.key(), saved[4]));
        assertEquals("api123", TestSupport.text(TestSupport.reopen(login), "passwdAPI"));
    }
}
