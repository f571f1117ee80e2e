import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import javax.swing.JCheckBox;
import org.junit.Test;

/** J3: the LV log-in (mode.conf 0), with UCI and volume group; unticked Save blanks conn.conf. */
public class StartLvTest {
    @Test
    public void lvLogIn() throws Exception {
        TestSupport.clean();
        // mode.conf holds 0 and then a blank line
        Window login = TestSupport.startLogin("0\n");
        assertTrue(login instanceof EmisLVLogin);
        TestSupport.set(login, "username", "demo");
        TestSupport.set(login, "uci", "MIS");
        TestSupport.set(login, "vg", "JKA");
        TestSupport.set(login, "dbname", "DEMO");
        ((JCheckBox) TestSupport.get(login, "saveDetails")).setSelected(false);
        TestSupport.logInJob(login, "password", "demo123", "OK");
        assertEquals("\n\n\n", TestSupport.read("config/conn.conf"));
    }
}
