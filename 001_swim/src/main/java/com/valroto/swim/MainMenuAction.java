/*
 * Run from a dialog, it returns the screen to state 3.
 */
package com.valroto.swim;

final class MainMenuAction implements Runnable {
    private final GameScreen screen;

    MainMenuAction(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.changeState((byte) 3);
    }
}
