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
        return dialog(title, Component.class);
    }

    /** Waits for a visible dialog whose title contains the text and that holds a component of the type. */
    static Dialog dialog(String title, Class<?> holding) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle() != null
                        && ((Dialog) w).getTitle().contains(title) && find((Dialog) w, holding, null) != null) {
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
        Dialog d = dialog(title, JOptionPane.class);
        String text = message(d);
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

    /** Waits for a showing window of the class. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window " + type.getName());
    }

    static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    /** Sets the text of the owner's text field of that name. */
    static void set(Object owner, String name, String text) throws Exception {
        final JTextComponent f = (JTextComponent) get(owner, name);
        final String t = text;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(t);
            }
        });
    }

    /** Calls System.exit's callers back with a SecurityException instead of ending the JVM. */
    static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** Starts the program as its user does and returns its log-in dialog. */
    static Window startLogin(String mode) throws Exception {
        startGateway();
        if (!new File("config/prac.conf").exists()) {
            write("config/prac.conf", "portnum:19702\n");
        }
        if (mode != null) {
            write("config/mode.conf", mode + "\n");
        }
        EmisScreenMain.main(new String[0]);
        return window(Window.class);
    }

    /** Starts the program and logs on as the stand-in's user, in PCS mode unless mode.conf says otherwise. */
    static EmisScreenMain start() throws Exception {
        Window login = startLogin(null);
        set(login, "usrname", "demo");
        set(login, "passwd", "demo123");
        click(login, "Ok");
        return window(EmisScreenMain.class);
    }

    /**
     * The log-in job of one dialog: a wrong password shows the error and keeps the dialog, Test
     * says Success, OK opens the main window with its tabs and tray icon.
     */
    static EmisScreenMain logInJob(Window login, String passwordField, String password, String okButton) throws Exception {
        set(login, passwordField, "wrong");
        click(login, okButton);
        String error = answer("EMIS Connection error", "OK");
        org.junit.Assert.assertTrue(error, error.contains("Invalid user name or password"));
        Thread.sleep(300);
        org.junit.Assert.assertTrue(login.isShowing());
        set(login, passwordField, password);
        click(login, "Test");
        org.junit.Assert.assertEquals("Success", answer("Message", "OK"));
        click(login, okButton);
        EmisScreenMain main = window(EmisScreenMain.class);
        org.junit.Assert.assertEquals(5, ((javax.swing.JTabbedPane) get(main, "pane_main")).getTabCount());
        org.junit.Assert.assertEquals(1, java.awt.SystemTray.getSystemTray().getTrayIcons().length);
        return main;
    }

    /** A new dialog of the same class reads the saved details back. */
    static Window reopen(final Window login) throws Exception {
        final Window[] again = new Window[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    again[0] = (Window) login.getClass().getConstructor(java.awt.Frame.class, boolean.class)
                            .newInstance(new javax.swing.JFrame(), true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return again[0];
    }

    static String text(Object owner, String name) throws Exception {
        return ((JTextComponent) get(owner, name)).getText();
    }

    static javax.crypto.SecretKey key() throws Exception {
        return TripleDES.readKey(new File("config/authCode"));
    }

    /** The row count the user sees in a table of the main window. */
    static int rows(Object main, String table) throws Exception {
        return ((javax.swing.JTable) get(main, table)).getRowCount();
    }

    /** Column col of every row the user sees in the table. */
    static java.util.List<Object> column(Object main, String table, int col) throws Exception {
        javax.swing.JTable t = (javax.swing.JTable) get(main, table);
        java.util.List<Object> out = new java.util.ArrayList<Object>();
        for (int r = 0; r < t.getRowCount(); r++) {
            out.add(t.getValueAt(r, t.convertColumnIndexToView(col)));
        }
        return out;
    }

    /** Clicks the menu item of the main window's menu bar. */
    static void menu(javax.swing.JFrame main, String item) throws Exception {
        click(main.getJMenuBar(), item);
    }

    /** Runs the code on the event thread later, so the test can answer the dialogs it opens. */
    static void later(final Callable code) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    code.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    interface Callable {
        void call() throws Exception;
    }

    /** Waits until the event thread has run everything queued so far. */
    static void settle() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Waits until the mode-1 helper has stored every patient of the stand-in. */
    static void awaitHelper() throws Exception {
        for (int i = 0; i < 300 && !net.db.EmisHelper.getDB().query("SELECT pos FROM position_table").toString().contains("10012"); i++) {
            Thread.sleep(100);
        }
    }

    /** Fires the main window's one-minute timer once, as the timer does, on the event thread. */
    static void tick(final Object main) {
        later(new Callable() {
            public void call() throws Exception {
                ((javax.swing.Action) get(main, "updatePatientAction")).actionPerformed(null);
            }
        });
    }
}
