package com.valroto.swim;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Splashes drawn as growing rings for a few frames.
 */
final class EffectLayer {
    private static final int FRAMES = 15;
    /** Each entry is {x, y, age in frames}. */
    private static final Vector splashes = new Vector();

    static void add(int x, int y) {
        splashes.addElement(new int[]{x, y, 0});
    }

    static void paint(Graphics g) {
        g.setColor(0xffffff);
        for (int i = splashes.size() - 1; i >= 0; i--) {
            int[] splash = (int[]) splashes.elementAt(i);
            for (int r = splash[2] * 3; r > 0; r -= 10) {
                g.drawArc(splash[0] - r, splash[1] - r, r * 2, r * 2, 0, 360);
            }
            if (++splash[2] > FRAMES) {
                splashes.removeElementAt(i);
            }
        }
    }
}
