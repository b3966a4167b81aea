public class ZaehlThread extends Thread
{
    // set from the GUI thread, read by the counting thread
    private volatile boolean ende;   
    private Stoppuhr haupt;
    
    public ZaehlThread(Stoppuhr haupt)
    {
        this.haupt = haupt;
    }

    @Override
    public void run()
    {
        while (!ende)
        {
            try
            {
                // Each pass waits 100 ms before counting one tick; an interrupt only cuts the wait
                // short and still counts.
                Thread.sleep(100); // langsam    
            }
            catch (InterruptedException e)
            {
            }

            haupt.weiterzaehlen();
        }
    }

    public void beenden()
    {
        ende = true;
    }

}
