/*
 * Collects six connection settings in a Swing dialog and passes them to EmisHelper, both at
 * construction and on each button press. Construction reads config/conn.conf by line position,
 * decrypting the first line with the key from config/authCode, then pushes the loaded values into
 * EmisHelper before building the GroupLayout. OK pushes the current fields again, then rewrites
 * the file, or fills it with blank lines, and calls EmisHelper.initConnect. Test pushes the same
 * values and calls initConnect with EmisScreenMain.setpasswordexit set to 1, resetting it to -1
 * afterwards. Closing the window ends the JVM with status 1.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.db.DeepCopy;
import net.db.EmisHelper;

/**
 * Login dialog for UCI, volume group, server IP, database name, username and password. It prefills
 * the fields from config/conn.conf and pushes them into EmisHelper, either when it opens or when
 * OK or Test is pressed.
 */
public class EmisLVLogin extends JDialog{

    /**
     * OK button; its listener forwards to submit_buttonActionPerformed, which saves the details
     * and connects.
     */
    private JButton confirm;
    private JPasswordField password;
    private JLabel passwordLabel;
    /**
     * Read by the OK handler to choose between writing the six values and blanking the file.
     */
    private JCheckBox saveDetails;
    /**
     * Each text field maps to one fixed line position in config/conn.conf, and both handlers read
     * the fields directly.
     */
    private JTextField serverIP;
    private JLabel serverIPLabel;
    private JTextField uci;
    private JLabel uciLabel;
    private JTextField username;
    private JLabel usernameLabel;
    private JTextField dbname;
    private JLabel dbnameLabel;
    private JTextField vg;
    private JLabel vgLabel;
    private JButton test;

    
    /**
     * parent and modal go straight to JDialog; the file read and the EmisHelper updates all happen
     * inside initComponents before the constructor returns.
     */
    public EmisLVLogin(Frame parent, boolean modal) {
        super(parent, modal);
        
        initComponents();
    }

