/*
 * Serves one loopback HTTP context through a synchronized handler, so the per-account message and
 * update lists and the message counter change under one lock. Paths other than help.php and
 * version.php are read as SOAP: the first element in Body names the operation, and the texts of
 * its child elements are the arguments in order. The third argument must equal the MD5 hex of the
 * account's PIN, a bar and the second argument. sendMessage stores a message with status 1 only
 * for a number of 10 to 15 digits; getStatusMessages lists every stored message. Any other
 * operation returns and clears the queued updates, queues status 16 for each status-1 message, and
 * ends with an idx 0 entry. A failed login becomes a 500 fault.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the SMS gateway's SOAP service and the vendor's web pages, which can't be had here.
 * One HTTP server on loopback that the program reaches as its HTTP proxy, so whatever host a
 * request names it answers: help.php, version.php?version=V and, for any other path, the SOAP
 * operations of SOAPSendPort. Accounts, the help text and the current version come from the data
 * file (default ../stubs/gateway.txt). Usage: GatewayServer PORT [DATAFILE]
 */
public class GatewayServer implements HttpHandler {
    private final Map<String, String> pins = new HashMap<String, String>();
    /** Per account, each message as idx, status, number, text. */
    private final Map<String, List<String[]>> messages = new HashMap<String, List<String[]>>();
    private final Map<String, List<String[]>> updates = new HashMap<String, List<String[]>>();
    private String version = "";
    private String help = "";
    private int lastIdx = 0;

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new GatewayServer(args.length > 1 ? args[1] : "../stubs/gateway.txt"));
        server.start();
        System.out.println("Gateway stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    GatewayServer(String dataFile) throws Exception {
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        String line;
        while ((line = in.readLine()) != null) {
            String[] f = line.split("\\|", 2);
            if (f[0].equals("account")) {
                String[] a = f[1].split("\\|");
                pins.put(a[0], a[1]);
                messages.put(a[0], new ArrayList<String[]>());
                updates.put(a[0], new ArrayList<String[]>());
            } else if (f[0].equals("version")) {
                version = f[1];
            } else if (f[0].equals("help")) {
                help += f[1] + "\n";
            }
        }
        in.close();
    }

    public synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            int code = 200;
            String body;
            String type = "text/xml; charset=utf-8";
            if (path.endsWith("/help.php")) {
                body = help;
                type = "text/plain";
            } else if (path.endsWith("/version.php")) {
                String query = ex.getRequestURI().getQuery();
                String asked = query == null ? "" : query.replaceFirst("^version=", "");
                body = asked.equals(version) ? "200|Up to date|"
                        : "301|A new version (" + version + ") is available|http://localhost/download";
                type = "text/plain";
            } else {
                try {
                    body = envelope(soap(ex));
                } catch (IllegalArgumentException fault) {
                    code = 500;
                    body = envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                            + fault.getMessage() + "</faultstring></soapenv:Fault>");
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:ns1=\"http://zenralia.com/sms\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
    }

    /** Runs the RPC call in the request body and returns its response element. */
    private String soap(HttpExchange ex) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element body = firstElement(dbf.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(
                "http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0));
        String op = body.getLocalName();
        List<String> args = new ArrayList<String>();
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.add(n.getTextContent());
            }
        }
        String account = args.get(0);
        if (!pins.containsKey(account) || !DigestUtils.md5Hex(pins.get(account) + "|" + args.get(1)).equals(args.get(2))) {
            throw new IllegalArgumentException("Invalid login details");
        }
        String result;
        if (op.equals("sendMessage")) {
            int idx = ++lastIdx;
            String number = args.get(3);
            int status = !number.matches("[0-9]+") ? 23 : number.length() < 10 ? 11 : number.length() > 15 ? 10 : 1;
            messages.get(account).add(new String[] {"" + idx, "" + status, number, args.get(6)});
            updates.get(account).add(new String[] {"" + idx, "" + status, now()});
            result = "<return xsi:type=\"xsd:int\">" + idx + "</return>";
        } else if (op.equals("getStatusMessages")) {
            StringBuilder items = new StringBuilder();
            List<String[]> held = messages.get(account);
            for (String[] m : held) {
                items.append("<item xsi:type=\"ns1:Messages\"><idx xsi:type=\"xsd:int\">").append(m[0])
                        .append("</idx><number xsi:type=\"xsd:string\">").append(esc(m[2]))
                        .append("</number><text xsi:type=\"xsd:string\">").append(esc(m[3]))
                        .append("</text><status xsi:type=\"xsd:int\">").append(m[1]).append("</status></item>");
            }
            result = array("Messages", held.size(), items);
        } else {
            // Each update is returned once; a message still sending is delivered by the next poll.
            List<String[]> pending = new ArrayList<String[]>(updates.get(account));
            updates.get(account).clear();
            for (String[] m : messages.get(account)) {
                if (m[1].equals("1")) {
                    m[1] = "16";
                    updates.get(account).add(new String[] {m[0], "16", now()});
                }
            }
            pending.add(new String[] {"0", "0", now()});
            StringBuilder items = new StringBuilder();
            for (String[] u : pending) {
                items.append("<item xsi:type=\"ns1:Statuses\"><idx xsi:type=\"xsd:int\">").append(u[0])
                        .append("</idx><msg_status xsi:type=\"xsd:int\">").append(u[1])
                        .append("</msg_status><timestamp xsi:type=\"xsd:string\">").append(u[2]).append("</timestamp></item>");
            }
            result = array("Statuses", pending.size(), items);
        }
        return "<ns1:" + op + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + result + "</ns1:" + op + "Response>";
    }

    private static String array(String type, int size, StringBuilder items) {
        return "<return xsi:type=\"soapenc:Array\" soapenc:arrayType=\"ns1:" + type + "[" + size + "]\">" + items + "</return>";
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (!(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
