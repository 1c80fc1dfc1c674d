/*
 * Starts the example MIDlet in the emulator once for all tests, then drives GameView, GameLoop,
 * TextInputScreen, TextView and GameUtil directly. The tests share the running MIDlet, the static
 * AppState and the scene, so the test that swaps GameView's scene puts the MIDlet back afterwards.
 * Waits are fixed sleeps, long enough for a few frames or a display change on the event thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The framework under the example MIDlet, run headless in this JVM.
 */
public final class FrameworkTest {
    @BeforeClass
    public static void startExample() throws Exception {
        // The system class loader makes the MIDlet share this test's AppState statics; the loop
        // polls up to 200 times, 50 ms apart, for its canvas.
        Headless.main(new String[]{"--appclassloader", "system", "unnamed.example.ExampleMidlet"});
        for (int i = 0; i < 200 && AppState.canvas == null; i++) {
            Thread.sleep(50);
        }
    }

    /** Display changes arrive on the emulator's event thread. */
    private static Object current() throws InterruptedException {
        Thread.sleep(200);
        return Display.getDisplay(AppState.midlet).getCurrent();
    }

    private static Command command(TextInputScreen input, String name) throws Exception {
        // The commands are private fields, read by name.
        java.lang.reflect.Field field = TextInputScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(input);
    }

    @Test
    public void softKeysOpenTextInputWhoseEntryReachesTheListener() throws Exception {
        GameView view = (GameView) AppState.canvas;
        // -6 is KeyCodes.keySoftLeft; the example answers by showing its input form, which
        // current() picks up.
        view.keyPressed(-6);
        Thread.sleep(200);
        Form form = (Form) current();
        TextInputScreen input = new TextInputScreen();
        input.listener = (ResultListener) AppState.midlet;
        input.setState((byte) 3);
        assertEquals(TextField.NUMERIC, input.getTextField().getConstraints() & TextField.CONSTRAINT_MASK);
        input.getTextField().setString("42");
        // Cancel leaves the entry "42" unused: content stays empty and the view comes back.
        input.commandAction(command(input, "cancelCommand"), form);
        assertEquals("", AppState.content);
        assertTrue(current() == view);
        input.setState((byte) 1);
        input.getTextField().setString("abc");
        input.commandAction(command(input, "okCommand"), form);
        assertEquals("abc", AppState.content);
        assertTrue(current() == view);
        // State 9 shows a TextBox instead of the form; its ok also returns to the view.
        input.setState((byte) 9);
        assertTrue(current() == input.getTextBox());
        input.commandAction(command(input, "okCommand"), input.getTextBox());
        assertTrue(current() == view);
    }

    private static final class Recorder implements SceneHandler {
        int keys;
        int actions;
        boolean active = true;

        public void update() {
            if (GameView.actionKey != 0) {
                // Each action seen shifts the earlier ones two digits left, so their order is
                // kept.
                actions = actions * 100 + GameView.actionKey;
            }
        }

        public void draw(Graphics g) {
        }

        public void onKeyPressed(int keys) {
            this.keys |= keys;
        }

        public boolean acceptsPointer() {
            return false;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    @Test
    public void gameViewSamplesANewPressForOneFrame() throws Exception {
        Recorder recorder = new Recorder();
        GameView.setScene(recorder);
        GameView view = (GameView) AppState.canvas;
        view.keyPressed(-7);
        Thread.sleep(350);
        view.keyPressed(-6);
        view.keyReleased(-6);
        Thread.sleep(350);
        GameView.setScene((Scene) AppState.midlet);
        // 98 * 100 + 99: the right soft key's action, then the left's, each recorded for one frame
        // only.
        assertEquals(9899, recorder.actions);
    }

    @Test
    public void gameLoopHandsKeyBitsToTheSceneAndAKeyEndsThePause() throws Exception {
        Recorder recorder = new Recorder();
        GameLoop loop = new GameLoop(AppState.midlet);
        GameLoop.setScene(recorder);
        loop.start();
        // 53 is the '5' key code and -4 is KeyCodes.keyRight; their bits are ORed into
        // recorder.keys.
        loop.keyPressed(53);
        loop.keyPressed(-4);
        Thread.sleep(200);
        assertEquals(32 | 8192, recorder.keys);
        loop.hideNotify();
        assertFalse(recorder.active);
        // While hidden, a key ends the pause and reactivates the scene, but its bit is not passed
        // on.
        loop.keyPressed(-1);
        Thread.sleep(200);
        assertTrue(recorder.active);
        assertEquals(32 | 8192, recorder.keys);
        loop.keyPressed(-6);
        Thread.sleep(200);
        assertEquals(32 | 8192 | 32768, recorder.keys);
        GameLoop.stop();
    }

    @Test
    public void textViewWrapsAtTheWidthAndAtNewLinesAndScrollsToBothEnds() {
        Font font = Font.getDefaultFont();
        TextView view = new TextView();
        // The box is two of the first character wide and one line high, so one line shows at a
        // time and three lines are expected: two characters, the third, then the one after '\n'.
        view.setContent("\u7532\u4e59\u4e19\n\u4e01", font, 0, 0, font.charWidth('\u7532') * 2, font.getHeight(), 0);
        assertFalse(view.canScrollUp());
        int lines = 1;
        while (view.canScrollDown()) {
            view.scrollDown();
            lines++;
        }
        assertEquals(3, lines);
        // At the last line scrollDown does nothing, so two scrollUps reach the top.
        view.scrollDown();
        assertTrue(view.canScrollUp());
        view.scrollUp();
        view.scrollUp();
        assertFalse(view.canScrollUp());
    }

    @Test
    public void randomStaysWithinBothEnds() {
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 1000; i++) {
            // Adding 1 maps -1..1 onto indexes 0..2; 1000 draws should hit each one.
            seen[GameUtil.random(-1, 1) + 1] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }
}
