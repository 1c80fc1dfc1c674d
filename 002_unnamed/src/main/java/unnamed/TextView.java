/*
 * Splits text into lines once, in setContent, then paints only the slice from topLine that fits
 * the box height. Scroll and cursor calls move topLine within the line count; setContent does not
 * reset it, so callers use setTopLine when the content changes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a box, drawn from a top line that scrolls one line at a time.
 */
public final class TextView {
    private final Vector lines = new Vector();
    private Font font;
    private int x;
    private int y;
    private int height;
    private int color;
    private int topLine;

    /** Breaks the text at '\n' and wherever the next character would pass width w. */
    public final void setContent(String text, Font font, int x, int y, int w, int h, int color) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.height = h;
        this.color = color;
        lines.removeAllElements();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int cw = font.charWidth(c);
            // A character that would overflow starts a new line unless the line is empty, so a
            // character wider than w still gets a line of its own.
            if (lineWidth + cw > w && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += cw;
        }
        // Text ending in '\n' adds no empty last line, while two '\n' in a row do add one.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
    }

    private int visibleLines() {
        // Whole lines only: a box shorter than one font height shows none.
        return height / font.getHeight();
    }

    public final void setTopLine(int n) {
        topLine = n;
    }

    /** Scrolls just enough that line n is in view. */
    public final void setCursor(int n) {
        if (n < topLine) {
            topLine = n;
        } else if (n >= topLine + visibleLines()) {
            topLine = n - visibleLines() + 1;
        }
    }

    public final boolean canScrollUp() {
        return topLine > 0;
    }

    public final boolean canScrollDown() {
        return topLine + visibleLines() < lines.size();
    }

    public final void scrollUp() {
        if (canScrollUp()) {
            topLine--;
        }
    }

    public final void scrollDown() {
        if (canScrollDown()) {
            topLine++;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(color);
        // Stops at the last line when fewer lines remain than the box fits.
        int end = Math.min(lines.size(), topLine + visibleLines());
        for (int i = topLine; i < end; i++) {
            g.drawString((String) lines.elementAt(i), x, y + (i - topLine) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void release() {
        lines.removeAllElements();
    }
}
