package unnamed;

import javax.microedition.lcdui.Font;

/**
 * GameLoop's settings.
 */
public final class Config {
    private static Config instance;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /** The long-lived image cache, released when the loop ends. */
    public static ImageLoader getResources() {
        return ImageLoader.resources;
    }

    public boolean isDoubleBufferEnabled() {
        return false;
    }

    public int getScreenWidth() {
        return 240;
    }

    public int getScreenHeight() {
        return 320;
    }

    /** Used memory in bytes above which each frame forces a collection; 0 turns it off. */
    public long getGcThreshold() {
        return 0L;
    }

    /** Milliseconds per frame. */
    public int getFrameInterval() {
        return 50;
    }

    public Font getFont() {
        return font;
    }

    /** An empty text makes GameLoop draw its default prompt. */
    public String getPauseText() {
        return "";
    }

    /** Off: GameLoop fills no pointer regions, so a tap would reach no screen. */
    public boolean isPointerEnabled() {
        return false;
    }
}
