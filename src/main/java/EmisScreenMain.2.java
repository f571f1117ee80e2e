import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelListener;
import net.db.EmisHelper;
import net.db.HelperThread;

public class EmisScreenMain extends JFrame implements KeyListener, ActionListener, TableModelListener {

    /**
     * Integer division: dividing by 24 and then by 60 equals dividing by 1440 and drops the
     * remainder, so 2880 gives 2 and 4000 also gives 2. As a static initializer it reads within
     * once, when the class is initialized; later changes to within do not reach this value.
     */
    public static int withinDay = EmisScreenMain.within / 24 / 60;
    HelperThread ht;
    static String emailAccount = "";
    static String passPin = "";
    private JMenuItem tool_refresh_patients = new JMenuItem("Update Patient Details");
    private JMenuItem get_XML = new JMenuItem("Get Patient XML");
    private JComboBox showAppsBox;
    private JLabel message_count;
    private JButton button_send;
    private JButton edit_button;
    private JComboBox field_list;
    private JButton button_preview_msg;
    private JButton insertFieldButton;
    private JLabel messageLengthLabel;
    private JScrollPane jScrollPane1;
    /**
     * Static, so every frame shares one table; getPrevTable returns null until it is assigned.
     */
    private static JTable prev_table;
    private ImagePanel pane_edit;
    private JPanel pane_hidden;
    private JPanel pane_icon;
    private JLabel icon_allpatients;
    private JLabel icon_appointments;
    private JLabel icon_userselections;
    private JLabel icon_sent;
    private JLabel icon_contacts;
    private JLabel icon_search;
    private ImagePanel pane_search;
    private JTextField search_field;
    private JLabel search_label;
    private JButton button_cancel_edit;
    private JButton button_delete_template;
    private JLabel template_label;
    private JLabel template_sublabel;
    private JLabel insert_sublabel;
    private JComboBox template_list;
    private JCheckBox group_message_box;

    public static String getEmailAccount() {
        return emailAccount;
    }

    public static String getPassPin() {
        return passPin;
    }

