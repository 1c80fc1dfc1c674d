/*
 * Run from a dialog, it starts the screen's online connect.
 */
package com.valroto.swim;

final class NetworkPromptAction implements Runnable {
    private final GameScreen screen;

    NetworkPromptAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.connect();
    }
}
