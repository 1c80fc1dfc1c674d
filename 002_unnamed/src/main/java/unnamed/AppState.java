package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * What GameView and TextInputScreen need from their host; whoever starts them sets it.
 */
public final class AppState {
    public static MIDlet midlet;
    /** Shown again when text input ends. */
    public static Displayable canvas;
    /** True while the MIDlet runs. */
    public static boolean active;
    /** GameView draws its hint lines while this is not empty. */
    public static String content;
}
