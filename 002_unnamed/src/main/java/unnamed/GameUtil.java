/*
 * Static helpers for the screens: key-bit tests, a bounded random number, a per-screen image cache
 * kept apart from ImageLoader.resources and emptied by releaseImages, and drawing calls, with
 * drawNumber composing digits out of a strip through drawRegion.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    private static final Random random = new Random();
    /** Images of the current screen, dropped on every state change. */
    private static final ImageLoader images = new ImageLoader();

    public static boolean isKey(int keys, int mask) {
        // True when any bit of mask is set in keys, not only when all of them are.
        return (keys & mask) != 0;
    }

    /** A number from min to max, both included. */
    public static int random(int min, int max) {
        // nextInt takes the span size, so random(-1, 1) is -1 plus 0 to 2; max must not be below
        // min, or the bound is not positive.
        return min + random.nextInt(max - min + 1);
    }

    public static Image loadImage(String path) {
        return images.get(path);
    }

    public static void releaseImages() {
        images.release();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // Regions with no width or height are skipped rather than handed to Graphics.
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    /**
     * Draws value with the ten digit frames of strip, 0 to 9 side by side; leadingZero draws values
     * below 10 as two digits.
     */
    public static void drawNumber(Graphics g, Image strip, boolean leadingZero, int value, int x, int y, int anchor) {
        String digits = String.valueOf(value);
        if (leadingZero && value < 10) {
            digits = "0" + digits;
        }
        int w = strip.getWidth() / 10;
        int h = strip.getHeight();
        int total = w * digits.length();
        // Moves x, y from the anchor point to the top-left corner: value 7 with leadingZero gives
        // "07", a 100-pixel strip gives 10-pixel digits and a total of 20, so HCENTER at x 50
        // starts at 40.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= total / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= total;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        for (int i = 0; i < digits.length(); i++) {
            drawRegion(g, strip, (digits.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
