package com.valroto.swim;

import unnamed.GameLoop;

/**
 * Ends the loop, which then ends the MIDlet.
 */
final class ExitAction implements Runnable {
    ExitAction(GameScreen screen) {
    }

    public final void run() {
        GameLoop.stop();
    }
}
