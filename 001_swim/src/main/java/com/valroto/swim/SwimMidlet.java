/*
 * Builds the game loop, gives it a new GameScreen and shows it on the first startApp only, so a
 * resume after pauseApp starts nothing twice; destroyApp stops the loop.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;

/**
 * The suite's MIDlet: runs a GameScreen in a GameLoop.
 */
public final class SwimMidlet extends MIDlet {
    private GameLoop loop;

    protected final void startApp() {
        if (loop == null) {
            loop = new GameLoop(this);
            GameLoop.setScene(new GameScreen());
            Display.getDisplay(this).setCurrent(loop);
            loop.start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameLoop.stop();
    }
}
