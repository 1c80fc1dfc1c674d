package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The transition drawn over a new screen: a black shutter that opens from the middle.
 */
public final class Effect {
    private static final int FRAMES = 6;
    private int frame = 0;

    /** Every kind gets the one transition there is. */
    public static Effect create(int kind) {
        return new Effect();
    }

    /** Draws the next frame; false once the shutter is fully open. */
    final boolean paint(Graphics g, int width, int height) {
        if (frame >= FRAMES) {
            return false;
        }
        int cover = (height >> 1) * (FRAMES - frame) / FRAMES;
        g.setColor(0);
        g.fillRect(0, 0, width, cover);
        g.fillRect(0, height - cover, width, cover);
        frame++;
        return true;
    }
}
