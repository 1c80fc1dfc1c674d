package com.valroto.swim;

/**
 * Closing the locked-gate message leaves the grid as it is.
 */
final class GateLockedAction implements Runnable {
    GateLockedAction(GameScreen screen) {
    }

    public final void run() {
    }
}
