/*
 * Tests the two database classes, the version tool and two small programs, each test starting from
 * TestSupport.clean. EmisDB and EmisDBMessage must create their tables, keep rows across a reopen
 * and, with encrypt:false in prac.conf, leave different files on disk. EmisVersion must bump
 * fields of version.nfo and print the result. t must print its greeting, and h2_test must create
 * test2.h2.db.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import net.db.EmisDB;
import net.db.EmisDBMessage;
import org.junit.Before;
import org.junit.Test;

/** The databases, EmisVersion (J22), t and h2_test (J26). */
public class BuildJobsTest {
    @Before
    public void setUp() {
        // Runs before each test, so files left by one test cannot change the next.
        TestSupport.clean();
    }

    @Test
    public void databasesCreateTheirTablesAndOpenAgain() throws Exception {
        EmisDB db = new EmisDB();
        db.update("INSERT INTO all_patients (dbid, first_name) VALUES (7, 'Ann')");
        // Closing before reopening shows the row survives a new connection, not only the same
        // session.
        db.close();
        EmisDBMessage msg = new EmisDBMessage();
        msg.updatePrepared("INSERT INTO private_contacts (first_name,last_name) VALUES (?,?)", new String[] { "Bo", "Li" });
        msg.close();
        assertTrue(new File("emis_db_patients.h2.db").exists());
        assertEquals("Ann", new EmisDB().query("SELECT first_name FROM all_patients WHERE dbid=7").get(0).get(0));
        assertEquals(1, new EmisDBMessage().query("SELECT * FROM private_contacts").size());
    }

    @Test
    public void encryptFalseSelectsHsqldb() throws Exception {
        TestSupport.write("config/prac.conf", "encrypt:false\n");
        new EmisDB().query("SELECT * FROM appointments");
        new EmisDBMessage().query("SELECT * FROM date");
        // Either file counts as proof of the other file set, and the last assertion shows the
        // default patients file was not created.
        assertTrue(new File("emis_db.script").exists() || new File("emis_db.properties").exists());
        assertTrue(new File("emis_db_message.properties").exists());
        assertTrue(!new File("emis_db_patients.h2.db").exists());
    }

    @Test
    public void emisVersionRewritesVersionFile() throws Exception {
        TestSupport.write("version.nfo", "major=1\nminor=0\nrevision=53\n");
        // 53 plus one gives 54, printed as major.minor.revision.
        assertEquals("1.0.54", TestSupport.captureOut(new Runnable() {
            public void run() {
                EmisVersion.main(new String[] { "+revision" });
            }
        }));
        assertEquals("2.0.54", TestSupport.captureOut(new Runnable() {
            public void run() {
                EmisVersion.main(new String[] { "+major" });
            }
        }));
        // Minor is not clamped at zero, so 0 minus one prints as -1.
        assertEquals("2.-1.54", TestSupport.captureOut(new Runnable() {
            public void run() {
                EmisVersion.main(new String[] { "-minor" });
            }
        }));
        assertTrue(TestSupport.read("version.nfo").contains("revision=54"));
        // Writes back the starting contents of version.nfo.
        TestSupport.write("version.nfo", "major=1\nminor=0\nrevision=53\n");
    }

    @Test
    public void tPrintsHelloAndH2TestOpensADatabase() throws Exception {
        assertEquals("hello t", TestSupport.captureOut(new Runnable() {
            public void run() {
                t.main(new String[0]);
            }
        }).trim());
        h2_test.main(new String[0]);
        assertTrue(new File("test2.h2.db").exists());
        new h2_test().update("CREATE TABLE IF NOT EXISTS notes (id INT)");
    }
}
