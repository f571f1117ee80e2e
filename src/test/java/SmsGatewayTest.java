/*
 * Exercises the generated SOAP gateway client against the local gateway server that startGateway
 * runs behind the HTTP proxy settings. A send returns a positive message index, and the
 * held-messages list ends with that message. Running the client's sample main then moves it to
 * status 16, which is read back through status updates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenralia.sms.Messages;
import com.zenralia.sms.SOAPSendLocator;
import com.zenralia.sms.SOAPSendPort;
import com.zenralia.sms.SOAPSendPortProxy;
import com.zenralia.sms.Statuses;
import java.rmi.RemoteException;
import org.junit.BeforeClass;
import org.junit.Test;

/** The gateway client (J24), through the gateway stand-in. */
public class SmsGatewayTest {
    static final String ACCOUNT = "practice@riverside.example";

    @BeforeClass
    public static void startGateway() throws Exception {
        TestSupport.startGateway();
    }

    /**
     * The key is the current date-time text, and the password is derived from the PIN and that
     * key, so both are made fresh for each call.
     */
    static String key() {
        return EmisScreenMain.getDateTime();
    }

    static int send(SOAPSendPort port, String pin, String number) throws RemoteException {
        String key = key();
        return port.sendMessage(ACCOUNT, key, EmisScreenMain.generate_pass(pin, key), number, "", "Reminder", "Hello");
    }

    @Test
    public void clientApiSendsAndReadsBack() throws Exception {
        SOAPSendPortProxy proxy = new SOAPSendPortProxy();
        String key = key();
        String pass = EmisScreenMain.generate_pass("PIN_PLACEHOLDER", key);
        int idx = proxy.sendMessage("account@mail.example", key, pass, "07700900001", "", "note", "Hi there");
        assertTrue(idx > 0);
        Messages[] held = proxy.getStatusMessages("account@mail.example", key, pass);
        assertEquals("Hi there", held[held.length - 1].getText());
        assertEquals(idx, held[held.length - 1].getIdx());

        String out = TestSupport.captureOut(new Runnable() {
            public void run() {
                com.zenralia.sms.Test.main(new String[0]);
            }
        });
        // The sample main prints 1. Afterwards the first status update is the message sent above,
        // with code 16.
        assertEquals("1", out.trim());
        Statuses[] later = proxy.getStatusUpdates("account@mail.example", key, pass);
        assertEquals(idx, later[0].getIdx());
        assertEquals(16, later[0].getMsg_status());

        SOAPSendPort port = new SOAPSendLocator().getSOAPSendPort();
        // A send through the locator's port gets a higher index than the earlier send through the
        // proxy.
        assertTrue(send(port, "4321", "07700900002") > idx);
    }
}