    /**
     * Creates new form EmisScreenMain
     */
    public EmisScreenMain() {

        // With no readable config file the mode stays 1, the password dialog. Only the first
        // character of the last line counts: 0 picks the login dialog, 1 the password dialog, and
        // any other value the web password dialog.
        int result = 1;
        try {
            // The path is relative to the working directory and uses a Windows separator.
            BufferedReader in = new BufferedReader(new FileReader("config\\mode.conf"));
            String str;
            while ((str = in.readLine()) != null) {
                str = str.substring(0, 1);
                result = Integer.parseInt(str);
            }
            in.close();
        } catch (IOException e) {
        }

        if (result == 1) {
            EmisHelper.setMode(1);
            EmisPasswordDiag x = new EmisPasswordDiag(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            // Centres the dialog: a 1080-pixel-high screen and a 300-pixel-high dialog put its top
            // edge at 390.
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            // passwordexit starts at -1, so unless setpasswordexit was called with another value
            // before setVisible returned, the program ends here.
            if (passwordexit == -1) {
                System.exit(0);
            }
        } else if (result == 0) {
            EmisHelper.setMode(0);
            EmisLVLogin x = new EmisLVLogin(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            if (passwordexit == -1) {
                System.exit(0);
            }
        } else {
            EmisHelper.setMode(2);
            EmisWebPassword x = new EmisWebPassword(this, true);
            Toolkit toolk = Toolkit.getDefaultToolkit();
            Dimension dim = toolk.getScreenSize();
            int y_screen = (((int) dim.getHeight() - x.getHeight()) / 2);
            int x_screen = (((int) dim.getWidth() - x.getWidth()) / 2);
            x.setLocation(x_screen, y_screen);
            x.setVisible(true);
            if (passwordexit == -1) {
                System.exit(0);
            }
        }

        java.util.Date now = new java.util.Date();

        // The frame is built only after a login dialog has returned without ending the program.
        initComponents();
        configActionPer(false);

    }
    /**
     * Static, so the value set during one login stays for any later instance.
     */
    private static int passwordexit = -1;

    /**
     * Any value but -1, set before the dialog returns, lets the constructor go on to build the
     * frame.
     */
    public static void setpasswordexit(int exit) {
        passwordexit = exit;
    }

    /**
     * button_preview_msg must already exist, since a listener is attached to it here; otherwise
     * this throws NullPointerException.
     */
    private void createMenu() {
        //Showing the appointment or not
        showAppsBox = new JComboBox();
        showAppsBox.setToolTipText("Select which appointments are shown: All, Earliest or Latest");

        JMenu file_menu = new JMenu();
        // The second argument makes T the item's mnemonic.
        JMenuItem config = new JMenuItem("Configuration", java.awt.event.KeyEvent.VK_T);
        JMenu tools_menu = new JMenu("Tools");
        // The refresh item starts disabled, and nothing in this method enables it.
        tool_refresh_patients.setEnabled(false);
        JMenuItem tool_enable_group = new JMenuItem("Enable Group Processing");
        JMenuItem tool_emis_details = new JMenuItem("Configure EMIS Details");
        JMenuItem tool_custom_msg = new JMenuItem("Custom Message");
        JMenu help_menu = new JMenu("Help");
        JMenuItem help_about = new JMenuItem("About");
        JMenuItem help_support = new JMenuItem("Support");
        JMenuItem help_keys = new JMenuItem("Message Status Key");
        JMenuItem help_settings = new JMenuItem(":ADMIN:");

        JMenuBar menuBar = new JMenuBar();

        file_menu = new JMenu("File");
        JMenuItem check_login = new JMenuItem("Check Login Status");
        JMenuItem exit = new JMenuItem("Exit");
        JMenuItem restoreBacks = new JMenuItem("Restore Templates");
        file_menu.add(exit);
        menuBar.add(file_menu);
        tools_menu.add(tool_custom_msg);
        tools_menu.add(tool_refresh_patients);
        tools_menu.add(get_XML);
        tools_menu.add(config);
        tools_menu.add(tool_emis_details);
        tools_menu.add(restoreBacks);
        menuBar.add(tools_menu);
        help_menu.add(help_about);
        help_menu.add(help_keys);
        help_menu.add(help_support);
        menuBar.add(help_menu);
        setJMenuBar(menuBar);

        help_support.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_supportActionPerformed(evt);
            }
        });

