import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.db.EmisHelper;
import net.db.HelperThread;
import org.junit.Test;

/** HelperThread (mode 1) pulls the patients in batches; its loop never ends, so it has a JVM of its own. */
public class HelperThreadTest {
    @Test
    public void helperThreadPullsPatientsInBatches() throws Exception {
        TestSupport.clean();
        new EmisHelper();
        ClinicalSystemTest.login(1, "demo", "demo123");
        TestSupport.write("config/prac.conf", "batch:5\ntimer:3\n");
        HelperThread ht = new HelperThread();
        ht.setDaemon(true);
        ht.start();
        for (int i = 0; i < 100 && EmisHelper.nodes.size() < 12; i++) {
            Thread.sleep(100);
        }
        assertEquals(12, EmisHelper.nodes.size());
        assertEquals(10012, EmisHelper.getDB().query("SELECT pos FROM position_table").get(0).get(0));
        assertEquals(12, EmisHelper.dbToHashTable("all_patients").size());
        // Held back as the appointment refresh holds it, the thread waits until it is released.
        synchronized (ht) {
            ht.pleaseWait = true;
        }
        Thread.sleep(3500);
        java.lang.management.ThreadMXBean cpu = java.lang.management.ManagementFactory.getThreadMXBean();
        long used = cpu.getThreadCpuTime(ht.getId());
        Thread.sleep(1000);
        assertTrue(cpu.getThreadCpuTime(ht.getId()) - used < 100000000L);
        assertEquals(Thread.State.WAITING, ht.getState());
        synchronized (ht) {
            ht.pleaseWait = false;
            ht.notify();
        }
        Thread.sleep(300);
        assertTrue(ht.getState() != Thread.State.WAITING);
    }

}