    /**
     * Creates the widgets, wires both buttons, loads the saved values, then lays out and packs.
     * Because the load sits between wiring and layout, a missing or unreadable file still leaves a
     * fully built form with empty fields.
     */
    private void initComponents() {

        confirm = new JButton();
        uciLabel = new JLabel();
        vgLabel = new JLabel();
        usernameLabel = new JLabel();
        serverIPLabel = new JLabel();
        passwordLabel = new JLabel();
        dbnameLabel = new JLabel();
        dbname = new JTextField();
        saveDetails = new JCheckBox();
        // Starts checked, so pressing OK without touching it overwrites config/conn.conf with the
        // typed values.
        saveDetails.setSelected(true);
        uci = new JTextField();
        vg = new JTextField();
        serverIP = new JTextField();
        username = new JTextField();
        password = new JPasswordField();
        test = new JButton("Test");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("LV Login : ");

        confirm.setText("OK");
        uciLabel.setText("UCI :");
        vgLabel.setText("Volume Group : ");
        usernameLabel.setText("emis Username : ");
        serverIPLabel.setText("Server I.P. :");
        passwordLabel.setText("emis Password : ");
        saveDetails.setText("Save Login Details. ");
        dbnameLabel.setText("Database Name : ");

        // Both listeners forward to private handlers, and both handlers push the same six fields
        // into EmisHelper before connecting.
        confirm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submit_buttonActionPerformed(evt);
            }
        });
        
        test.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testActionPerformed(evt);
            }
        });
        
        // Saved login details: encrypted password, username, volume group, UCI, server IP, database name
        try{
        	// A missing file raises FileNotFoundException, an IOException, which the empty catch
        	// below swallows. Every field then stays blank and EmisHelper is not updated from
        	// here.
        	BufferedReader in = new BufferedReader(new FileReader("config/conn.conf"));
        	String str;
        	// c counts the lines read so far and picks the target field; a seventh or later line
        	// matches no case and is dropped.
        	int c =0;
        	while ((str = in.readLine()) != null) {
        		switch(c){
        		case 0:
        			// The key is read from config/authCode for this line only. If decryption
        			// throws, control jumps to the catches outside the loop, so the later lines
        			// and the EmisHelper updates are skipped.
        			password.setText(TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")),str));
        		break;
        		case 1:
        			username.setText(str);
        		break;
        		case 2:
        			vg.setText(str);
        		break;
        		case 3:
        			uci.setText(str);
        		break;
        		case 4:
        			serverIP.setText(str);
        		break;
        		case 5:
        			dbname.setText(str);
        			
        		}
        		c++;
        	}
        	// Reached only when the whole file was read without an exception. A two-line file
        	// still pushes the four fields it never touched, each as an empty string.
        	EmisHelper.setPass(new String(password.getPassword()));
            EmisHelper.setUsr(username.getText());
            EmisHelper.setUCI(uci.getText());
            EmisHelper.setIP(serverIP.getText());
            EmisHelper.setVolumeGroup(vg.getText());
            EmisHelper.setDB(dbname.getText());
        	in.close();
        	
        }catch(IOException e){
        	
        }catch(InvalidKeyException e){
        	e.printStackTrace();
        }catch(NoSuchAlgorithmException e){
        	e.printStackTrace();
        }catch(IllegalBlockSizeException e){
        	e.printStackTrace();
        }catch(NoSuchPaddingException e){
        	e.printStackTrace();
        }catch(BadPaddingException e){
        	e.printStackTrace();
        }catch(InvalidKeySpecException e){
        	e.printStackTrace();
        }
        
        // Each label and its field share one row, and the fields stretch up to Short.MAX_VALUE.
        // The first row right-aligns Test and OK behind an elastic gap of at least 162.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(162, Short.MAX_VALUE)
                        .addComponent(test)
                        .addComponent(confirm))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(uciLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(uci, GroupLayout.DEFAULT_SIZE, 164, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(vgLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(vg, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(serverIPLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(serverIP, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(dbnameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(dbname, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(usernameLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(username, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(passwordLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(password, GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(59, 59, 59)
                        .addComponent(saveDetails)))
                .addContainerGap())
        );
        // Rows stack in the order UCI, volume group, server IP, database name, username, password.
        // An elastic gap above the buttons takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(uciLabel)
                    .addComponent(uci, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(vgLabel)
                    .addComponent(vg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(serverIPLabel)
                    .addComponent(serverIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbnameLabel)
                    .addComponent(dbname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(usernameLabel)
                    .addComponent(username, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(saveDetails)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(test)
                    .addComponent(confirm))
                .addContainerGap())
        );

        // Sizes the dialog from the preferred sizes set above, for example 164 wide for the UCI
        // field and 129 for the server IP and database name fields.
        pack();
    }


    /**
     * OK handler. It copies every field into EmisHelper, saves or blanks config/conn.conf, then
     * connects. The dialog closes only when the result is "1"; otherwise it stays open for another
     * attempt.
     */
    private void submit_buttonActionPerformed(ActionEvent evt) {
     
    	// The values are pushed before saving or connecting, so initConnect sees exactly what is
    	// on screen even if the save fails.
    	EmisHelper.setPass(new String(password.getPassword()));
        EmisHelper.setUsr(username.getText());
        EmisHelper.setUCI(uci.getText());
        EmisHelper.setIP(serverIP.getText());
        EmisHelper.setVolumeGroup(vg.getText());
        EmisHelper.setDB(dbname.getText());
        // Set to 1 before connecting; unlike Test, this handler does not reset it to -1.
        EmisScreenMain.setpasswordexit(1);
        if(saveDetails.isSelected()){
        	try{
            	// FileWriter truncates the file when it opens it, so the six new lines replace any
            	// earlier content. The last line has no trailing newline, and readLine still
            	// returns it as the sixth line.
            	BufferedWriter out = new BufferedWriter(new FileWriter("config/conn.conf"));
            	// The key is reread from config/authCode on every save. If reading the key or
            	// encrypting throws, nothing is written and the file, already truncated on open,
            	// is left empty.
            	out.write(TripleDES.encrypt(TripleDES.readKey(new File("config/authCode")), new String(password.getPassword())) +"\n");
         		out.write(username.getText()+"\n");
         		out.write(vg.getText()+"\n");
         		out.write(uci.getText()+"\n");
         		out.write(serverIP.getText()+"\n");
         		out.write(dbname.getText());
         		out.close();
         		
        	}catch(IOException e){
        		e.printStackTrace();
        	}catch(InvalidKeyException e){
        		e.printStackTrace();
        	}catch(NoSuchAlgorithmException e){
        		e.printStackTrace();
        	}catch(NoSuchPaddingException e){
        		e.printStackTrace();
        	}catch(IllegalBlockSizeException e){
        		e.printStackTrace();
        	}catch(BadPaddingException e){
        		e.printStackTrace();
        	}catch(InvalidKeySpecException e){
        		e.printStackTrace();
        	}
        }else{
        	
        	try{
        		// With the box cleared, the file becomes three empty lines. A later load then
        		// reads empty strings into the first three positions and nothing into the rest.
        		BufferedWriter out = new BufferedWriter(new FileWriter("config/conn.conf"));
        		out.write(new String("\n"));
        		out.write("\n");
        		out.write("\n");
        		out.write("");
        		out.close();
        		
        	}catch(IOException e){
        	}
        }
        String sessionID;
        
		try{
			// The listener runs on the Swing event thread, so the dialog cannot respond until
			// initConnect returns. Its result goes through DeepCopy.copy and is cast to String.
			sessionID = (String) DeepCopy.copy(EmisHelper.initConnect());
		// The match must be exact. A result of "4", which EmisPasswordDiag accepts, keeps this
		// dialog open.
		if(sessionID.compareTo("1") == 0){
			System.out.println("hello");
			dispose();
		  }else{
			  System.out.println("hello2");
		  }
		}catch(Exception e){
			// An exception from initConnect or the cast is printed, and the dialog stays open for
			// another try.
			System.out.println("MAIN : "+e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		 
        
    }

    /**
     * Pushes the same six values as OK but does not write config/conn.conf and does not close the
     * dialog.
     */
    private void testActionPerformed(ActionEvent evt) {
     
    	EmisHelper.setPass(new String(password.getPassword()));
        EmisHelper.setUsr(username.getText());
        EmisHelper.setUCI(uci.getText());
        EmisHelper.setIP(serverIP.getText());
        EmisHelper.setVolumeGroup(vg.getText());
        EmisHelper.setDB(dbname.getText());
        EmisScreenMain.setpasswordexit(1);
        
        // Starts as an empty string, so if initConnect throws, the comparison below fails and no
        // message appears.
        String out = new String();
        try{
        	out = EmisHelper.initConnect();
        }catch(Exception e){
        	
        }
        // Only success gets a message; a failed attempt shows nothing.
        if(out.compareTo("1") == 0){
        	JOptionPane.showMessageDialog(this, "Success");
        }
        
        // Runs after every attempt whatever its result, so the 1 set above holds only while
        // initConnect runs.
        EmisScreenMain.setpasswordexit(-1);
        
        
    }
    
    /**
     * Receives every window event of this dialog. A closing request ends the JVM with status 1, so
     * closing the login dialog ends the application.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) { // Overriden method
        if (e.getID() == WindowEvent.WINDOW_CLOSING) { // Handle window closing event
            System.exit(1);
            }
    }

    
   
}