        help_keys.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_keysActionPerformed(evt);
            }
        });

        help_settings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                help_settingsActionPerformed(evt);
            }
        });

        tool_emis_details.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tool_emis_detailsActionPerformed(evt);
            }
        });
        tool_refresh_patients.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getChangedPatientsActionPerformed(true);
            }
        });
        get_XML.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getXMLActionPerformed();
            }
        });
        tool_enable_group.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tool_groupActionPerformed(evt);
            }
        });
        check_login.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                check_loginActionPerformed(evt);
            }
        });
        restoreBacks.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                restoreActionPerformed(evt);
            }
        });
        button_preview_msg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                msg_previewActionPerformed(evt);
            }
        });
        config.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configActionPerformed();
            }
        });
        help_about.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpActionPerformed(evt);
            }
        });
        tool_custom_msg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                custom_msgActionPerformed(evt);
            }
        });
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitActionPerformed(evt);
            }
        });

    }

    private java.util.Date getWithinDate() {
        try {
            java.util.Date x = new java.util.Date();
            // This is today's date at midnight local time; only its day of the week is used in the
            // loop.
            java.util.Date returnd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate());
            int tempDays = withinDay;
            for (int i = 1; i <= withinDay; i++) {
                // getDay counts Sunday as 0 and Saturday as 6, so this adds two days at most once,
                // when the span of withinDay days reaches the coming Saturday. Example: on a
                // Thursday (4) with withinDay 3, i = 2 hits 6 and the result lands five days
                // ahead, on the next Tuesday. Starting on a Saturday never matches, since i starts
                // at 1.
                if (returnd.getDay() + i == 6) {
                    tempDays += 2;
                }
            }

            // The Date constructor rolls a day number past the month end into the next month, so
            // adding days to getDate() is enough.
            java.util.Date returndd = new java.util.Date(x.getYear(), x.getMonth(), x.getDate() + tempDays);
            return returndd;
        } catch (Exception e) {
            e.printStackTrace();
            return new java.util.Date();
        }

    }

    public static JTable getPrevTable() {
        return prev_table;
    }

    private String transformDbIDToDr(String x, int i) {
        // Null or empty ids return "no data" without touching the database.
        if ((x == null) || (x == "") || (x.equals(""))) {
            return "no data";
        }

        // quotes are doubled so the id cannot break out of the string literal
        String m = "SELECT title,first_name,family_name"
            + " FROM session_holder"
            + " WHERE dbid='" + x.replace("'", "''") + "'";

        try {
            ArrayList<Hashtable<Integer, Object>> results = EmisHelper.getDB().query(m);
            Iterator<Hashtable<Integer, Object>> iHT = results.iterator();
            Hashtable<Integer, Object> ht;

            while (iHT.hasNext()) {
                ht = iHT.next();
                String v = "";
                // Each column is cast to String; a value of another type throws
                // ClassCastException, which the catch turns into "no data".
                String title = (String) ht.get(0);
                String fname = (String) ht.get(1);
                String lname = (String) ht.get(2);
                // Only the first row is used when i is 0, 1 or 2; any other i passes over every
                // row and ends with "no data". A null column appears as the word null, because
                // string concatenation prints it that way.
                switch (i) {
                    case 0:
                        return fname + " " + lname;
                    case 1:
                        return title;
                    case 2:
                        return title + " " + fname + " " + lname;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "no data";
        }

        return "no data";

    }

    /**
     * Splits the name on single spaces instead of querying; i picks the same three formats as
     * transformDbIDToDr.
     */
    private String transformDbIDToDr2(String x, int i) {
        String[] mm = x.split(" ");
        String title = "no data";
        String fname = "no data";
        String lname = "no data";
        if (mm.length > 2) {
            title = mm[0];
            lname = mm[mm.length - 1];
        }
        // Every word between the first and the last goes into the first name: "Dr Anne Marie
        // Smith" gives title Dr, first name "Anne Marie" and last name Smith. With exactly three
        // words, "Dr John Smith" gives first name John.
        if (mm.length > 3) {
            fname = "";

            for (int a = 1; a < mm.length - 1; a++) {
                fname = fname + (mm[a]) + " ";
            }
            fname = fname.trim();

        } else {
            fname = mm[1];
        }
        switch (i) {
            case 0:
                return fname + " " + lname;
            case 1:
                return title;
            case 2:
                return title + " " + fname + " " + lname;
        }
        return "no data";
    }

    GroupLayout pane_searchLayout = null;

    private void setUpSearchPanel() {

        // pane_search, search_label and search_field must be created before this runs.
        pane_searchLayout = new GroupLayout(pane_search);
        pane_search.setLayout(pane_searchLayout);

        // The search field is pinned at 203 pixels wide, since its minimum and maximum equal its
        // preferred size. BASELINE in the vertical group lines up the label text with the text in
        // the field.
        pane_searchLayout.setHorizontalGroup(
            pane_searchLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pane_searchLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(search_label)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(search_field, javax.swing.GroupLayout.PREFERRED_SIZE, 203, javax.swing.GroupLayout.PREFERRED_SIZE))
            );
        pane_searchLayout.setVerticalGroup(
            pane_searchLayout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addGroup(pane_searchLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(search_label)
                .addComponent(search_field, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
            );

    }

    GroupLayout pane_iconLayout = null;

    private void setUpIconPanel() {
        pane_iconLayout = new GroupLayout(pane_icon);
        pane_icon.setLayout(pane_iconLayout);

        // The 30, 30, 60 gap before icon_search is the only one that can grow, by up to 30 pixels;
        // every other gap is fixed.
        pane_iconLayout.setHorizontalGroup(
            pane_iconLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pane_iconLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(icon_allpatients)
                .addGap(20, 20, 20)
                .addComponent(icon_appointments)
                .addGap(35, 35, 35)
                .addComponent(icon_userselections)
                .addGap(25, 25, 25)
                .addComponent(icon_sent)
                .addGap(10, 10, 10)
                .addComponent(icon_contacts)
                .addGap(30, 30, 60)
                .addComponent(icon_search))
            );
        pane_iconLayout.setVerticalGroup(
            pane_iconLayout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addGroup(pane_iconLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(icon_allpatients)
                .addComponent(icon_appointments)
                .addComponent(icon_userselections)
                .addComponent(icon_sent)
                .addComponent(icon_contacts)
                .addComponent(icon_search))
            );

    }

    GroupLayout pane_editLayout = null;

    private void setUpEditPanel() {
                // These labels must exist before the layout is built, because the groups below
                // hold these exact objects.
                insert_sublabel = new JLabel("Select Field Name");
        insert_sublabel.setEnabled(false);
        template_sublabel = new JLabel("Select Template");
pane_edit.setBackground(new Color(204, 204, 255));
        pane_editLayout = new GroupLayout(pane_edit);

        pane_edit.setLayout(pane_editLayout);

        // jScrollPane1 is pinned at 352 pixels wide here and at 200 pixels high in the vertical
        // group.
        pane_editLayout.setHorizontalGroup(
            pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_editLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(edit_button, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(template_label, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(template_sublabel, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(template_list, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(button_preview_msg, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(field_list, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(insertFieldButton, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                       .addComponent(insert_sublabel)
                    .addComponent(button_delete_template, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(button_cancel_edit, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(messageLengthLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 350, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 352, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(25, 25, 25)
                .addGroup(pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(message_count)
                    .addComponent(group_message_box)
                    .addComponent(button_send))
                .addContainerGap())
            );
        // Each of the four columns runs down its own sequential track from the top, so the tallest
        // column sets the panel height.
        pane_editLayout.setVerticalGroup(
            pane_editLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_editLayout.createParallelGroup()
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(template_label)
                .addGap(10, 10, 10)
                .addComponent(template_sublabel)
                            .addGap(5, 5, 5)
                    .addComponent(template_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(edit_button)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_preview_msg))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(35, 35, 35)
                                       .addComponent(insert_sublabel)
                    .addGap(5, 5, 5)
                    .addComponent(field_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(insertFieldButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_delete_template)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_cancel_edit)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addComponent(messageLengthLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane1, 200, 200, 200))
                .addGroup(pane_editLayout.createSequentialGroup()
                    .addGap(22, 22, 22)
                    .addComponent(message_count)
                    .addGap(22, 22, 22)
                    .addComponent(group_message_box)
                    .addComponent(button_send))
            ));

    }

    GroupLayout pane_hiddenLayout = null;

    private void setUpHiddenPanel() {
        
        pane_hidden.setBackground(new Color(204, 204, 255));

        // field_list, insertFieldButton, insert_sublabel, button_delete_template and
        // button_cancel_edit also appear in setUpEditPanel. GroupLayout adds the components in its
        // groups to its host, and a component has only one parent, so whichever of the two methods
        // runs later holds these controls.
        pane_hiddenLayout = new GroupLayout(pane_hidden);

        pane_hidden.setLayout(pane_hiddenLayout);


        pane_hiddenLayout.setHorizontalGroup(
            pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_hiddenLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(field_list, GroupLayout.Alignment.LEADING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(insertFieldButton, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                                       .addComponent(insert_sublabel)
                    .addComponent(button_delete_template, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(button_cancel_edit, GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            );
        pane_hiddenLayout.setVerticalGroup(
            pane_hiddenLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pane_hiddenLayout.createSequentialGroup()
                
                .addGroup(pane_hiddenLayout.createSequentialGroup()
                    .addGap(35, 35, 35)
                                       .addComponent(insert_sublabel)
                    .addGap(5, 5, 5)
                    .addComponent(field_list, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(insertFieldButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_delete_template)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(button_cancel_edit)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

    }

    protected static ImageIcon createImageIcon(String path) {
        java.net.URL imgURL = EmisScreenMain.class.getResource(path);

        // path is loaded as a file name relative to the working directory, not through the
        // classpath; a missing file yields an icon with no image rather than an exception.
        return new ImageIcon(path);
    }

    String versionmain = "1.0";
}
