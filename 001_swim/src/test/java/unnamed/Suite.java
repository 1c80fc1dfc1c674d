package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the suite's MIDlet headless, in this JVM, and pauses its loop, so that a test drives the
 * GameScreen that the MIDlet made, frame by frame.
 */
public final class Suite {
    private static Graphics graphics;

    public static BaseScreen start() throws Exception {
        Headless.main(new String[]{"--propertiesjad", "suite.mf", "--appclassloader", "system", "com.valroto.swim.SwimMidlet"});
        Field scene = GameLoop.class.getDeclaredField("scene");
        scene.setAccessible(true);
        for (int i = 0; i < 200 && scene.get(null) == null; i++) {
            Thread.sleep(50);
        }
        GameLoop.instance.setPaused(true);
        Thread.sleep(300);
        return (BaseScreen) scene.get(null);
    }

    public static byte state(BaseScreen screen) {
        return screen.state;
    }

    public static TextView text(BaseScreen screen) {
        return screen.textView;
    }

    public static Object field(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) {
            field.set(owner, value);
        }
        return field.get(owner);
    }

    /** One frame as GameLoop runs it: draw, update, then the keys pressed in it. */
    public static void frame(BaseScreen screen, int keys) {
        if (graphics == null) {
            graphics = Image.createImage(240, 320).getGraphics();
        }
        screen.draw(graphics);
        screen.update();
        if (keys != 0) {
            screen.onKeyPressed(keys);
        }
    }
}
