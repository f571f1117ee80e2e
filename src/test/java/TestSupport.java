import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Shared test helpers: a fresh working folder, the gateway stand-in behind the HTTP proxy
 * settings, and answering the program's modal dialogs from the test thread.
 */
public class TestSupport {
    static final String[] GENERATED = { "config/prac.conf", "config/conn.conf", "config/mode.conf", "date_file.txt",
            "PatientsXML.txt" };

    /** Deletes the databases and the files the program writes in its working folder. */
    static void clean() {
        try {
            if (net.db.EmisHelper.getDB() != null) {
                net.db.EmisHelper.getDB().close();
                net.db.EmisHelper.getDBMessage().close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (File f : new File(".").listFiles()) {
            String n = f.getName();
            if (n.startsWith("emis_db") || n.startsWith("TXT4emis_messages") || n.startsWith("test2")) {
                f.delete();
            }
        }
        for (String g : GENERATED) {
            new File(g).delete();
        }
    }

    static void write(String path, String text) throws Exception {
        FileWriter out = new FileWriter(path);
        out.write(text);
        out.close();
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    static int gatewayPort;

    /** Starts the gateway stand-in once and points the JVM's HTTP proxy at it. */
    static synchronized void startGateway() throws Exception {
        if (gatewayPort == 0) {
            ServerSocket s = new ServerSocket(0);
            gatewayPort = s.getLocalPort();
            s.close();
            gateway.GatewayServer.main(new String[] { "" + gatewayPort, System.getProperty("gateway.data") });
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + gatewayPort);
    }

    /** Runs a main method with System.out captured. */
    static String captureOut(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    /** Waits for a visible dialog whose title contains the text. */
    static Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(title)) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog titled " + title);
    }

    /** The message of the option pane in the dialog. */
    static String message(Dialog d) {
        JOptionPane pane = find(d, JOptionPane.class, null);
        return String.valueOf(pane.getMessage());
    }

    /** Waits for the dialog, returns its message and presses its button. */
    static String answer(String title, String button) throws Exception {
        Dialog d = dialog(title);
        String text = find(d, JOptionPane.class, null) != null ? message(d) : "";
        click(d, button);
        return text;
    }

    static void click(Container c, String text) throws Exception {
        final AbstractButton b = find(c, AbstractButton.class, text);
        if (b == null) {
            throw new AssertionError("No button " + text);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Sets the text of the n-th text field (in component order) of the container. */
    static void type(Container c, int n, final String text) throws Exception {
        final JTextComponent f = all(c, JTextComponent.class).get(n);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(text);
            }
        });
    }

    /** The first component of the type whose text (for buttons) is the given one, or any if null. */
    static <T> T find(Container c, Class<T> type, String text) {
        for (T t : all(c, type)) {
            if (text == null || (t instanceof AbstractButton && text.equals(((AbstractButton) t).getText()))) {
                return t;
            }
        }
        return null;
    }

    static <T> java.util.List<T> all(Container c, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<T>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(all((Container) k, type));
            }
        }
        if (c instanceof javax.swing.JMenu) {
            for (Component k : ((javax.swing.JMenu) c).getMenuComponents()) {
                if (type.isInstance(k)) {
                    out.add(type.cast(k));
                }
                if (k instanceof Container) {
                    out.addAll(all((Container) k, type));
                }
            }
        }
        return out;
    }
}
