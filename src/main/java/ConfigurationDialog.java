/*
 * Lets a user view and edit a practice's messaging settings, which are kept as key:value lines in
 * config/prac.conf. The constructor builds the widgets, then initFields reads the file through
 * process into the instance fields and copies those fields into the widgets before three tabs are
 * laid out. Save writes all seventeen keys that process reads back in one pass, encrypting the PIN
 * and proxy password with the key in config/authCode, and then closes the dialog. Test sets the
 * proxy as JVM-wide system properties and sends a test message through the SOAP stub with the
 * account and PIN as currently typed. The plain fields are shared state between loading and the
 * widgets, and they matter only until initFields has copied them.
 */
import com.zenralia.sms.AdepteoSoapStub;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ConfigurationDialog extends JDialog {
	/**
	 * Values read from the rec, pho and pra keys; they stay empty when the file has no such line.
	 */
	String int_receptionist = "", int_phone = "", int_name = "";
	/**
	 * Defaults used when the file has no wit or lan line: 2880 minutes is two days, and landline
	 * index 1 selects "Off" in the combo box.
	 */
	int int_within = 2880, int_landline = 1;

	/**
	 * Loaded from eac, pin and arc; int_acc holds the PIN already decrypted, or stays empty if
	 * decryption fails.
	 */
	String int_eac = "", int_acc = "", int_arc = "";

	/**
	 * Proxy host, port, user and decrypted password, taken from phn, ppo, pus and ppa.
	 */
	String pHost = "", pPort = "", pUser = "", pPass = "";

	/**
	 * Loaded from pen; the Test handler later overwrites it with the checkbox state.
	 */
	Boolean pEn = false;
	// The proxy in force when the dialog was first loaded; a test without the proxy goes back to it.
	static final String startProxyHost = System.getProperty("http.proxyHost"), startProxyPort = System.getProperty("http.proxyPort");
	/**
	 * zerozeroover ticks the checkbox only when it is exactly 1; countryCode stays 0 without a cco
	 * line, so the field then shows "0".
	 */
	int zerozeroover, countryCode;

	String areaCode = "";

	/**
	 * Filled from valnum and valmobnum with one entry per comma-separated item; a repeated key
	 * line appends again instead of replacing.
	 */
	ArrayList<String> validNumbers = new ArrayList<String>(), validMobNumbers = new ArrayList<String>();

	/**
	 * The raw comma-separated text, put back into the text fields exactly as read.
	 */
	String stringValNum = "", stringvalidMobNum = "";

	/**
	 * All loading and layout happen inside initComponents, so the widgets already hold the file's
	 * values when the title is set.
	 */
	public ConfigurationDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setTitle("Configuration :");
	}

	/**
	 * Reads the file line by line into fields through process, then pushes those fields into the
	 * widgets; it must run after the combo box models exist, because the selected indexes refer to
	 * their entries.
	 */
	private void initFields() {
		try {
			// Open the configuration file
			BufferedReader in = new BufferedReader(new FileReader("config/prac.conf"));
			String line;

			// Process each line......
			while ((line = in.readLine()) != null) {
				process(line);
			}
		}
		catch (Exception e) {
			System.out.println(e);
		}
		try {
			receptionist_name.setText(int_receptionist);
			practice_name.setText(int_name);

			// Minutes become days, then a zero-based index: 2880 / 24 / 60 = 2, index 1, which is
			// "2". Fewer than 1440 minutes gives -1 and clears the selection; 8 or more days gives
			// an index past "7", and the combo box throws.
			app_days.setSelectedIndex(((int_within / 24) / 60) - 1);

			email.setText(int_eac);
			pin.setText(int_acc);
			practice_phone.setText(int_phone);

			// Any exception in this block silently ends the remaining assignments, so every widget
			// after the failing one keeps its initial empty state.
			area_code.setText(int_arc);

			port.setText(pPort);
			host_name.setText(pHost);
			proxy_username.setText(pUser);
			proxy_password.setText(pPass);

			// The file stores the index directly: 0 is "On" and 1 is "Off".
			landline.setSelectedIndex(int_landline);

			countryCodefield.setText(countryCode + "");
			validNumberfield.setText(stringValNum);
			vaildMobNumberfield.setText(stringvalidMobNum);

			// setSelected fires no action event here, so the proxy widgets' enabled state is set
			// separately in initComponents.
			if (pEn == false) {
				use_proxy.setSelected(false);
			}
			else {
				use_proxy.setSelected(true);
			}
			// Any value other than 1, including the default 0, leaves the box unticked.
			if (zerozeroover == 1) {
				zerozerocheckbox.setSelected(true);
			}
			else {
				zerozerocheckbox.setSelected(false);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Splits at every colon and uses only the second piece, so "phn:host:8080" yields "host". A
	 * line without a colon, or one like "rec:", splits into a single piece because split drops
	 * trailing empty strings; it is skipped and the default stays. Keys must match exactly, and
	 * unknown keys are ignored.
	 */
	private void process(String s) {
		String[] parts = s.split(":");
		if (parts.length != 1) {
			String value = parts[1];

			if (parts[0].compareTo("rec") == 0) {
				int_receptionist = value;
			}
			else if (parts[0].compareTo("pra") == 0) {
				int_name = value;
			}
			else if (parts[0].compareTo("pho") == 0) {
				int_phone = value;
			}
			else if (parts[0].compareTo("wit") == 0) {
				// parseInt throws on non-numeric text; the exception leaves process and stops the
				// read loop in initFields.
				int_within = Integer.parseInt(value);
			}
			else if (parts[0].compareTo("lan") == 0) {
				int_landline = Integer.parseInt(value);
			}
			else if (parts[0].compareTo("eac") == 0) {
				int_eac = value;
			}
			else if (parts[0].compareTo("pin") == 0) {
				try {
					// The key file is read again for each encrypted value. On any listed failure
					// the stack trace is printed, int_acc keeps its earlier value, and loading
					// continues with the next line.
					int_acc = TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), value);
				}
				catch (InvalidKeyException e) {
					e.printStackTrace();
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				}
				catch (NoSuchPaddingException e) {
					e.printStackTrace();
				}
				catch (BadPaddingException e) {
					e.printStackTrace();
				}
				catch (InvalidKeySpecException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}

			}
			else if (parts[0].compareTo("arc") == 0) {
				int_arc = value;
			}
			else if (parts[0].compareTo("pen") == 0) {
				// Only the exact text "true", as written by Save, enables the proxy; any other
				// value disables it.
				if (value.compareTo("true") == 0) {
					pEn = true;
				}
				else {
					pEn = false;
				}
			}
			else if (parts[0].compareTo("phn") == 0) {
				pHost = value;
			}
			else if (parts[0].compareTo("ppo") == 0) {
				pPort = value;
			}
			else if (parts[0].compareTo("pus") == 0) {
				pUser = value;
			}
			else if (parts[0].compareTo("ppa") == 0) {
				try {
					// Same decryption as for pin; a failure leaves pPass as it was without
					// stopping the load.
					pPass = TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), value);
				}
				catch (InvalidKeyException e) {
					e.printStackTrace();
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				catch (IllegalBlockSizeException e) {
					e.printStackTrace();
				}
				catch (NoSuchPaddingException e) {
					e.printStackTrace();
				}
				catch (BadPaddingException e) {
					e.printStackTrace();
				}
				catch (InvalidKeySpecException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (parts[0].compareTo("cco") == 0) {
				// Shown in the field as text; a non-numeric cco line ends loading here.
				countryCode = Integer.parseInt(value);
			}
			else if (parts[0].compareTo("zzo") == 0) {
				zerozeroover = Integer.parseInt(value);
			}
			else if (parts[0].compareTo("valnum") == 0) {
				// "01, 02" adds the two entries "01" and " 02"; spaces are kept as part of each
				// item.
				String temphold[] = value.split(",");

				for (String item : temphold) {

					validNumbers.add(item);
				}
				stringValNum = value;
			}
			else if (parts[0].compareTo("valmobnum") == 0) {
				String temphold[] = value.split(",");

				for (String item : temphold) {
					validMobNumbers.add(item);
				}
				stringvalidMobNum = value;
			}
		}
	}

	/**
	 * Creates every widget, fills the combo box models, loads the configuration, sets the proxy
	 * widgets' enabled state, then builds the three tab layouts and the button row and sizes the
	 * dialog.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		tabs = new JTabbedPane();
		generalPanel = new JPanel();
		phonePanel = new JPanel();
		landline_label = new JLabel();
		area_code_label = new JLabel();
		app_days_label = new JLabel();
		practice_name_label = new JLabel();
		practice_phone_label = new JLabel();
		receptionist_name_label = new JLabel();
		landline = new JComboBox<>();
		area_code = new JTextField();
		app_days = new JComboBox<>();
		practice_name = new JTextField();
		practice_phone = new JTextField();
		receptionist_name = new JTextField();
		txtPanel = new JPanel();
		email_label = new JLabel();
		pin_label = new JLabel();
		host_name_label = new JLabel();
		port_label = new JLabel();
		proxy_username_label = new JLabel();
		proxy_password_label = new JLabel();
		email = new JTextField();
		pin = new JPasswordField();
		use_proxy = new JCheckBox();
		host_name = new JTextField();
		port = new JTextField();
		proxy_username = new JTextField();
		proxy_password = new JPasswordField();
		save_button = new JButton();
		test_button = new JButton();
		cancel_button = new JButton();
		country_code_label = new JLabel();
		zerozero_label = new JLabel();
		allowed_codes_label = new JLabel();
		allowed_mob_codes_label = new JLabel();
		countryCodefield = new JTextField();
		validNumberfield = new JTextField();
		vaildMobNumberfield = new JTextField();
		zerozerocheckbox = new JCheckBox();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		landline_label.setText("Landline On/Off :");

		country_code_label.setText("Country Code");
		zerozero_label.setText("'00' override");
		allowed_codes_label.setText("Allowed numbers (comma seperated)");
		allowed_mob_codes_label.setText("Allowed Mobiles (comma seperated)");

		area_code_label.setText("Area Code :");

		app_days_label.setText("Send number of days ahead of appointments :");

		practice_name_label.setText("Practice Name :");

		practice_phone_label.setText("Practice Phone :");

		receptionist_name_label.setText("Receptionist First Name :");

		// These models must be set before initFields runs, or its setSelectedIndex calls would
		// have no entries to select.
		app_days.setModel(new DefaultComboBoxModel<>(
				new String[] {"1", "2", "3", "4", "5", "6", "7"}));

		landline.setModel(new DefaultComboBoxModel<>(
				new String[] {"On", "Off"}));

		// Because setSelected fires no action event, the handler is called directly so the proxy
		// widgets match the loaded checkbox before the dialog is shown.
		initFields();
		use_proxy_buttonActionPerformed();

		// General tab: one row per setting, with the label on the left and the widget on the
		// right; text fields grow to at most 100 pixels wide.
		GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
		generalPanel.setLayout(generalPanelLayout);
		generalPanelLayout.setHorizontalGroup(
				generalPanelLayout.createParallelGroup()
						.addGroup(generalPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(generalPanelLayout.createParallelGroup()
										.addGroup(generalPanelLayout.createSequentialGroup()
												.addComponent(app_days_label)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(app_days, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(generalPanelLayout.createSequentialGroup()
												.addComponent(practice_name_label)
												.addGap(18, 18, 18)
												.addComponent(practice_name, GroupLayout.DEFAULT_SIZE, 100, 100))
										.addGroup(generalPanelLayout.createSequentialGroup()
												.addComponent(practice_phone_label)
												.addGap(18, 18, 18)
												.addComponent(practice_phone, GroupLayout.DEFAULT_SIZE, 100, 100))
										.addGroup(generalPanelLayout.createSequentialGroup()
												.addComponent(receptionist_name_label)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(receptionist_name, GroupLayout.DEFAULT_SIZE, 100, 100))
										.addGroup(generalPanelLayout.createSequentialGroup()
												.addGroup(generalPanelLayout.createParallelGroup()
														.addComponent(landline_label)
														.addComponent(area_code_label))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(generalPanelLayout.createParallelGroup()
														.addComponent(area_code, GroupLayout.DEFAULT_SIZE, 100, 100)
														.addComponent(landline, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
								.addContainerGap())
		);
		// Rows are stacked top to bottom in this order, which differs from the horizontal
		// grouping, and the spare height goes below the days row.
		generalPanelLayout.setVerticalGroup(
				generalPanelLayout.createParallelGroup()
						.addGroup(generalPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(landline_label)
										.addComponent(landline, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(area_code_label)
										.addComponent(area_code, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(practice_name_label)
										.addComponent(practice_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(practice_phone_label)
										.addComponent(practice_phone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(receptionist_name_label)
										.addComponent(receptionist_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(app_days_label)
										.addComponent(app_days, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(75, Short.MAX_VALUE))
		);

		tabs.addTab("General", generalPanel);

		// Phone tab uses automatic gaps: a column of four labels, then a column of the matching
		// fields.
		GroupLayout phonePanelLayout = new GroupLayout(phonePanel);
		phonePanel.setLayout(phonePanelLayout);
		phonePanelLayout.setAutoCreateGaps(true);
		phonePanelLayout.setAutoCreateContainerGaps(true);
		phonePanelLayout.setHorizontalGroup(
				phonePanelLayout.createSequentialGroup()
						.addGroup(phonePanelLayout.createParallelGroup()
								.addComponent(country_code_label)
								.addComponent(zerozero_label)
								.addComponent(allowed_codes_label)
								.addComponent(allowed_mob_codes_label))
						.addGroup(phonePanelLayout.createParallelGroup()
								.addComponent(countryCodefield, GroupLayout.DEFAULT_SIZE, 100, 100)
								.addComponent(zerozerocheckbox)
								.addComponent(validNumberfield, GroupLayout.DEFAULT_SIZE, 150, 150)
								.addComponent(vaildMobNumberfield, GroupLayout.DEFAULT_SIZE, 150, 150))
		);
		phonePanelLayout.setVerticalGroup(
				phonePanelLayout.createSequentialGroup()
						.addGroup(phonePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(country_code_label)
								.addComponent(countryCodefield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(phonePanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
								.addComponent(zerozero_label)
								.addComponent(zerozerocheckbox))
						.addGroup(phonePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(allowed_codes_label)
								.addComponent(validNumberfield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(phonePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(allowed_mob_codes_label)
								.addComponent(vaildMobNumberfield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		tabs.addTab("Phone", phonePanel);

		email_label.setText("Email account :");

		pin_label.setText("PIN number :");

		host_name_label.setText("Host name :");

		port_label.setText("Port :");

		proxy_username_label.setText("Username :");

		proxy_password_label.setText("Password :");

		use_proxy.setText("Use Proxy");
		use_proxy.setHorizontalTextPosition(SwingConstants.LEADING);

		// Account tab: email and PIN first, then the proxy checkbox, then the four proxy rows that
		// the checkbox enables.
		GroupLayout txtPanelLayout = new GroupLayout(txtPanel);
		txtPanel.setLayout(txtPanelLayout);
		txtPanelLayout.setHorizontalGroup(
				txtPanelLayout.createParallelGroup()
						.addGroup(txtPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(txtPanelLayout.createParallelGroup()
										.addComponent(use_proxy)
										.addGroup(txtPanelLayout.createSequentialGroup()
												.addGroup(txtPanelLayout.createParallelGroup()
														.addComponent(email_label)
														.addComponent(pin_label)
														.addComponent(host_name_label)
														.addComponent(port_label)
														.addComponent(proxy_username_label)
														.addComponent(proxy_password_label))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(txtPanelLayout.createParallelGroup()
														.addComponent(pin, GroupLayout.DEFAULT_SIZE, 200, 200)
														.addComponent(email, GroupLayout.DEFAULT_SIZE, 200, 200)
														.addComponent(host_name, GroupLayout.DEFAULT_SIZE, 200, 200)
														.addComponent(port, GroupLayout.DEFAULT_SIZE, 200, 200)
														.addComponent(proxy_username, GroupLayout.DEFAULT_SIZE, 200, 200)
														.addComponent(proxy_password, GroupLayout.DEFAULT_SIZE, 200, 200))))
								.addContainerGap())
		);
		txtPanelLayout.setVerticalGroup(
				txtPanelLayout.createParallelGroup()
						.addGroup(txtPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(email_label)
										.addComponent(email, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(pin_label)
										.addComponent(pin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(12, 12, 12)
								.addComponent(use_proxy)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(host_name_label)
										.addComponent(host_name, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(port_label)
										.addComponent(port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(proxy_username_label)
										.addComponent(proxy_username, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(txtPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(proxy_password_label)
										.addComponent(proxy_password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(41, Short.MAX_VALUE))
		);

		tabs.addTab("ZenraLia", txtPanel);

		// After each click, the enabled state of the proxy labels and fields follows the checkbox.
		use_proxy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				use_proxy_buttonActionPerformed();
			}
		});

		save_button.setText("Save");
		save_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				save_buttonActionPerformed(evt);
			}
		});

		test_button.setText("Test");
		test_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				test_buttonActionPerformed(evt);
			}
		});

		cancel_button.setText("Cancel");
		cancel_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cancel_buttonActionPerformed(evt);
			}
		});

		// Tabs have a fixed height of 340 above a row holding the Save, Test and Cancel buttons.
		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup()
						.addComponent(tabs, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
						.addGroup(mainPanelLayout.createSequentialGroup()
								.addGap(99, 99, 99)
								.addComponent(save_button)
								.addGap(18, 18, 18)
								.addComponent(test_button)
								.addGap(18, 18, 18)
								.addComponent(cancel_button)
								.addContainerGap(142, Short.MAX_VALUE))
		);
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup()
						.addGroup(mainPanelLayout.createSequentialGroup()
								.addComponent(tabs, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(save_button)
										.addComponent(test_button)
										.addComponent(cancel_button))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup()
						.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup()
						.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		);

		// Sizes the dialog to its preferred layout size.
		pack();
	}

	/**
	 * Enables or disables all four proxy labels and fields together. Their text is not cleared, so
	 * host, port, user and password are still saved while the box is unticked.
	 */
	private void use_proxy_buttonActionPerformed() {
		if (use_proxy.isSelected() == false) {
			host_name_label.setEnabled(false);
			port_label.setEnabled(false);
			proxy_username_label.setEnabled(false);
			proxy_password_label.setEnabled(false);
			host_name.setEnabled(false);
			port.setEnabled(false);
			proxy_username.setEnabled(false);
			proxy_password.setEnabled(false);
		}
		else {
			host_name_label.setEnabled(true);
			port_label.setEnabled(true);
			proxy_username_label.setEnabled(true);
			proxy_password_label.setEnabled(true);
			host_name.setEnabled(true);
			port.setEnabled(true);
			proxy_username.setEnabled(true);
			proxy_password.setEnabled(true);
		}
	}

	/**
	 * Reads every widget, encrypts the two secrets, overwrites config/prac.conf with one key:value
	 * line per setting, and closes the dialog. Any exception keeps the dialog open and reports the
	 * message.
	 */
	private void save_buttonActionPerformed(ActionEvent evt) {
		try {
			String c_receptionist = receptionist_name.getText(), p_phone = practice_phone.getText(), p_name = practice_name.getText();
			int within = 0;
			// Zero-based index into "1".."7", turned back into minutes below.
			within = app_days.getSelectedIndex();

			// The index itself is written as lan, matching the combo box order in initComponents.
			int c_landline = landline.getSelectedIndex(); //0=on, 1=off

			String eac = email.getText(), acc = new String(pin.getPassword()), pacc = new String(proxy_password.getPassword());
			// Encrypted before the file is opened, so a missing key leaves the saved file as it was.
			SecretKey key = TripleDES.readKey(new File("config/authCode"));
			String pinSaved = TripleDES.encrypt(key, acc);
			String ppaSaved = TripleDES.encrypt(key, pacc);

			// Create file
			FileWriter fstream = new FileWriter("config/prac.conf", false);
			BufferedWriter out = new BufferedWriter(fstream);
			// Values are written as typed; a value that contains a colon is cut at that colon when
			// process reads it back.
			out.write("rec:" + c_receptionist + "\n");
			out.write("pra:" + p_name + "\n");
			out.write("pho:" + p_phone + "\n");

			// Inverse of the division in initFields: index 2 ("3") gives 1440 * 3 = 4320 minutes.
			int tempwithin = (24 * 60);
			tempwithin = tempwithin * (within + 1);

			out.write("wit:" + tempwithin + "\n");

			out.write("pin:" + pinSaved + "\n");
			out.write("eac:" + eac + "\n");

			// Writes "true" or "false", the only form process compares against.
			out.write("pen:" + use_proxy.isSelected() + "\n");
			out.write("phn:" + host_name.getText() + "\n");
			out.write("ppo:" + port.getText() + "\n");
			out.write("pus:" + proxy_username.getText() + "\n");
			out.write("ppa:" + ppaSaved + "\n");

			out.write("arc:" + area_code.getText() + "\n");
			out.write("lan:" + c_landline + "\n");

			// Written exactly as typed; non-numeric text makes the next load's parseInt fail.
			out.write("cco:" + countryCodefield.getText() + "\n");
			// Stored as 1 or 0, matching the zerozeroover == 1 test on load.
			if (zerozerocheckbox.isSelected()) {
				out.write("zzo:1" + "\n");
			}
			else {
				out.write("zzo:0" + "\n");
			}
			// The raw field text; process splits it at commas on the next load.
			out.write("valmobnum:" + vaildMobNumberfield.getText() + "\n");
			out.write("valnum:" + validNumberfield.getText() + "\n");

			//Close the output stream
			out.close();

			// Reached only after every write and the close have succeeded.
			this.dispose();
		}
		catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			JOptionPane.showMessageDialog(this, "Settings not saved. Detail : " + e.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Applies the proxy choice as JVM-wide system properties, which stay in force for later HTTP
	 * connections in this process, then builds the SOAP stub and sends a test message with the
	 * current widget values, so unsaved edits can be tested.
	 */
	private void test_buttonActionPerformed(ActionEvent evt) {
		/*
		  proxySet 	Si vous souhaitez utiliser un proxy,
		Passer sa valeur à "true".
		Sinon, utilisez "false"
				
		http.proxyHost	L'IP ou le nom d'hote du serveur
		à partir duquel vous souhaitez vous connecter
				
		http.proxyPort	Le port sur lequel le service du
		proxy écoute.
				
		http.proxyUser	Le login de votre session
				
		http.proxyPassword	Le mot de passe sous la session est ouverte
		*/
		pEn = this.use_proxy.isSelected();
		// The proxy user is set only when the username field is non-empty, and the password only
		// when both fields are non-empty; otherwise any earlier values of these properties remain.
		if (pEn == true) {
			System.getProperties().put("proxySet", "true");
			System.setProperty("http.proxyHost", host_name.getText());
			System.setProperty("http.proxyPort", this.port.getText());
			if (proxy_username.getText().compareTo("") != 0) {
				System.setProperty("http.proxyUser", proxy_username.getText());
				if (new String(proxy_password.getPassword()).compareTo("") != 0) {
					System.setProperty("http.proxyPassword", new String(proxy_password.getPassword()));
				}
			}
		}
		else {
			// Restores the host and port in force at class load, or clears them if there were
			// none; http.proxyUser and http.proxyPassword are left as they are.
			System.getProperties().put("proxySet", "false");
			if (startProxyHost == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", startProxyHost);
			if (startProxyPort == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", startProxyPort);
		}

		AdepteoSoapStub stub = null;
		URL url = null;

		try {
			url = new URL("http://soap.ZenraLia.com/server.php");
		}
		catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		try {
			// If construction throws, stub stays null, so the sendMessage call below throws and
			// shows the failure dialog.
			stub = new AdepteoSoapStub(url, null);
		}
		catch (Exception f) {
			System.out.println("error1");
		}

		// The same date-time string is passed as the key argument and combined with the typed PIN
		// by generate_pass.
		String key = EmisScreenMain.getDateTime();
		String generated = EmisScreenMain.generate_pass(new String(pin.getPassword()), key);

		boolean ok = true;

		try {
			// The typed email and PIN are used, not the saved file; "testLogin" and "test" are
			// passed as given.
			stub.sendMessage(email.getText(), key, generated, "testLogin", "", "test", "");
		}
		catch (Exception e) {
			ok = false;
			JOptionPane.showMessageDialog(this, "Failed. Detail : " + e.getMessage(), "Failure", JOptionPane.ERROR_MESSAGE);
		}

		// Success is reported only when sendMessage returned without throwing.
		if (ok) {
			JOptionPane.showMessageDialog(this, "Success", "Result", JOptionPane.INFORMATION_MESSAGE);
		}

	}

	/**
	 * Discards all edits; only Save writes the file.
	 */
	private void cancel_buttonActionPerformed(ActionEvent evt) {
		this.dispose();
	}

	/**
	 * Standalone launch on the event thread: the modal dialog gets a hidden JFrame as owner, and
	 * closing it from the window frame ends the JVM.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ConfigurationDialog dialog = new ConfigurationDialog(new JFrame(), true);
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify
	private JComboBox app_days;
	private JLabel app_days_label;
	private JTextField area_code;
	private JLabel area_code_label;
	private JButton cancel_button;
	private JTextField email;
	private JLabel email_label;
	private JPanel generalPanel;
	private JTextField host_name;
	private JLabel host_name_label;
	private JComboBox landline;
	private JLabel landline_label;
	private JPanel mainPanel;
	private JPanel phonePanel;
	private JPasswordField pin;
	private JLabel pin_label;
	private JTextField port;
	private JLabel port_label;
	private JTextField practice_name;
	private JLabel practice_name_label;
	private JTextField practice_phone;
	private JLabel practice_phone_label;
	private JPasswordField proxy_password;
	private JLabel proxy_password_label;
	private JTextField proxy_username;
	private JLabel proxy_username_label;
	private JTextField receptionist_name;
	private JLabel receptionist_name_label;
	private JButton save_button;
	private JTabbedPane tabs;
	private JButton test_button;
	private JPanel txtPanel;
	private JCheckBox use_proxy;
	private JLabel country_code_label;
	private JLabel zerozero_label;
	private JLabel allowed_codes_label;
	private JLabel allowed_mob_codes_label;
	/**
	 * These three fields carry the cco, valnum and valmobnum values as raw text in both
	 * directions.
	 */
	private JTextField countryCodefield;
	private JTextField validNumberfield;
	private JTextField vaildMobNumberfield;
	private JCheckBox zerozerocheckbox;

}
