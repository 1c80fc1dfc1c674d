package com.valroto.swim;

/**
 * On and off about twice a second, by the clock.
 */
final class BlinkTimer {
    static boolean isVisible() {
        return System.currentTimeMillis() / 250 % 2 == 0;
    }
}
