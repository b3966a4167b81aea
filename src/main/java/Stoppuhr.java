/*
 * A Swing stopwatch window that counts tenths of a second and shows them as minutes, seconds and
 * tenths. Start creates a ZaehlThread that sleeps about 100 ms and then calls weiterzaehlen, over
 * and over. weiterzaehlen queues the count and the redraw on the event thread. Stop sets the
 * thread's end flag and drops the reference, and reset zeroes the count without stopping the
 * thread.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class Stoppuhr extends JFrame
{
    private ZaehlThread thread;
    private JPanel panelInhalt = new JPanel(new BorderLayout());
    private JPanel panelOben = new JPanel(new FlowLayout());
    private JButton buttonStart = new JButton("start"); 
    private JButton buttonStop = new JButton("stop");
    private JButton buttonReset = new JButton("reset");
    private JLabel label = new JLabel();
    private  int zaehler; // Zehntelsekunden
   
    public static void main(String[] args)
    {
        new Stoppuhr();     
    }
    
    public Stoppuhr()
    {
        setTitle("Stoppuhr");    
        setSize(250, 150);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(new Font("monospaced", Font.BOLD, 32));
        setContentPane(panelInhalt);
        panelInhalt.add(panelOben, BorderLayout.NORTH);        
        panelOben.add(buttonStart);
        panelOben.add(buttonStop);
        panelOben.add(buttonReset);
        panelInhalt.add(label, BorderLayout.CENTER);             
        buttonStart.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                threadStarten();
            }
        });
        
        buttonStop.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                threadStoppen();
            }
        });
      
        buttonReset.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A running thread keeps going, so counting carries on from zero.
                zaehler = 0;
                anzeigen();
            }
        });
        
        anzeigen();
        setVisible(true);
    }
    
    private void anzeigen()
    {
        // Worked example: zaehler 754 gives 754/600 = 1, (754/10)%60 = 15 and 754%10 = 4, shown as
        // "01:15,4"; minutes do not wrap.
        label.setText(String.format("%02d:%02d,%d",
            zaehler/600,
            (zaehler/10)%60,
            zaehler%10
        ));
    }
    
    private void threadStarten()
    {
        // The null check keeps repeated start clicks from adding threads that would each add a
        // tenth per tick.
        if (thread == null)
        {
            thread = new ZaehlThread(this);
            thread.start();
        }
    }
    
    private void threadStoppen()
    {
        if (thread != null)
        {
            // Only a flag is set, so a thread still sleeping calls weiterzaehlen once more before
            // its loop ends.
            thread.beenden();
            // A Thread cannot be started twice, so the next start builds a new one.
            thread = null;
        }
    }
    
    /**
     * ZaehlThread calls this about every 100 ms, and each call adds one tenth of a second. The
     * count and the label change on the event thread, where reset also sets the count.
     */
    public void weiterzaehlen()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                zaehler ++;
                anzeigen();
            }
        });
    }
    
}
