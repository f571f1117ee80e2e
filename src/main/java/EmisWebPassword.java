/*
 * Login dialog that edits and stores connection settings, namely a login name, two passwords, a
 * database name and a server address, and hands them to EmisHelper. initComponents builds the form
 * and fills it from config/conn.conf. That file is five lines, in this order: encrypted login
 * password, username, database name, server address, encrypted API password. Both passwords are
 * decrypted with TripleDES using the key in config/authCode. The Test button pushes the current
 * values to EmisHelper and reports success. Ok pushes them, rewrites conn.conf, blanking it when
 * saving is unticked, and closes the dialog only when the connection attempt returns "1" or "4".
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
 * Dialog for the emis login, API password, database name and server IP. It fills its fields from
 * config/conn.conf and passes the values to EmisHelper.
 */
public class EmisWebPassword extends JDialog 
{
	private JLabel label_pass;
	private JLabel label_passAPI;
    private JLabel label_usr;
    private JLabel dbname;
    private JLabel dbip;

    private JPasswordField passwd;
    private JPasswordField passwdAPI;
    private JButton submit_button;
    private JTextField usrname;
    private JTextField dbipfield;
    private JTextField dbnamefield;
    /**
     * Ticked by default. On Ok it decides whether conn.conf gets the entered values or blank
     * lines.
     */
    private JCheckBox save;
    private JButton test;
	private JButton setAPI;
	
    /**
     * Creates new form EmisWebPassword
     */
    public EmisWebPassword(Frame parent, boolean modal) 
    {
        super(parent, modal);
        // A listener on the owner frame, not on this dialog, so closing the owner ends the program
        // with status 0.
        parent.addWindowListener(new WindowAdapter()
        {
        	@Override
        	public void windowClosing(WindowEvent we) 
        	{
        		System.exit(0);
        	}
        });
        initComponents();
    }

