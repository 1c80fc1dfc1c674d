/*
 * Subclasses supply paint, handleKey and updateMusic. draw paints the scene, then any running
 * effect, then an open dialog on top, while onKeyPressed sends keys to the dialog when one is open
 * and to handleKey otherwise. The splash runs its task on the first drawSplash call and then
 * reports when it may end. Online calls run on their own threads and leave their outcome in
 * connected and submitState for the game to poll, and platform requests go through the loop's
 * MIDlet.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A game screen that GameLoop drives: it routes keys to an open dialog or to handleKey, draws the
 * screen, the transition and the dialog, and holds the splash, the soft keys and the online service.
 */
public abstract class BaseScreen implements SceneHandler {
    private static final int KEYS_OK = 49184;
    private static final int KEY_SOFT_RIGHT = 65536;
    private static final long SPLASH_MILLIS = 2000L;

    protected byte state;
    protected TextView textView = null;
    protected AppContext context = AppContext.getInstance();
    protected int width = Config.getInstance().getScreenWidth();
    protected int height = Config.getInstance().getScreenHeight();

    private Effect effect;
    private Runnable dialogAction;
    private String dialogTitle;
    private boolean dialogConfirm;
    private final TextView dialogText = new TextView();
    private Runnable splashTask;
    private long splashStart;
    private boolean splashCut;
    private Image maskRow;
    private boolean connected;
    private int jumpId;
    private byte submitState = -1;

    public abstract void paint(Graphics g);

    public abstract void handleKey(int keys);

    public abstract void updateMusic(boolean enabled);

    public final void draw(Graphics g) {
        paint(g);
        // An effect whose paint returns false has finished and is dropped.
        if (effect != null && !effect.paint(g, width, height)) {
            effect = null;
        }
        if (dialogAction != null) {
            drawDialog(g);
        }
    }

    public final void onKeyPressed(int keys) {
        // While a dialog is open, every key but the OK keys and the right soft key is swallowed.
        if (dialogAction == null) {
            handleKey(keys);
        } else if (GameUtil.isKey(keys, KEYS_OK) || GameUtil.isKey(keys, KEY_SOFT_RIGHT)) {
            Runnable action = dialogAction;
            // Cleared before the action runs, so an action that opens a new dialog keeps it open.
            dialogAction = null;
            if (!dialogConfirm || GameUtil.isKey(keys, KEYS_OK)) {
                action.run();
            }
        }
    }

    public final boolean acceptsPointer() {
        return false;
    }

    public final void setActive(boolean active) {
        // Music plays only when the screen is active and sound is enabled.
        updateMusic(active && AppContext.getSound().isEnabled());
    }

    public final void setEffect(Effect effect) {
        this.effect = effect;
    }

    /** The OK keys run the action and close; the right soft key only closes. */
    public final void showConfirm(Runnable action, String title, String message) {
        showDialog(action, title, message, true);
    }

    /** Either key closes and runs the action. */
    public final void showMessage(Runnable action, String title, String message) {
        showDialog(action, title, message, false);
    }

    private void showDialog(Runnable action, String title, String message, boolean confirm) {
        dialogTitle = title;
        dialogConfirm = confirm;
        // On a 240 by 320 screen the text box is at x 28, y 140, 184 wide and 60 high, inside the
        // panel drawDialog places from y 110 to 210. dialogAction is set last, and setting it is
        // what opens the dialog.
        dialogText.setContent(message, context.getFont(), 28, (height >> 1) - 20, width - 56, 60, 0xffffff);
        dialogAction = action;
    }

    public final boolean hasDialog() {
        return dialogAction != null;
    }

    private void drawDialog(Graphics g) {
        int top = (height >> 1) - 50;
        g.setColor(0x203060);
        g.fillRect(20, top, width - 40, 100);
        g.setColor(0xffffff);
        g.drawRect(20, top, width - 40, 100);
        g.setFont(context.getFont());
        g.drawString(dialogTitle, width >> 1, top + 6, Graphics.TOP | Graphics.HCENTER);
        dialogText.paint(g);
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }

    public final void setSplash(Runnable task) {
        splashTask = task;
    }

    /** Runs the splash task on the first call; true once the splash has been shown long enough. */
    public final boolean drawSplash(Graphics g, boolean clear) {
        if (splashTask != null) {
            Runnable task = splashTask;
            splashTask = null;
            task.run();
            // Timed from after the task, so loading time does not count toward the two seconds.
            splashStart = System.currentTimeMillis();
        }
        if (clear) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
        }
        GameUtil.drawImage(g, GameUtil.loadImage("/logo.png"), width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
        return splashCut || System.currentTimeMillis() - splashStart >= SPLASH_MILLIS;
    }

    public final void handleSplashKey(int keys) {
        if (keys != 0) {
            // Any key ends the splash on the next drawSplash.
            splashCut = true;
        }
    }

    /** Frames of /softkey.png, seven stacked; -1 draws none. */
    public final void drawSoftKeys(Graphics g, byte left, byte right) {
        Image keys = GameUtil.loadImage("/softkey.png");
        int w = keys.getWidth();
        // With a 140-pixel sheet each frame is 20 high, and frame 1 is copied from y 20.
        int h = keys.getHeight() / 7;
        if (left >= 0) {
            GameUtil.drawRegion(g, keys, 0, left * h, w, h, 0, 0, height, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right >= 0) {
            GameUtil.drawRegion(g, keys, 0, right * h, w, h, 0, width, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /** Darkens the whole screen with a row of half-transparent black, drawn on every line. */
    public final void drawMask(Graphics g) {
        if (maskRow == null) {
            // Built once at the width read at construction; each pixel is black at half alpha, and
            // drawing the row on every line covers the screen.
            int[] row = new int[width];
            for (int i = 0; i < width; i++) {
                row[i] = 0x80000000;
            }
            maskRow = Image.createRGBImage(row, width, 1, true);
        }
        for (int y = 0; y < height; y++) {
            g.drawImage(maskRow, 0, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void connect() {
        // The request runs off the loop's thread; connected stays false until it returns.
        new Thread(new Runnable() {
            public void run() {
                connected = ServiceSdk.connect(jumpId);
            }
        }).start();
    }

    public final void setJumpId(int jumpId) {
        this.jumpId = jumpId;
    }

    /** Submit state 2 while the request runs, then 0 on success or 1 on failure. */
    public final void submitScore(final int score, final String extra) {
        // Set before the thread starts, so a caller reading straight after sees 2.
        submitState = 2;
        new Thread(new Runnable() {
            public void run() {
                submitState = ServiceSdk.submitScore(score, extra) ? (byte) 0 : (byte) 1;
            }
        }).start();
    }

    /** -1 when no submission is shown. */
    public final byte getSubmitState() {
        return submitState;
    }

    public final void finishSubmit(byte state) {
        // Lets the game set the state back, for example to -1 once the result is dismissed.
        submitState = state;
    }

    public final void openPortal() {
        request(ServiceSdk.getPortalUrl());
    }

    public final void openExtras() {
        request(ServiceSdk.getExtrasUrl());
    }

    public static void openHomePage() {
        request(GameLoop.instance.midlet.getAppProperty("Home-Page"));
    }

    private static void request(String url) {
        try {
            // A ConnectionNotFoundException is ignored, so a URL the platform cannot handle does
            // nothing.
            GameLoop.instance.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }
}
