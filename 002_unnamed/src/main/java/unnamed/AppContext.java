/*
 * Lazily made singleton that parses the suite's Game-Settings attribute into ints on first use and
 * keeps them. It passes the font and half the screen width through from Config, and reads the help
 * and about resources as UTF-8 text. One Sound instance is shared by every caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;

/**
 * What the game reads from the suite: its settings, sound, font and texts.
 */
public final class AppContext {
    private static AppContext instance;
    private static final Sound sound = new Sound();
    private int[] settings;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public static Sound getSound() {
        return sound;
    }

    /** The manifest's Game-Settings attribute, a comma-separated list of numbers. */
    public final int[] getSettings() {
        if (settings == null) {
            String value = GameLoop.instance.midlet.getAppProperty("Game-Settings");
            // Commas plus one give the count, so "4, 10,2" yields three ints. An empty field makes
            // parseInt throw, and trim lets spaces surround each number.
            int count = 1;
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) == ',') {
                    count++;
                }
            }
            settings = new int[count];
            int start = 0;
            for (int i = 0; i < count; i++) {
                // The last field has no comma after it, so it runs to the end of the value.
                int end = value.indexOf(',', start);
                if (end < 0) {
                    end = value.length();
                }
                settings[i] = Integer.parseInt(value.substring(start, end).trim());
                start = end + 1;
            }
        }
        return settings;
    }

    public final Font getFont() {
        return Config.getInstance().getFont();
    }

    public final int getCenterX() {
        return Config.getInstance().getScreenWidth() >> 1;
    }

    public final String getHelpText() {
        return readText("/help.txt");
    }

    public final String getAboutText() {
        return readText("/about.txt");
    }

    private String readText(String resource) {
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            // Reads in 512-byte pieces until read reports no more; an IOException yields an empty
            // string.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
