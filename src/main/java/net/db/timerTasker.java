/*
 * Timer task that shows a modal connection-timeout error dialog, then exits the JVM with status 0.
 */
package net.db;

import java.util.TimerTask;

import javax.swing.JOptionPane;

public class timerTasker extends TimerTask
{
	public timerTasker()
	{
	}
	@Override
	public void run()
	{
		JOptionPane.showMessageDialog(null, "Error : EMIS could not connect.\nTimeout error: 120 seconds TXT4emis will terminate, please restart.",
				"EMIS Timeout error", JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}
}
