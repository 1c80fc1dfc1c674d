/*
 * Sets the screen to state 14, in which the tests run a race.
 */
package com.valroto.swim;

/**
 * Starts the gate again.
 */
final class RestartAction implements Runnable {
    private final GameScreen screen;

    RestartAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.changeState((byte) 14);
    }
}
