/*
 * Shows a dialog listing messages that failed to send, with an error icon and a reason that
 * depends on badLogin. The constructor passes the list and the flag to initComponents. That method
 * copies the list into a scrolling JList, sets the label text and lays out a Swing panel inside
 * this AWT Dialog. Pressing Ok or closing the window disposes the dialog. main opens an empty
 * instance and also disposes its owner frame when the dialog closes.
 */
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * AWT dialog listing the messages that failed to send. The flag badLogin picks the cause shown: true
 * names incorrect login details, false names internet connectivity.
 */
public class ErrorSendingDiag extends Dialog
{
   
	private JList errList;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JLabel label_text;
    private JLabel label_warning;
    private JButton ok_button;
	
	
	 /**
	  * list must not be null, because initComponents calls toArray on it.
	  */
	 public ErrorSendingDiag(Frame parent, boolean modal, ArrayList<String> list, boolean badLogin) 
	    {
	        super(parent, modal);
	        initComponents(list,badLogin);
	    }
	private void initComponents(ArrayList<String> list, boolean badLogin) 
    {
		
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        errList = new JList();
        ok_button = new JButton();
        label_text = new JLabel();
        // This option pane is never shown. It is built only so its standard error icon can be
        // placed on label_warning.
        JOptionPane errorProvider = new JOptionPane("nomess",JOptionPane.ERROR_MESSAGE);
        label_warning = new JLabel(errorProvider.getIcon());
        // Closing the window hides and disposes the dialog but leaves its owner alive, unlike the
        // handler in main.
        addWindowListener(new WindowAdapter()
        {
        	@Override
        	public void windowClosing(WindowEvent evt)
        	{
        		closeDialog(evt);
        	}
        });
        // The items are copied into an array in list order, so later changes to the list do not
        // reach the JList shown here.
        Object [] arr = list.toArray();
        errList = new JList(arr);
        jScrollPane1.setViewportView(errList);
        setTitle("Some messages not sent");
        ok_button.setText("Ok");
        ok_button.addActionListener(new ActionListener() 
        {
        	@Override
        	public void actionPerformed(ActionEvent evt) 
        	{
        		ok_buttonActionPerformed(evt);
            }
        });
        // The reason text is chosen by badLogin: true names login details, false names internet
        // connectivity.
        label_text.setText("The following messages have failed to send.\nThis may be due to " + (badLogin ? "incorrect login details " : "internet connectivity problems") + ": ");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The Ok button is pushed 424 pixels in from the left. The icon and text share one row
        // above the scroll pane, which prefers a width of 228 pixels and can stretch. The false
        // argument keeps that inner group from resizing beyond its contents.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup((jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(424, 424, 424)
                        .addComponent(ok_button))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(label_warning)
                                .addComponent(label_text, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE))))));
        // Top to bottom: the icon and text row, the list at its preferred height and then the Ok
        // button, with 5-pixel gaps between them.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(label_warning)
                    .addComponent(label_text))
                .addGap(5, 5, 5)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(ok_button)
                .addContainerGap())
        );

        add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
	}
	private void closeDialog(WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}
	
	 /**
	  * Disposes without hiding first. Either way, the windowClosed listener in main runs.
	  */
	 private void ok_buttonActionPerformed(ActionEvent evt) 
	 {
		 dispose();	 
	 }
	 public static void main(final String[] args) 
	 {
		    EventQueue.invokeLater(new Runnable() 
		    {
		        @Override
				public void run() 
		        {
		            // Demo data: an empty list with badLogin set to true, so the dialog shows no
		            // entries and cites the login details.
		            ErrorSendingDiag dialog = new ErrorSendingDiag(new Frame(), true,new ArrayList<String>(),true);
		            dialog.addWindowListener(new WindowAdapter() 
		            {
		                @Override
						public void windowClosing(WindowEvent e) 
		                {
		                    System.exit(0);
		                }
		                // The Ok button only disposes the dialog; disposing the hidden owner as well
		                // leaves no window open, so the program ends.
		                @Override
						public void windowClosed(WindowEvent e) 
		                {
		                    e.getWindow().getOwner().dispose();
		                }
		            });
		            dialog.setVisible(true);
		        }
		    });
		}
	
}
