/*
 * Loads practice settings from config/prac.conf into the fields below through process, shows them
 * in a Swing form, and on Submit writes every setting back as key:value lines, encrypting the PIN
 * and proxy password with a key that TripleDES.readKey reads from config/authCode. initComponents
 * calls initFields once the main form components exist and before setupProxy, so the proxy panel
 * starts from the loaded values. pEn is shared state: the checkbox flips it, Submit saves it, and
 * Test uses it to set or restore JVM-wide proxy properties before sending a test login through the
 * SOAP stub. Test uses the email and PIN as currently typed, not the saved ones.
 */
import com.zenralia.sms.AdepteoSoapStub;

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

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.DefaultComboBoxModel;

/**
 * Modal dialog that edits config/prac.conf, a text file of "key:value" lines read at startup and
 * rewritten on Submit. The PIN and proxy password are stored encrypted.
 */
public class EMISConfigDiag extends javax.swing.JDialog {

	/**
	 * These fields hold the values that process reads from the file. Each keeps its initializer
	 * when its key is absent or the file cannot be read.
	 */
	String int_receptionist="";
        String int_phone="";
	String int_name="";
	/**
	 * Stored in minutes, as in the "wit" line, while the form shows days. The default 2880 is
	 * shown as 2 (2880/24/60).
	 */
	int int_within=2880;
	/**
	 * Index into the landline combo box: 0 selects "On" and 1 selects "Off".
	 */
	int int_landline=0;
        String int_eac="";
        /**
         * Decrypted PIN from the "pin" line. It is shown in pin_password and re-encrypted on
         * Submit.
         */
        String int_acc="";
        String int_arc="";
        String pHost="";
        String pPort="";
        String pUser="";
        /**
         * Decrypted proxy password from the "ppa" line. Only setupProxy puts it into the form.
         */
        String pPass="";
        // The proxy in force when the dialog was loaded; a test without the proxy goes back to it.
        static final String startProxyHost = System.getProperty("http.proxyHost"), startProxyPort = System.getProperty("http.proxyPort");
        /**
         * Proxy switch, read from "pen" and flipped by each checkbox click. submitActionPerformed
         * saves it and testActionPerformed branches on it, so this field, not the checkbox, is the
         * state the code acts on.
         */
        Boolean pEn=false;
        
        /** Creates new form EMISConfigDiag */
        public EMISConfigDiag(java.awt.Frame parent, boolean modal) {
            // initComponents reads the file and builds the whole form, so the fields are already
            // filled when the caller makes the dialog visible.
            super(parent, modal);
            this.setTitle("Configuration");
            initComponents();
        }
        
