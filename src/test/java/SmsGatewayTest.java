import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenralia.sms.AdepteoSoapStub;
import com.zenralia.sms.Messages;
import com.zenralia.sms.SOAPSendLocator;
import com.zenralia.sms.SOAPSendPort;
import com.zenralia.sms.SOAPSendPortProxy;
import com.zenralia.sms.Statuses;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.rmi.RemoteException;
import org.junit.BeforeClass;
import org.junit.Test;

/** The gateway client (J24) and the gateway's side of sending, through the gateway stand-in. */
public class SmsGatewayTest {
    static final String ACCOUNT = "practice@riverside.example";

    @BeforeClass
    public static void startGateway() throws Exception {
        TestSupport.startGateway();
    }

    static String key() {
        return EmisScreenMain.getDateTime();
    }

    static int send(SOAPSendPort port, String pin, String number) throws RemoteException {
        String key = key();
        return port.sendMessage(ACCOUNT, key, EmisScreenMain.generate_pass(pin, key), number, "", "Reminder", "Hello");
    }

    static Statuses[] poll(SOAPSendPort port) throws RemoteException {
        String key = key();
        return port.getStatusUpdatesWithStamp(ACCOUNT, key, EmisScreenMain.generate_pass("4321", key));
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
        assertEquals("1", out.trim());
        Statuses[] later = proxy.getStatusUpdates("account@mail.example", key, pass);
        assertEquals(idx, later[0].getIdx());
        assertEquals(16, later[0].getMsg_status());

        SOAPSendPort port = new SOAPSendLocator().getSOAPSendPort();
        assertTrue(send(port, "4321", "07700900002") > idx);
    }

    @Test
    public void numbersGetTheirStatusAndGoodOnesAreDelivered() throws Exception {
        AdepteoSoapStub stub = new AdepteoSoapStub(new URL("http://soap.zenralia.com/server.php"), null);
        poll(stub);
        poll(stub);
        int good = send(stub, "4321", "07700900003");
        int letters = send(stub, "4321", "0770090000X");
        int shortNo = send(stub, "4321", "07700");
        int longNo = send(stub, "4321", "0770090000312345678");
        Statuses[] first = poll(stub);
        assertEquals(5, first.length);
        assertEquals(good, first[0].getIdx());
        assertEquals(1, first[0].getMsg_status());
        assertEquals(letters, first[1].getIdx());
        assertEquals(23, first[1].getMsg_status());
        assertEquals(11, first[2].getMsg_status());
        assertEquals(shortNo, first[2].getIdx());
        assertEquals(10, first[3].getMsg_status());
        assertEquals(longNo, first[3].getIdx());
        assertEquals(0, first[4].getIdx());
        assertTrue(first[0].getTimestamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Statuses[] second = poll(stub);
        assertEquals(2, second.length);
        assertEquals(good, second[0].getIdx());
        assertEquals(16, second[0].getMsg_status());
        try {
            send(stub, "9999", "07700900003");
            fail("a wrong PIN must be refused");
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("login"));
        }
    }

    static String page(String address) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream()));
        String all = "", line;
        while ((line = in.readLine()) != null) {
            all += line;
        }
        in.close();
        return all;
    }

    @Test
    public void vendorPages() throws Exception {
        assertTrue(page("http://www.acme-messaging.example/emis/help.php").contains("appointment reminders"));
        assertTrue(page("http://www.acme-messaging.example/emis/version.php?version=1.053").startsWith("200|"));
        assertTrue(page("http://www.acme-messaging.example/emis/version.php?version=1.0").startsWith("301|A new version (1.053)"));
    }
}
