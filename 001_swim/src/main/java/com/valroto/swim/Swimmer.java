package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

/**
 * The swimmer, seen from above, head up the lane. Its cap shows the result.
 */
final class Swimmer {
    private int result = -1;

    /** -1 racing, 0 won, 1 lost. */
    final void setResult(int result) {
        this.result = result;
    }

    /** side is the last stroke, 1 left or 2 right: that arm reaches forward. */
    final void paint(Graphics g, int x, int y, int side) {
        int reach = side == 1 ? -14 : 14;
        g.setColor(0xf0c090);
        g.drawLine(x - 6, y + 4, x - 12, y + 4 + reach);
        g.drawLine(x + 6, y + 4, x + 12, y + 4 - reach);
        g.fillRoundRect(x - 6, y + 2, 12, 26, 8, 8);
        g.setColor(result == 0 ? 0xffd700 : result == 1 ? 0x808080 : 0xd02020);
        g.fillArc(x - 7, y - 10, 14, 14, 0, 360);
    }
}
