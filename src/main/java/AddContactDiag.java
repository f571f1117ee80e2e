/*
 * Collects one contact in a grid of eight labelled text fields and inserts it as one row of
 * private_contacts. initComponents builds the grid from LABELS and wires the two buttons. OK reads
 * the fields in LABELS order and passes them to a prepared insert whose column list follows that
 * same order.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.db.EmisHelper;

/**
 * The Contact Book's Add Contacts dialog. OK stores the contact in private_contacts and closes;
 * Cancel closes.
 */
public class AddContactDiag extends JDialog
{
    /**
     * The order of this array is the order of the INSERT columns in ok_buttonActionPerformed, so
     * adding or moving a label needs the same change there, or values land in the wrong column.
     */
    private static final String[] LABELS = { "First Name", "Last Name", "Email", "Mobile", "Home", "Work", "Address", "Custom" };
    /**
     * Holds one field per label, filled by initComponents; index i holds the text for LABELS[i].
     */
    private JTextField[] fields = new JTextField[LABELS.length];
    private JButton ok_button;
    private JButton cancel_button;

    public AddContactDiag(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }

    private void initComponents()
    {
        setTitle("Add Contact");
        // One grid row per label, with the label in the first column and its field in the second,
        // and 4-pixel gaps.
        JPanel form = new JPanel(new GridLayout(LABELS.length, 2, 4, 4));
        for (int i = 0; i < LABELS.length; i++) {
            form.add(new JLabel(LABELS[i]));
            // Assigning inside add keeps fields[i] on the same row as LABELS[i].
            form.add(fields[i] = new JTextField(20));
        }
        ok_button = new JButton("OK");
        ok_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ok_buttonActionPerformed(evt);
            }
        });
        cancel_button = new JButton("Cancel");
        cancel_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok_button);
        buttons.add(cancel_button);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack sizes the dialog to the grid before it is centred over the parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    private void ok_buttonActionPerformed(ActionEvent evt)
    {
        // Blank fields give empty strings, not null, so a row is still inserted when everything is
        // blank.
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText();
        }
        try {
            // The eight placeholders are bound in array order, which matches the column list.
            EmisHelper.getDBMessage().updatePrepared("INSERT INTO private_contacts (first_name,last_name,email,mobile_number,"
                    + "home_number,work_number,home_address,custom_1) VALUES (?,?,?,?,?,?,?,?)", values);
            dispose();
        } catch (SQLException e) {
            // On failure the dialog stays open with its text kept, so the user can correct it and
            // press OK again.
            JOptionPane.showMessageDialog(this, "Contact not added : " + e.getMessage(), "Add Contact", JOptionPane.ERROR_MESSAGE);
        }
    }
}