        /**
         * Applies one file line to the matching field. Unknown keys are ignored, and a key that
         * appears twice ends with the later line's value. A known key with no colon makes parts[1]
         * throw, and so does a non-numeric "wit" or "lan" value. These exceptions escape to
         * initFields, which then stops reading.
         */
        private void process(String s)
        {
            // Splits at the first colon only (limit 2), so a value may itself contain colons:
            // "pho:01:23" gives key "pho" and value "01:23". A line without a colon yields a
            // single element.
            String [] parts = s.split(":", 2);
            // The "pin" and "ppa" branches read the key file on every call and decrypt with it.
            // Any failure there prints a stack trace and leaves int_acc or pPass unchanged, and
            // reading then continues with the next line.
            if(parts[0].compareTo("rec")==0)
                int_receptionist=parts[1];
            else if(parts[0].compareTo("pra")==0)
                int_name=parts[1];
            else if(parts[0].compareTo("pho")==0)
                int_phone=parts[1];
            else if(parts[0].compareTo("wit")==0)
                int_within=Integer.parseInt(parts[1]);
            else if(parts[0].compareTo("lan")==0)
                int_landline=Integer.parseInt(parts[1]);
            else if(parts[0].compareTo("eac")==0)
                int_eac=parts[1];
            else if(parts[0].compareTo("pin")==0)
                    try { int_acc=TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), parts[1]); } 
                    catch (InvalidKeyException ex) { ex.printStackTrace(); } 
                    catch (NoSuchAlgorithmException ex) { ex.printStackTrace(); } 
                    catch (IllegalBlockSizeException ex) { ex.printStackTrace(); } 
                    catch (NoSuchPaddingException ex) { ex.printStackTrace(); } 
                    catch (BadPaddingException ex) { ex.printStackTrace(); } 
                    catch (InvalidKeySpecException ex) { ex.printStackTrace(); } 
                    catch (IOException ex) { ex.printStackTrace(); }
            else if(parts[0].compareTo("arc")==0)
                int_arc=parts[1];
            else if(parts[0].compareTo("pen")==0){
                // Only the exact text "true" turns the proxy on; any other value, including "TRUE"
                // or an empty value, turns it off. submitActionPerformed writes pEn in Boolean's
                // text form, which matches this test.
                if(parts[1].compareTo("true")==0)
                    pEn=true;
                else
                    pEn=false;
            }
            else if (parts[0].compareTo("phn")==0)
                pHost=parts[1];
            else if (parts[0].compareTo("ppo")==0)
                    pPort=parts[1];
            else if (parts[0].compareTo("pus")==0)
                    pUser=parts[1];
            else if (parts[0].compareTo("ppa")==0)
                    try { pPass=TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")), parts[1]); } 
                    catch (InvalidKeyException ex) { ex.printStackTrace(); } 
                    catch (NoSuchAlgorithmException ex) { ex.printStackTrace(); } 
                    catch (IllegalBlockSizeException ex) { ex.printStackTrace(); } 
                    catch (NoSuchPaddingException ex) { ex.printStackTrace(); } 
                    catch (BadPaddingException ex) { ex.printStackTrace(); } 
                    catch (InvalidKeySpecException ex) { ex.printStackTrace(); } 
                    catch (IOException ex) { ex.printStackTrace(); }
        }
        
        /**
         * Initialize fields in diag using saved values from config file
         */
        private void initFields()
	{
		// open file
		BufferedReader in;
		String line;
		// If the file is missing or unreadable, the empty catch below swallows the exception, so
		// the form opens with the field defaults.
		try
		{
			in = new BufferedReader(new FileReader("config/prac.conf"));
			// Lines go to process in file order. An exception thrown by process ends the loop, so
			// lines before the bad one are applied and lines after it are not.
			while((line=in.readLine()) != null )
			{
				process(line);
			}
			
		}
		catch(Exception e)
		{
			
		}
		// Proxy values are not copied into the form here. setupProxy copies them once it has
		// created the proxy components.
		try
		{
                        receptionist.setText(int_receptionist);
                        practice.setText(int_name);
                        // Converts minutes to whole days by integer division: 4320 shows 3, and
                        // 1500 shows 1 (1500/24 = 62, then 62/60 = 1).
                        date_range.setText((new Integer((int_within/24)/60)).toString());
                        email_field.setText(int_eac);
                        pin_password.setText(int_acc);
                        phone.setText(int_phone);
                        area_code.setText(int_arc);
                        // An index outside the two combo entries throws. This is the last call in
                        // the try, so every other field is already filled when the empty catch
                        // swallows the exception.
                        landline.setSelectedIndex(int_landline);
		}
		catch(Exception e)
		{
			
		}
		
	}
        
 
        /**
         * Flips pEn instead of reading useProxy.isSelected(). The two stay in step because
         * setupProxy starts the checkbox from pEn and each click fires this handler once.
         * Disabling a field does not clear its text, so proxy values survive being toggled off and
         * on.
         */
        private void pEnActionPerformed(java.awt.event.ActionEvent evt){
            pEn=!pEn;
            pHostName.setEnabled(pEn);
            port.setEnabled(pEn);
            proxyUserName.setEnabled(pEn);
            proxyPassword.setEnabled(pEn);
            pHostLabel.setEnabled(pEn);
            portlabel.setEnabled(pEn);
            proxyUserNameLabel.setEnabled(pEn);
            proxyPasswordLabel.setEnabled(pEn);
        }
        
        /**
         * Creates the proxy components, fills them from the values initFields loaded, lays them
         * out in proxypanel and wraps that panel in jScrollPane1. It must run after initFields, or
         * the fields would show the defaults. It must also run before initComponents builds the
         * content pane layout, which places jScrollPane1.
         */
        private javax.swing.GroupLayout setupProxy(){
            useProxy=new javax.swing.JCheckBox();
            useProxyLabel=new javax.swing.JLabel("use proxy");
            pHostName=new javax.swing.JTextField();
            pHostLabel=new javax.swing.JLabel("Host name :");
            port=new javax.swing.JTextField();
            portlabel=new javax.swing.JLabel("Port :");
            proxyUserName=new javax.swing.JTextField();
            proxyPassword=new javax.swing.JPasswordField();
            proxyUserNameLabel=new javax.swing.JLabel("Username :");
            proxyPasswordLabel=new javax.swing.JLabel("Password :");
            proxypanel=new javax.swing.JPanel();
            proxypanellabel=new javax.swing.JLabel("Proxy Settings");
            proxypanellabel.setFont(new java.awt.Font("Arial", 1, 14));
            jScrollPane1=new javax.swing.JScrollPane();

            
            javax.swing.GroupLayout proxypanelLayout = new javax.swing.GroupLayout(proxypanel);
            proxypanel.setBackground(new java.awt.Color(204, 204, 255)); 
            // Only user clicks reach this listener. setSelected below fires no action event, so
            // loading the saved state does not flip pEn.
            useProxy.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    pEnActionPerformed(evt);
		}
            });
            // The proxy fields, the checkbox and their enabled state start from the values that
            // initFields has already read.
            port.setText(pPort);
            pHostName.setText(pHost);
            proxyUserName.setText(pUser);
            proxyPassword.setText(pPass);
            // Checkbox and enabled state both start from pEn, the same value that
            // pEnActionPerformed toggles afterwards.
            useProxy.setSelected(pEn);
            pHostName.setEnabled(pEn);
            port.setEnabled(pEn);
            proxyUserName.setEnabled(pEn);
            proxyPassword.setEnabled(pEn);
            pHostLabel.setEnabled(pEn);
            portlabel.setEnabled(pEn);
            proxyUserNameLabel.setEnabled(pEn);
            proxyPasswordLabel.setEnabled(pEn);
            
            proxypanel.setLayout(proxypanelLayout);
            // Two columns: labels indented 40 pixels on the left, and the checkbox and
            // 99-pixel-wide fields on the right.
            proxypanelLayout.setHorizontalGroup(
		proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(proxypanelLayout.createSequentialGroup()
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(proxypanelLayout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(proxypanellabel)
                            .addComponent(useProxyLabel)
                            .addComponent(pHostLabel)
                            .addComponent(portlabel)
                            .addComponent(proxyUserNameLabel)
                            .addComponent(proxyPasswordLabel))
                        .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(useProxy)
                            .addComponent(pHostName, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(port, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(proxyUserName, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(proxyPassword, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)))))
            );
            // Each label shares a baseline row with its field, stacked under the title. The
            // 39-pixel gap after the title may stretch up to Short.MAX_VALUE.
            proxypanelLayout.setVerticalGroup(
                proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, proxypanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(proxypanellabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(useProxyLabel)
                        .addComponent(useProxy))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(pHostLabel)
                        .addComponent(pHostName))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(portlabel)
                        .addComponent(port))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(proxyUserNameLabel)
                        .addComponent(proxyUserName))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(proxypanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(proxyPasswordLabel)
                        .addComponent(proxyPassword))
                    .addGap(22, 22, 22))
            );
            this.pack();
            // The scroll pane, not the panel itself, is what the content pane layout in
            // initComponents places, at a fixed height of 200.
            jScrollPane1.setViewportView(proxypanel);
            return proxypanelLayout;
        }

    /**
     * Creates the main form components and wires the button listeners. It then calls initFields,
     * builds the login panel inside jScrollPane2, calls setupProxy and finally lays out the
     * content pane. The order matters because each step uses components or values created by the
     * step before it.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        landline = new javax.swing.JComboBox();
        landline_label = new javax.swing.JLabel();
        practice_label = new javax.swing.JLabel();
        practice = new javax.swing.JTextField();
        phone_label = new javax.swing.JLabel();
        phone = new javax.swing.JTextField();
        receptionist = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        submit = new javax.swing.JButton();
        cancel = new javax.swing.JButton();
        date_range = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtpanel = new javax.swing.JPanel();
        Pinlabel = new javax.swing.JLabel();
        emaillabel = new javax.swing.JLabel();
        email_field = new javax.swing.JTextField();
        pin_password = new javax.swing.JPasswordField();
        txtlabel = new javax.swing.JLabel();
        areaLabel= new javax.swing.JLabel("Area code :");
        area_code=new javax.swing.JTextField();
        test=new javax.swing.JButton("Test");
        
        txtpanel.setBackground(new java.awt.Color(204, 204, 255));
        // Closing the window disposes the dialog without saving, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new java.awt.Color(204, 255, 255));
        // Entry order defines the stored "lan" value: index 0 is "On" and index 1 is "Off".
        landline.setModel(new DefaultComboBoxModel(new String[] {"On","Off"
        	}));
        
        landline_label.setText("Landline On / Off : ");
        
        practice_label.setText("Practice Name : ");
        
        phone_label.setText("Practice Phone :");
        
        phone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                phoneActionPerformed(evt);
            }
        });
        
        jLabel1.setText("Receptionist First Name : ");
        
        submit.setText("Submit");
        
        submit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submitActionPerformed(evt);
            }
        });
        
        cancel.setText("Cancel");
        
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        
        test.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testActionPerformed(evt);
            }
        });
        
        jLabel2.setText("Send number of days ahead of appt. :");
        
        Pinlabel.setText("PIN number");
        
        emaillabel.setText("Email Account");
        
        txtlabel.setFont(new java.awt.Font("Arial", 1, 14));
        txtlabel.setText("ZenraLia Login Details");
        
        // Runs only after every text field and the combo box above exist, because initFields
        // writes into them. The proxy components do not exist yet at this point.
        initFields();
        
        javax.swing.GroupLayout txtpanelLayout = new javax.swing.GroupLayout(txtpanel);
        txtpanel.setLayout(txtpanelLayout);
        txtpanelLayout.setHorizontalGroup(
            txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(txtpanelLayout.createSequentialGroup()
                .addGroup(txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(txtpanelLayout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addGroup(txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(Pinlabel)
                            .addComponent(emaillabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(email_field)
                            .addComponent(pin_password, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(txtpanelLayout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(txtlabel, javax.swing.GroupLayout.PREFERRED_SIZE, 211, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(25, Short.MAX_VALUE))
            );
        txtpanelLayout.setVerticalGroup(
            txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, txtpanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtlabel)
                .addGroup(txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(email_field, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(emaillabel))
                .addGroup(txtpanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pin_password, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Pinlabel)))
            );
        
        // The login panel is shown through this scroll pane, which the layout below gives a fixed
        // height of 150.
        jScrollPane2=new javax.swing.JScrollPane(txtpanel);
        
        // Runs after initFields, so the proxy fields start from the loaded values, and before the
        // layout below, which refers to jScrollPane1.
        setupProxy();

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the practice labels and fields form two columns, the days label shares a
        // row with its 57-pixel field, both scroll panes are 255 wide, and the three buttons start
        // 40 pixels in.
        layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(practice_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(landline_label, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(areaLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addComponent(phone_label)
								.addComponent(jLabel1))
							.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
								.addComponent(practice)
							    .addComponent(area_code)
							    .addComponent(receptionist)
								.addComponent(phone, javax.swing.GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
								.addComponent(landline, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 202, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addComponent(date_range, javax.swing.GroupLayout.PREFERRED_SIZE, 57, javax.swing.GroupLayout.PREFERRED_SIZE))))
				.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
					.addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(22, 22, 22)
				)
				.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 255, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(22, 22, 22)	
				)
				.addGroup(layout.createSequentialGroup()
						.addGap(40, 40, 40)
						.addComponent(submit)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(test)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cancel)
			)
			);
			// Vertically the rows run landline, area code, days, practice name, phone and
			// receptionist, then the login panel at 150, the proxy panel at 200, and the button
			// row last.
			layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(landline, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(landline_label))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(area_code, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(areaLabel))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(date_range, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(practice_label)
                        .addComponent(practice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(phone_label)
                        .addComponent(phone, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(receptionist, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, 150, 150, 150)
                    .addComponent(jScrollPane1, 200, 200, 200)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(submit)
                        .addComponent(test)
                        .addComponent(cancel))
                    .addContainerGap())
                );
        // Sizes the dialog to the preferred sizes the layout computes, including the fixed scroll
        // pane heights.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Pressing Enter in the phone field arrives here and has no effect.
     */
    private void phoneActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    /**
     * Reads every field, encrypts the PIN and the proxy password, and overwrites config/prac.conf
     * with one key:value line per setting. process accepts the lines in any order. The dialog
     * closes only when the write succeeds.
     */
    private void submitActionPerformed(java.awt.event.ActionEvent evt) {
        int c_landline;
        int within;
        String c_receptionist=receptionist.getText();
        String p_phone=phone.getText();
        String p_name=practice.getText();
        // parseInt runs before the try, so text that is not a whole number throws here, nothing is
        // written and the dialog stays open. Days then become minutes: 3 becomes 3*24*60 = 4320.
        within=Integer.parseInt(date_range.getText());
        within*=24;
        within*=60;
        // Saved as the index, 0 for "On" and 1 for "Off", which initFields later passes back to
        // setSelectedIndex.
        c_landline=landline.getSelectedIndex();
        /*ZenraLia*/
        String eac=email_field.getText();
		// getPassword returns a char array, which is turned into a String here because
		// TripleDES.encrypt is called with a String.
		String acc=new String(pin_password.getPassword());
                String pacc=new String(proxyPassword.getPassword());
        try{
            // Encrypted before the file is opened, so a missing key leaves the saved file as it was.
            javax.crypto.SecretKey key=TripleDES.readKey(new File("config/authCode"));
            String pinSaved=TripleDES.encrypt(key, acc);
            String ppaSaved=TripleDES.encrypt(key, pacc);
            // Create file 
            FileWriter fstream = new FileWriter("config/prac.conf",false);
            BufferedWriter out = new BufferedWriter(fstream);
            // Values may contain colons, because process splits each line at its first colon only.
            out.write("rec:"+c_receptionist+"\n");
            out.write("pra:"+p_name+"\n");
            out.write("pho:"+p_phone+"\n");
            out.write("wit:"+within+"\n");
            out.write("lan:"+c_landline+"\n");
            out.write("pin:"+pinSaved+"\n");
            out.write("eac:"+eac+"\n");
            out.write("arc:"+area_code.getText()+"\n");
            out.write("pen:"+pEn+"\n");
            // Host, port and user are saved from their fields even while the proxy is off, so they
            // are still present when it is turned back on.
            out.write("phn:"+pHostName.getText()+"\n");
            out.write("ppo:"+port.getText()+"\n");
            out.write("pus:"+proxyUserName.getText()+"\n");
            // The proxy password is encrypted with the same key as the PIN, so process can
            // decrypt both with one key.
            out.write("ppa:"+ppaSaved+"\n");
            //Close the output stream
            out.close();
        }catch (Exception e){//Catch exception if any
            // The user is told and the dialog stays open, so the settings are not lost.
            System.err.println("Error: " + e.getMessage());
            javax.swing.JOptionPane.showMessageDialog(this, "Settings not saved. Detail : "+e.getMessage(), "Failure", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Reached only after the file has been written and closed.
        dispose();
    }
    
    /**
     * Closes without writing. Edits are discarded and the file keeps its last saved contents.
     */
    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }
    
    /**
     * Sends a test login with the email and PIN currently typed, so settings can be checked before
     * Submit. The proxy choice also follows pEn, which reflects the checkbox as it stands, saved
     * or not.
     */
    private void testActionPerformed(java.awt.event.ActionEvent evt) {
        //try to log in and display message
    	if(pEn){
            // These are JVM-wide system properties. They apply to every later HTTP connection in
            // this process, not just this test, and they remain after the dialog closes until a
            // test without the proxy.
            System.getProperties().put( "proxySet", "true" );
            // Host and port are taken from the fields as typed, without checking them.
            System.setProperty("http.proxyHost",pHostName.getText());
            System.setProperty("http.proxyPort",port.getText());
        }
        else{
            // The host and port go back to those in force when the dialog was loaded, so an
            // earlier test's proxy is not kept.
            System.getProperties().put("proxySet","false");
            if (startProxyHost == null) System.clearProperty("http.proxyHost"); else System.setProperty("http.proxyHost", startProxyHost);
            if (startProxyPort == null) System.clearProperty("http.proxyPort"); else System.setProperty("http.proxyPort", startProxyPort);
        }
    	// Both start as null. A failure in either try below leaves them null, and the later call
    	// then fails inside the reporting try.
    	AdepteoSoapStub stub=null;
    	URL url=null;
    	try {
            url = new URL("http://soap.ZenraLia.com/server.php");
    	} catch (MalformedURLException e1) {
            e1.printStackTrace();
    	}
    	// If construction fails, stub stays null. The call below then throws, and that is reported as
    	// a failure in the dialog.
    	try{
            stub=new AdepteoSoapStub(url, null);
	}       catch(Exception f) {
                    System.out.println("error1");
		}
    	// One value from getDateTime is passed to generate_pass together with the PIN, and the
    	// same value is sent alongside the result in the same call.
    	String key=EmisScreenMain.getDateTime();
    	String generated=EmisScreenMain.generate_pass(new String (pin_password.getPassword()),key);
    	// Success means only that sendMessage completed without throwing an exception.
    	boolean ok=true;
    	try{
                stub.sendMessage(email_field.getText(),key,generated,"testLogin", "", "test", "");
    	}
    	catch(Exception e){
                ok=false;
                javax.swing.JOptionPane.showMessageDialog(this, "Failed. Detail : "+e.getMessage(), "Failure", javax.swing.JOptionPane.ERROR_MESSAGE);
    	}
    	if(ok){
            javax.swing.JOptionPane.showMessageDialog(this, "Success", "Result", javax.swing.JOptionPane.ERROR_MESSAGE);
    	}
    }
    
    /**
     * Runs the dialog on its own, on the event thread, with a new parent frame. Closing it through
     * the window's close control ends the JVM, while Submit and Cancel only dispose it, which does
     * not fire windowClosing.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                EMISConfigDiag dialog = new EMISConfigDiag(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    /**
     * Main form components, all created in initComponents before initFields fills them.
     */
    private javax.swing.JComboBox landline;
    private javax.swing.JLabel landline_label;
    private javax.swing.JLabel practice_label;
    private javax.swing.JTextField practice;
    private javax.swing.JLabel phone_label;
    private javax.swing.JTextField phone;
    private javax.swing.JTextField receptionist;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JButton submit;
    private javax.swing.JButton cancel;
    private javax.swing.JTextField date_range;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPanel txtpanel;
    private javax.swing.JLabel Pinlabel;
    private javax.swing.JLabel emaillabel;
    private javax.swing.JTextField email_field;
    private javax.swing.JPasswordField pin_password;
    private javax.swing.JLabel txtlabel;
    private javax.swing.JLabel areaLabel;
    private javax.swing.JTextField area_code;
    private javax.swing.JButton test;
    
    /**
     * Proxy panel components, created in setupProxy after initFields has loaded the proxy values.
     */
    private javax.swing.JCheckBox useProxy;
    private javax.swing.JLabel useProxyLabel;
    private javax.swing.JTextField pHostName;
    private javax.swing.JLabel pHostLabel;
    private javax.swing.JTextField port;
    private javax.swing.JLabel portlabel;
    private javax.swing.JTextField proxyUserName;
    private javax.swing.JPasswordField proxyPassword;
    private javax.swing.JLabel proxyUserNameLabel;
    private javax.swing.JLabel proxyPasswordLabel;
    private javax.swing.JLabel proxypanellabel;
    private javax.swing.JPanel proxypanel;
    
}
