package com.valroto.swim;

/**
 * Loads the saved progress while the splash shows.
 */
final class SplashTask implements Runnable {
    public final void run() {
        GameProgress.getInstance().load();
    }
}