    private void initComponents() 
    {
        label_usr 	= new JLabel();
        label_pass  = new JLabel();
        label_passAPI = new JLabel();
        
        passwd      = new JPasswordField();
        passwdAPI   = new JPasswordField();
        dbname      = new JLabel("Database Name ");
        dbname.setToolTipText("This is the name of the database you are connecting to");
        dbip	    = new JLabel("Server I.P. ");
        dbip   .setToolTipText("This is the I.P location of the database");
        dbipfield   = new JTextField();
        dbnamefield = new JTextField();
        usrname     = new JTextField();
        submit_button = new JButton();
        save = new JCheckBox(": Save Login Details");
        save.setSelected(true);
        test = new JButton("Test");

        label_usr.setText("emis Username ");
        label_pass.setText("emis Password ");
        label_passAPI.setText("API Password ");
        usrname.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            {
                usrnameActionPerformed(evt);
            }
        });

        submit_button.setText("Ok");
        submit_button.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt) 
            {
                submit_buttonActionPerformed(evt);
            }
        });
        test.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent evt) 
            {
                testActionPerformed(evt);
            }
        });
                // The line counter c selects the field: 0 is the login password, 1 the username, 2
                // the database name, 3 the server address and 4 the API password. Any later lines
                // are ignored. This is the same order in which submit_buttonActionPerformed writes
                // them.
                BufferedReader in ;
                try
                {
                	in = new BufferedReader( new FileReader("config/conn.conf"));
                	String str;
                	int c =0;
                	while((str = in.readLine()) != null)
                	{
                		switch ( c )
                		{
                				case 1:
                					usrname.setText(str);
                					break;
                				case 0: 
                					// The key is read from config/authCode again for each
                					// encrypted line, not once for the whole file.
                					passwd.setText(TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")),str));
                					break;
                				case 2:
                					dbnamefield.setText(str);
                					break;
                				case 3:
                					dbipfield.setText(str);
                					break;	
                				case 4:
                					passwdAPI.setText(TripleDES.decrypt(TripleDES.readKey(new File("config/authCode")),str));
                					break;
                				default:
                					break;
                		}
                		c++;
                	}
                	// Reached only when the whole file was read without an exception. A missing
                	// file or a decryption error jumps past these setters and leaves the form
                	// blank. A shorter file, for example four lines, still gets here, with the API
                	// password left empty.
                	EmisHelper.setPassAPI(new String(passwdAPI.getPassword()));
        			EmisHelper.setPass(new String(passwd.getPassword()));
        			EmisHelper.setUsr(usrname.getText());
        			EmisHelper.setDB(dbnamefield.getText());
        			EmisHelper.setIP(dbipfield.getText());
        			in.close();
                }
                catch (IOException  e )
                {
                }
                catch (InvalidKeyException e)
                {
                	e.printStackTrace();
    			}
    			catch (NoSuchAlgorithmException e)
    			{
    				e.printStackTrace();
    			}
    			catch (IllegalBlockSizeException e)
    			{
    				e.printStackTrace();
    			}
    			catch (NoSuchPaddingException e)
    			{
    				e.printStackTrace();
    			}
    			catch (BadPaddingException e)
    			{
    				e.printStackTrace();
    			}
    			catch (InvalidKeySpecException e)
    			{
    				e.printStackTrace();
    			}
                GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Two columns, with labels on the left and input fields on the right. Each field prefers
        // 111 pixels of width and may stretch without limit. The save box and the buttons sit in
        // rows below, indented by 40 and 20 pixels.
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
                            .addComponent(label_passAPI)
                            .addComponent(dbip))
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(passwdAPI, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(dbnamefield, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(dbipfield, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(usrname, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
                            .addComponent(passwd, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addComponent(save))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(submit_button)
                        .addComponent(test)))
                .addContainerGap())
        );
        // Rows run top to bottom as database name, server address, username, password, API
        // password, the save box and then the buttons. Each label is baseline-aligned with its
        // field.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbname)
                    .addComponent(dbnamefield, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbip)
                    .addComponent(dbipfield, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_usr)
                    .addComponent(usrname, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_pass)
                    .addComponent(passwd, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label_passAPI)
                    .addComponent(passwdAPI, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(save)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(submit_button)
                    .addComponent(test))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
        
        
        setTitle("emis Login Details : ");
        // Paths here are relative to the working directory.
        setIconImage(Toolkit.getDefaultToolkit().getImage("Images/SystemTray1.png"));
    }
    
    /**
     * EmisScreenMain.setpasswordexit is set to 1 for the length of the test and to -1 afterwards.
     * Mode 2 is set on EmisHelper before initConnect.
     */
    private void testActionPerformed(java.awt.event.ActionEvent evt)
    {
    	EmisScreenMain.setpasswordexit(1);
    	EmisHelper.setPass(new String(passwd.getPassword()));
    	EmisHelper.setPassAPI(new String(passwdAPI.getPassword()));
    	EmisHelper.setUsr(usrname.getText());
    	EmisHelper.setDB(dbnamefield.getText());
    	EmisHelper.setIP(dbipfield.getText());
    	EmisHelper.setMode(2);
    	String out = new String();
    	try
    	{
    		out = EmisHelper.initConnect();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	// Only the result "1" shows a message. If initConnect throws, out keeps the empty string
    	// it started with and nothing is shown.
    	if((out.compareTo("1") == 0))
    	{
    		JOptionPane.showMessageDialog(this,"Success");
    	}
    	EmisScreenMain.setpasswordexit(-1);
    }
      
    private void usrnameActionPerformed(java.awt.event.ActionEvent evt) 
    {
    }
    
    private void submit_buttonActionPerformed(java.awt.event.ActionEvent evt) 
    {
    	
    	EmisHelper.setPassAPI(new String(passwdAPI.getPassword()));
		EmisHelper.setPass(new String(passwd.getPassword()));
		EmisHelper.setUsr(usrname.getText());
		EmisHelper.setDB(dbnamefield.getText());
		EmisHelper.setIP(dbipfield.getText());
		// Set before the file is written and before the connection attempt, so it holds 1 whether
		// or not the login succeeds.
		EmisScreenMain.setpasswordexit(1);
		if(save.isSelected())
		{
			BufferedWriter out ;
			try
			{
            	out = new BufferedWriter(new FileWriter("config/conn.conf"));
            	// Line order must match the reader in initComponents. The API password is written
            	// last with no trailing newline, and readLine still returns it as the fifth line.
            	out.write(TripleDES.encrypt(TripleDES.readKey(new File("config/authCode")), new String(passwd.getPassword()))+ "\n");
            	out.write(usrname.getText()+ "\n");
            	out.write(dbnamefield.getText()+ "\n");
            	out.write(dbipfield.getText()+ "\n");
            	out.write(TripleDES.encrypt(TripleDES.readKey(new File("config/authCode")), new String(passwdAPI.getPassword())));
            	out.close();
			}
			catch (IOException  e )
            {
            }
            catch (InvalidKeyException e)
            {
            	e.printStackTrace();
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchPaddingException e)
			{
				e.printStackTrace();
			}
			catch (IllegalBlockSizeException e)
			{
				e.printStackTrace();
			}
			catch (BadPaddingException e)
			{
				e.printStackTrace();
			}
			catch (InvalidKeySpecException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			BufferedWriter out ;
			try 
			{
				// Writes four newlines, so the file holds four empty lines and the stored details
				// are cleared.
				out = new BufferedWriter(new FileWriter("config/conn.conf"));
				out.write(new String("\n"));
    			out.write("\n");
    			out.write("\n");
    			out.write("\n");
    			out.write("");
    			out.close();
			} 
			catch (IOException  e )
            {
            }
		}
		try
		{	
			// The connection result is passed through DeepCopy.copy before it is compared.
			String sessionID = (String) DeepCopy.copy(EmisHelper.initConnect());
			// "1" and "4" both close the dialog. Any other result, or an exception, leaves it open
			// so the user can correct the details and press Ok again.
			if( (sessionID.compareTo("1") == 0))
			{
				//Ok
				System.out.println("hello");
				dispose();
			}
			else if( (sessionID.compareTo("4") == 0))
			{
				//Ok
				System.out.println("hello");
				dispose();
			}
			else
			{
				//failed
				System.out.println("hello2");
			}
		}catch(Exception e)
		{
			System.out.println("MAIN : "+e);
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) 
    {
    	// Shows an EmisWebPassword on the event dispatch thread. Closing it exits with status 0.
    	EventQueue.invokeLater(new Runnable(){
    		@Override
    		public void run() 
    		{
    		    // The web log-in needs mode 2, as the program's start sets before this dialog
    		    EmisHelper.setMode(2);
    		    EmisWebPassword dialog = new EmisWebPassword(new JFrame(), true);
    		    dialog.addWindowListener(new WindowAdapter()
    		    {
    		        @Override
    		        public void windowClosing(WindowEvent e) 
    		        {
    		            System.exit(0);
    		        }
    		    });
    		    dialog.setVisible(true);
      		}
    	});
    }
    /**
     * super.processWindowEvent is never called, so window listeners added to this dialog,
     * including the one added in main, receive no events. Closing the dialog ends the program here
     * with status 1.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
	      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	          System.exit(1);
	                  }
	  }
}
