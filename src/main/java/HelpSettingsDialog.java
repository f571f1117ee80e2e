/*
 * Copies config/prac.conf line by line into a read-only text area inside a scroll pane, with an OK
 * button that disposes the dialog. If the file cannot be opened or read, the text becomes a
 * message carrying the exception's text, so the dialog still opens.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the practice settings file, config/prac.conf, read-only.
 */
public class HelpSettingsDialog extends JDialog
{
    public HelpSettingsDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        setTitle("Settings");
        JTextArea text = new JTextArea(15, 40);
        text.setEditable(false);
        try {
            // A relative path, resolved against the process's working directory.
            BufferedReader in = new BufferedReader(new FileReader("config/prac.conf"));
            String str;
            while ((str = in.readLine()) != null) {
                // readLine drops line endings, so a newline is added back after each line.
                text.append(str + "\n");
            }
            in.close();
        } catch (Exception e) {
            text.setText("No settings saved : " + e.getMessage());
        }
        JButton ok_button = new JButton("OK");
        ok_button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok_button);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }
}
