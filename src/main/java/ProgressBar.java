/*
 * Shows a frame holding one JProgressBar whose maximum is the constructor's num, and advances it
 * by one per iterate() call. The demo main builds a bar of 30, steps it to 2, then loops calling
 * iterate whenever a seeded random draw from 0 to 9 exceeds 7.
 */
import java.awt.FlowLayout;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.Border;

//A bare bones frame that shows a JProgressBar
public class ProgressBar extends JFrame {

    JProgressBar current;
    JTextArea out;
    JButton find;

    int num = 0;

    //Create GUI
    public ProgressBar(int num) 
    {

        super("Progress");

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel pane = new JPanel(); //create content pane
        pane.setLayout(new FlowLayout());

        String sTempTile = "Sending...";
        Border bdr = BorderFactory.createTitledBorder(sTempTile);

        // The range is 0 to num, so with num = 30 each iterate() adds one thirtieth, about 3.3
        // percent.
        current = new JProgressBar(0, num); //create and hold current progress bar
        current.setValue(0);
        current.setStringPainted(true); //show complete 
        current.setBorder(bdr); 

        //display on content pane
        pane.add(current, "North");
           
        pane.setSize(100,300);
        pane.repaint();
        pane.setVisible(true);
        this.setContentPane(pane);
           

    }

    public void iterate() 
    {
      // Reads the current value and writes it back plus one; JProgressBar keeps values at or below
      // its maximum.
      int number = current.getValue();
      current.setValue(number+1); 
        
    }

    
    public static void main(String[] args) 
    {
        // create and display the form
        ProgressBar bar = new ProgressBar(30);
        bar.iterate();
        bar.iterate();
        
        bar.pack();
        bar.setVisible(true);
        
        boolean bFlag = true;
        
         // Seed 0 gives the same draw sequence on every run.
         Random ran = new Random(0); 
         // bFlag is never cleared, so this loop runs until the frame is closed, which exits the
         // JVM through EXIT_ON_CLOSE.
         while(bFlag)
        {
           int i = ran.nextInt(10);
          
        
           // Only draws of 8 or 9 pass, about one draw in five.
           if(i > 7)
           {
             bar.iterate();  //trying to pulse ! 
             bar.pack();
             bar.repaint();  
           }

        }
      
    }

}
