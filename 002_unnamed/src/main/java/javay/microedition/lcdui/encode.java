package javay.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas whose paint hands over to pai_m, which subclasses implement.
 */
public abstract class encode extends Canvas {
    protected final void paint(Graphics g) {
        pai_m(g);
    }

    public abstract void pai_m(Graphics g);
}
