/*
 * Checks the helpers the sending jobs rely on by calling them directly: number cleaning, status
 * texts, the gateway password and the cipher for stored passwords, which reads its key from
 * config/authCode in the working folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.crypto.SecretKey;
import org.junit.Test;

/** The rules the sending jobs rest on: numbers, status texts, the gateway password and the stored-password cipher. */
public class RulesTest {
    @Test
    public void onlyNumericsKeepsDigitsAndTurnsPlusIntoDoubleZero() {
        // Spaces are dropped and a leading plus becomes 00, so " +44 7700 900001 " gives
        // 00447700900001.
        assertEquals("00447700900001", EmisScreenMain.getOnlyNumerics(" +44 7700 900001 "));
        assertEquals("07700900001", EmisScreenMain.getOnlyNumerics("(07700) 900-001"));
        // Text with no digits, even text made only of spaces, comes back as "no data" rather than
        // an empty string.
        assertEquals("no data", EmisScreenMain.getOnlyNumerics("no data"));
        assertEquals("no data", EmisScreenMain.getOnlyNumerics("   "));
    }

    @Test
    public void statusTextsOfTheWindowAndTheKeyAgree() {
        assertEquals("Delivered : Delivered to mobile", EmisScreenMain.getStatusShort(16));
        assertEquals("Invalid : Non-numeric/blank phone number", EmisScreenMain.getStatusShort(23));
        assertEquals("Processing", EmisScreenMain.getStatusShort(0));
        assertEquals("Processing", EmisScreenMain.getStatusShort(-1));
        // The main window and the status dialog each hold these texts, and codes 1 to 28 must
        // match between them.
        for (int code = 1; code <= 28; code++) {
            assertEquals(EmisScreenMain.getStatusShort(code), StatusDialog.getStatusShort(code));
        }
    }

    @Test
    public void gatewayPasswordIsMd5OfPinBarKey() {
        assertEquals("daecab6a7d1dc48190d3891f352adbf2", EmisScreenMain.generate_pass("1234", "2026/12/17 10:00:00"));
        assertNotEquals(EmisScreenMain.generate_pass("1234", "a"), EmisScreenMain.generate_pass("a", "1234"));
    }

    @Test
    public void tripleDesRoundTripsWithTheShippedKeyAndRefusesAnother() throws Exception {
        SecretKey shipped = TripleDES.readKey(new File("config/authCode"));
        String stored = TripleDES.encrypt(shipped, "s3cret:pin");
        // The result must hold no colon or newline, since it is stored as one "key:value" line of
        // a config file.
        assertTrue(stored, !stored.contains(":") && !stored.contains("\n"));
        assertEquals("s3cret:pin", TripleDES.decrypt(shipped, stored));
        File other = File.createTempFile("otherKey", "");
        TestSupport.write(other.getPath(), "ABCDEFGHIJKLMNOPQRSTUVWX");
        try {
            // Another key either gives different text or fails the padding check, and both count
            // as a refusal.
            assertNotEquals("s3cret:pin", TripleDES.decrypt(TripleDES.readKey(other), stored));
        } catch (javax.crypto.BadPaddingException e) {
            // refused
        } finally {
            other.delete();
        }
    }
}
