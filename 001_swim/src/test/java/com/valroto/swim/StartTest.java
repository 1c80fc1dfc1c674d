/*
 * Starts the suite afresh and walks it from state 1, where KEY_5 and an empty frame end the
 * splash, to state 2 with an open dialog. The right soft key and UP then reach state 3, and the
 * exit item is chosen by reflection.
 */
package com.valroto.swim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.BaseScreen;
import unnamed.Suite;

/**
 * From the splash to the exit, which ends the MIDlet.
 */
public final class StartTest {
    @Test
    public void splashCoverMenuAndExit() throws Exception {
        BaseScreen screen = Suite.start();
        assertEquals(1, Suite.state(screen));
        Suite.frame(screen, GameScreenTest.KEY_5);
        Suite.frame(screen, 0);
        assertEquals(2, Suite.state(screen));
        assertTrue(screen.hasDialog());
        Suite.frame(screen, GameScreenTest.SOFT_RIGHT);
        assertFalse(screen.hasDialog());
        Suite.frame(screen, GameScreenTest.UP);
        assertEquals(3, Suite.state(screen));
        Suite.field(screen, "menuIndex", Integer.valueOf(9));
        Suite.frame(screen, GameScreenTest.OK);
        // The right soft key only closes the dialog, so the MIDlet is still running.
        Suite.frame(screen, GameScreenTest.SOFT_RIGHT);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof SwimMidlet);
        Suite.frame(screen, GameScreenTest.OK);
        Suite.frame(screen, GameScreenTest.OK);
        // The two OKs are expected to end the MIDlet; the wait gives that time to happen.
        Thread.sleep(1500);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SwimMidlet);
    }
}
