/*
 * Drives the Stoppuhr window through its buttons and checks the count by reading the label text
 * back. Each test gets a fresh window from oeffnen, and schliessen stops it, waits for the
 * counting threads to end and disposes it. Clicks run on the event thread through klick, and every
 * read goes through anzeige, which first lets queued events finish; zehntel turns the text into
 * tenths of a second. Timing checks bound the count by elapsed wall-clock time at 100 ms per tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StoppuhrTest
{
    private Stoppuhr uhr;

    @Before
    public void oeffnen()
    {
        uhr = new Stoppuhr();
    }

    @After
    public void schliessen() throws Exception
    {
        // Stopping and draining before dispose keeps a counting thread from outliving its test,
        // where a later test's auslaufen would otherwise wait on it.
        klick("stop");
        auslaufen();
        uhr.dispose();
    }

    @Test
    public void startUp() throws Exception
    {
        assertEquals("Stoppuhr", uhr.getTitle());
        assertNotNull(knopf("start"));
        assertNotNull(knopf("stop"));
        assertNotNull(knopf("reset"));
        assertEquals("00:00,0", anzeige());
    }

    @Test
    public void startZaehltHoch() throws Exception
    {
        long beginn = System.currentTimeMillis();
        klick("start");
        Thread.sleep(1000);
        int n = zehntel();
        // each tick waits at least 100 ms, so the count can never run ahead of the clock
        assertTrue("count " + n, n >= 3 && n <= (System.currentTimeMillis() - beginn) / 100);
    }

    /**
     * The timeout ends the test if counting never resumes, since the busy loop below would
     * otherwise spin forever.
     */
    @Test(timeout = 10000)
    public void stopHaeltAnUndStartMachtWeiter() throws Exception
    {
        klick("start");
        Thread.sleep(500);
        klick("stop");
        auslaufen();
        int n = zehntel();
        assertTrue(n > 0);
        Thread.sleep(300);
        assertEquals(n, zehntel());
        klick("start");
        // Polls rather than sleeping a fixed time, so a slow first tick after the restart does not
        // fail the test.
        while (zehntel() == n)
        {
            Thread.sleep(10);
        }
        assertTrue(zehntel() > n);
    }

    @Test
    public void stopGleichNachStartHaeltAn() throws Exception
    {
        for (int i = 0; i < 50; i++)
        {
            // These clicks run straight from the test thread with zero press time, so start and
            // stop follow each other as closely as possible; after 50 rounds no thread may still
            // be counting.
            knopf("start").doClick(0);
            knopf("stop").doClick(0);
        }
        auslaufen();
        int n = zehntel();
        Thread.sleep(300);
        assertEquals(n, zehntel());
    }

    @Test
    public void resetZeigtNull() throws Exception
    {
        // One direct step makes the display non-zero, so the reset below has something to clear.
        uhr.weiterzaehlen();
        klick("reset");
        assertEquals("00:00,0", anzeige());
        // reset while counting: ticks change the count and the label on the event thread, where
        // reset runs too, so after the reset the count starts again from zero
        final AtomicBoolean fremd = new AtomicBoolean();
        // The listener fires on whichever thread sets the text, which is what lets the test see a
        // label update made off the event thread.
        label().addPropertyChangeListener("text", e ->
        {
            if (!SwingUtilities.isEventDispatchThread())
            {
                fremd.set(true);
            }
        });
        klick("start");
        Thread.sleep(500);
        long beginn = System.currentTimeMillis();
        klick("reset");
        Thread.sleep(300);
        int n = zehntel();
        // The bound allows one tick of slack: about 300 ms after the reset, the count may be at
        // most 1 + 3 = 4.
        assertTrue("count " + n, n <= 1 + (System.currentTimeMillis() - beginn) / 100);
        assertFalse("label set off the event thread", fremd.get());
    }

    @Test
    public void anzeigeMinutenSekundenZehntel() throws Exception
    {
        // Each weiterzaehlen call adds one tenth: 754 tenths is 1 minute (600), 15 seconds (150)
        // and 4 tenths.
        for (int i = 0; i < 754; i++)
        {
            uhr.weiterzaehlen();
        }
        assertEquals("01:15,4", anzeige());
        for (int i = 754; i < 60000; i++)
        {
            uhr.weiterzaehlen();
        }
        // 60000 tenths is 100 minutes, so the minutes field grows past two digits.
        assertEquals("100:00,0", anzeige());
    }

    @Test
    public void zweimalStartZaehltEinfach() throws Exception
    {
        long beginn = System.currentTimeMillis();
        klick("start");
        klick("start");
        Thread.sleep(1000);
        int n = zehntel();
        // one thread makes at most one tick per 100 ms; two would make about twice that
        assertTrue("count " + n, n <= (System.currentTimeMillis() - beginn) / 100);
    }

    private void klick(String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> knopf(text).doClick());
    }

    private JButton knopf(String text)
    {
        for (Component k : alle(uhr.getContentPane()))
        {
            // Matches on the exact button text, so a missing or renamed button gives null and
            // klick fails with an exception.
            if (k instanceof JButton && ((JButton) k).getText().equals(text))
            {
                return (JButton) k;
            }
        }
        return null;
    }

    private JLabel label()
    {
        for (Component k : alle(uhr.getContentPane()))
        {
            if (k instanceof JLabel)
            {
                // Returns the first label in depth-first order, which assumes the window has a
                // single label.
                return (JLabel) k;
            }
        }
        return null;
    }

    /** Reads the label once the ticks already queued on the event thread have landed. */
    private String anzeige() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> { });
        return label().getText();
    }

    private int zehntel() throws Exception
    {
        // For "01:15,4" the parts are 01, 15 and 4, giving 1 * 600 + 15 * 10 + 4 = 754 tenths.
        String[] teile = anzeige().split("[:,]");
        return Integer.parseInt(teile[0]) * 600 + Integer.parseInt(teile[1]) * 10
            + Integer.parseInt(teile[2]);
    }

    private static List<Component> alle(Container c)
    {
        List<Component> liste = new ArrayList<>();
        for (Component k : c.getComponents())
        {
            liste.add(k);
            // Buttons and labels are containers too, so the walk also descends into them; the
            // result is pre-order.
            if (k instanceof Container)
            {
                liste.addAll(alle((Container) k));
            }
        }
        return liste;
    }

    /** Waits until every counting thread has ended, so that no further tick is queued. */
    private static void auslaufen() throws InterruptedException
    {
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            if (t instanceof ZaehlThread)
            {
                // The join is capped at 2000 ms per thread, so a thread that never ends delays the
                // test but does not hang it.
                t.join(2000);
            }
        }
    }
}
