/*
 * Collects four connection settings in a smaller dialog and connects through EmisHelper. The
 * constructor first hooks the parent frame so that closing it exits, then reads config/conn.conf
 * by position, decrypting the first line with the key from config/authCode, and pushes the four
 * values into EmisHelper. Ok saves or blanks the file and disposes when initConnect returns "1" or
 * "4". Test sets EmisHelper mode 1, brackets its connect with setpasswordexit(1) and (-1), and
 * reports only "1". main runs the dialog on its own with a fresh JFrame as parent.
 */
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import net.db.DeepCopy;
import net.db.EmisHelper;

	/**
	 * Smaller login dialog for username, password, database name and server IP. It shares
	 * config/conn.conf with EmisLVLogin but reads only four lines by position. For example, a file
	 * saved by EmisLVLogin puts its volume group (line 2) into the database name field here, and
	 * its UCI (line 3) into server IP.
	 */
	public class EmisPasswordDiag extends JDialog{

    private JLabel label_pass;
    private JLabel label_usr;
    /**
     * dbname and dbip are only labels; the values live in dbnamefield and dbipfield, which are the
     * fields the handlers read.
     */
    private JLabel dbname;
    private JLabel dbip;
    private JPasswordField passwd;
    private JButton submit_button;
    private JTextField usrname;
    private JTextField dbipfield;
    private JTextField dbnamefield;
    private JCheckBox save;
    private JButton test;
    
    
    /**
     * parent must not be null because a listener is added to it. Closing that frame exits the JVM
     * with status 0.
     */
    public EmisPasswordDiag(Frame parent, boolean modal) {
        super(parent, modal);
        parent.addWindowListener(new WindowAdapter(){
           	public void windowClosing(WindowEvent we){
           		System.exit(0);
           	}
           });
        
        initComponents();
    }

    /**
     * Builds the widgets, wires the three listeners, loads the saved values, lays out and packs,
     * then sets the title and icon.
     */
    private void initComponents() {

        label_usr = new JLabel();
        label_pass = new JLabel();
        passwd = new JPasswordField();
        dbname = new JLabel("Database Name ");
        dbname.setToolTipText("This is the name of the database you are connecting to");
        dbip = new JLabel("Server I.P. ");
        dbip.setToolTipText("This is the I.P location of the database");
        dbipfield = new JTextField();
        dbnamefield = new JTextField();
        usrname = new JTextField();
        submit_button = new JButton();
        save = new JCheckBox(": Save Login Details");
        // Starts selected, so Ok rewrites config/conn.conf unless the user clears it.
        save.setSelected(true);
        test = new JButton("Test");

        label_usr.setText("emis Username ");

        label_pass.setText("emis Password ");

        // Its handler is empty, so pressing Enter in the username field has no effect.
        usrname.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                usrnameActionPerformed(evt);
            }
        });

        submit_button.setText("Ok");

        submit_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submit_buttonActionPerformed(evt);
            }
        });
        
        test.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                testActionPerformed(evt);
            }
        });

        // Saved login details: encrypted password, username, database name, server IP
        try{
        	// A missing file raises an IOException that the empty catch swallows, leaving all four
        	// fields blank and EmisHelper unset from here.
        	BufferedReader in = new BufferedReader(new FileReader("config/conn.conf"));
        	String str;
        	int c =0;
        	// c selects the field by position; positions from 4 onward match no case and are
        	// dropped.
        	while ((str = in.readLine()) != null) {
        		switch(c){
        		case 0:
        			// If decryption fails, control leaves the loop for the catches, so the
        			// remaining fields stay empty and the EmisHelper calls are skipped.
        			passwd.setText(TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")),str));
        		break;
        		case 1:
        			usrname.setText(str);
        		break;
        		case 2:
        			dbnamefield.setText(str);
        		break;
        		case 3:
        			dbipfield.setText(str);
        		break;
        			
        		}
        		c++;
        	}
        	// Only four setters run here; the UCI and volume group in EmisHelper are not set by
        	// this dialog.
        	EmisHelper.setPass(new String(passwd.getPassword()));
            EmisHelper.setUsr(usrname.getText());
            EmisHelper.setDB(dbnamefield.getText());
            EmisHelper.setIP(dbipfield.getText());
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
        
        // Labels share one column and fields another, 2 pixels apart, so the fields line up. The
        // bottom row indents the checkbox and both buttons by 40.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label_pass)
                            .addComponent(label_usr)
                            .addComponent(dbname)
                            .addComponent(dbip))
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dbnamefield, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(dbipfield, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(usrname, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(passwd, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addComponent(save)
                        .addComponent(submit_button)
                        .addComponent(test)))
                .addContainerGap())
        );
        // Rows run database name, server IP, username, password, then the checkbox and buttons.
        // The trailing container gap takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbname)
                    .addComponent(dbnamefield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbip)
                    .addComponent(dbipfield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_usr)
                    .addComponent(usrname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_pass)
                    .addComponent(passwd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(save)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(submit_button)
                    .addComponent(test))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Title and icon come after pack. The icon path is relative to the working directory, like
        // both config files.
        pack();
        setTitle("emis Login Details : ");
        setIconImage(Toolkit.getDefaultToolkit().getImage("Images/SystemTray1.png"));
    }

    /**
     * Unlike Ok, this sets EmisHelper mode 1 and saves nothing. No code here sets the mode back,
     * so it stays 1 after the attempt.
     */
    private void testActionPerformed(ActionEvent evt) {
     
    	EmisScreenMain.setpasswordexit(1);
    	
        EmisHelper.setPass(new String(passwd.getPassword()));
        EmisHelper.setUsr(usrname.getText());
        EmisHelper.setDB(dbnamefield.getText());
        EmisHelper.setIP(dbipfield.getText());
        EmisHelper.setMode(1);
        
        // An empty start value means a thrown initConnect leaves no match, and no message is
        // shown.
        String out = new String();
        try{
        	out = EmisHelper.initConnect();
        }catch(Exception e){
        	
        }
        // Only "1" counts here, although the Ok handler also accepts "4".
        if(out.compareTo("1") == 0){
        	JOptionPane.showMessageDialog(this, "Success");
        }
    	
    	// Reset after every attempt, so the 1 set at the top holds only while initConnect runs.
    	EmisScreenMain.setpasswordexit(-1);
    }
    
    
    private void usrnameActionPerformed(ActionEvent evt) {
    }

    /**
     * Pushes the four fields and sets setpasswordexit(1), which is not reset here, then saves and
     * connects. It does not call setMode, so the mode is whatever EmisHelper already holds.
     */
    private void submit_buttonActionPerformed(ActionEvent evt) {
    	
        EmisHelper.setPass(new String(passwd.getPassword()));
        EmisHelper.setUsr(usrname.getText());
        EmisHelper.setDB(dbnamefield.getText());
        EmisHelper.setIP(dbipfield.getText());
        EmisScreenMain.setpasswordexit(1);
        
        if(save.isSelected()){
        	try{
        	// Writes four lines in the order the constructor reads them back: encrypted password,
        	// username, database name, server IP. Opening with FileWriter truncates first, so a
        	// failed encryption leaves the file empty.
        	BufferedWriter out = new BufferedWriter(new FileWriter("config/conn.conf"));
        	out.write(TripleDES.encrypt(TripleDES.readKey(new File("config/authCode")), new String(passwd.getPassword())) +"\n");
    		out.write(usrname.getText()+"\n");
    		out.write(dbnamefield.getText()+"\n");
    		out.write(dbipfield.getText());
    		out.close();
    		
        	}catch(IOException e){
        		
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
        		// With the box cleared, the file is overwritten with three empty lines, which also
        		// erases any six-line record EmisLVLogin saved.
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
			// Runs on the event thread, so the dialog is blocked until initConnect returns; the
			// result goes through DeepCopy.copy and is cast to String.
			sessionID = (String)DeepCopy.copy(EmisHelper.initConnect());
	
	
	  // The non-short-circuit | evaluates both comparisons. Either "1" or "4" disposes the dialog;
	  // any other value keeps it open.
	  if(sessionID.compareTo("1") == 0 | sessionID.compareTo("4")==0){
		  System.out.println("helloPCS user");
		  this.dispose();
	  }else{
		  System.out.println("hello2");
	  }
		}catch(Exception e){
			// Connection or cast failures are printed, and the dialog stays open for another try.
			System.out.println("MAIN : "+e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		 
        
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Create and display the dialog */
        EventQueue.invokeLater(new Runnable() {
            // A new JFrame that is never shown serves as the parent, giving the constructor's
            // listener a target. Because the dialog is modal, setVisible blocks until it closes.
            public void run() {
                EmisPasswordDiag dialog = new EmisPasswordDiag(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    
    }

		
	/**
	 * Receives every window event of this dialog, and a closing request exits the JVM with status
	 * 1.
	 */
	@Override
		protected void processWindowEvent(WindowEvent e) { // Overriden method
	        if (e.getID() == WindowEvent.WINDOW_CLOSING) { // Handle window closing event
	            System.exit(1);
	            }
	    }
	
    
}
