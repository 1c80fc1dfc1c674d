/*
 * Runs a second canvas loop whose state lives in public static fields that the scene reads. Key
 * callbacks keep only the last key code; each frame run turns it into game actions, clears it,
 * updates the scene, clears the one-frame pointer flags and repaints unless paused, then sleeps
 * out a 100 ms frame. Pointer callbacks record press and release positions and detect drags
 * against the press point.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Canvas implements Runnable {
    /**
     * Public and mutable; toGameAction and toGameActionAlt compare against whatever values these
     * hold.
     */
    public static int softLeftKey = -6;
    public static int softRightKey = -7;
    private static int frameDelay = 100;
    private static Scene scene;
    public static short screenWidth;
    public static short screenHeight;
    /**
     * Height read before full-screen mode; sizeChanged compares against it.
     */
    public static short initialHeight;
    public static boolean paused;
    public static boolean stopped;
    public static Graphics graphics;
    public static long frameStart;
    public static long frameTime;
    public static int frameCount;
    /**
     * Set only in the frame where a newly stored key is sampled, and zero otherwise.
     */
    public static int pressedGameKey;
    public static int actionKey;
    /**
     * Game action of the key sampled in the current frame, recomputed every frame.
     */
    public static int gameKey;
    public static int keyAction;
    /**
     * True from a press until the end of the next update, so the scene sees each press for one
     * frame.
     */
    public static boolean pointerDownPending;
    public static boolean pointerDown;
    public static boolean pointerUpPending;
    public static int pointerX;
    public static int pointerY;
    public static int lastPointerX;
    public static int lastPointerY;
    public static int lastKey = -1;
    /**
     * True once a drag has moved away from the press point; the release resets it.
     */
    public static boolean dragging;
    private static int dragX;
    private static int dragY;
    public static int dragStartX;
    public static int dragStartY;
    public static int previousDragX;
    public static int previousDragY;
    /**
     * Holds the key sampled at the start of a frame and is zeroed with currentKey at its end.
     */
    private static int pendingKey;
    /**
     * Last key code passed to keyPressed, consumed by the next frame.
     */
    private static int currentKey;
    /**
     * Frames the sampled key has stayed the same; zero when there is no key or a new key.
     */
    public static short repeatFrames;

    public GameView() {
        initialHeight = (short) getHeight();
        setFullScreenMode(true);
        screenWidth = (short) getWidth();
        screenHeight = (short) getHeight();
    }

    public final void run() {
        while (!stopped) {
            frameCount += 1;
            try {
                frameStart = System.currentTimeMillis();
                actionKey = 0;
                pressedGameKey = 0;
                gameKey = 0;
                keyAction = 0;
                // Both fields are zeroed at the end of every frame, so a key stored since then
                // shows as a change and sets actionKey for exactly that frame.
                if (pendingKey != currentKey) {
                    pendingKey = currentKey;
                    actionKey = toGameActionAlt(currentKey);
                    repeatFrames = 0;
                } else if (currentKey != 0) {
                    repeatFrames += 1;
                } else {
                    repeatFrames = 0;
                }
                keyAction = toGameActionAlt(currentKey);
                gameKey = toGameAction(currentKey);
                // A press of a key that maps to FIRE sets actionKey, keyAction, gameKey and
                // pressedGameKey to FIRE in the next frame, and all four return to 0 in the frame
                // after.
                if (actionKey != 0) {
                    pressedGameKey = toGameAction(currentKey);
                } else {
                    pressedGameKey = 0;
                }
                // Clearing here consumes the key, so a press is seen in one frame only;
                // keyRepeated does nothing, so holding a key produces no further frames.
                pendingKey = 0;
                currentKey = 0;
                if (scene != null) {
                    scene.update();
                }
                // The pointer flags survive exactly one update.
                if (pointerDownPending) {
                    pointerDownPending = false;
                }
                if (pointerUpPending) {
                    pointerUpPending = false;
                }
                if (!paused) {
                    repaint();
                    serviceRepaints();
                }
                frameTime = System.currentTimeMillis() - frameStart;
                // With frameDelay 100 and 30 ms of work the thread sleeps 70 ms; frameTime is then
                // measured again so it includes the sleep.
                if (frameTime < frameDelay) {
                    Tools.sleep(frameDelay - frameTime);
                }
                frameTime = System.currentTimeMillis() - frameStart;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setScene(Scene s) {
        scene = s;
    }

    /**
     * The new size is adopted only while screenHeight still equals the height read before
     * full-screen mode. If the constructor read 180 both times, a change to 200 is adopted, and
     * later changes are ignored because 200 no longer equals 180.
     */
    protected final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        if (initialHeight == screenHeight) {
            screenHeight = (short) h;
            screenWidth = (short) w;
        }
    }

    /**
     * Nothing is drawn while paused or without a scene. When AppState.content is non-empty, two
     * lines of black text are drawn over the scene at the left edge.
     */
    public final void paint(Graphics g) {
        if (paused) {
            return;
        }
        if (scene == null) {
            return;
        }
        graphics = g;
        scene.draw(g);
        if (AppState.content != null && !AppState.content.equals("")) {
            graphics.setColor(0);
            graphics.drawString("Удалить числа", 0, 20, 0);
            graphics.drawString("Это исчезнет", 0, 40, 0);
        }
    }

    /**
     * Clearing the stored key on hide and on show keeps a press from one visibility period out of
     * the next.
     */
    public final void hideNotify() {
        paused = true;
        currentKey = 0;
        pendingKey = 0;
        keyAction = 0;
    }

    public final void showNotify() {
        paused = false;
        currentKey = 0;
        pendingKey = 0;
        keyAction = 0;
    }

    /**
     * Only the latest code is kept, so of two presses within one frame only the later is seen.
     */
    public final void keyPressed(int key) {
        currentKey = key;
    }

    // Soft keys map to the pseudo actions 98 (right) and 99 (left)
    private int toGameAction(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == softRightKey) {
            return 98;
        }
        if (key == softLeftKey) {
            return 99;
        }
        return getGameAction(key);
    }

    public final void keyReleased(int key) {
        // The loop consumes the stored key, so a release leaves it to be sampled; a release of any
        // key other than the stored one is ignored.
        if (key == currentKey) {
            pendingKey = 0;
        }
    }

    /**
     * Same mapping as toGameAction; run uses this one for actionKey and keyAction.
     */
    private int toGameActionAlt(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == softRightKey) {
            return 98;
        }
        if (key == softLeftKey) {
            return 99;
        }
        return getGameAction(key);
    }

    public final void keyRepeated(int key) {
    }

    /**
     * The press point also becomes the anchor that pointerDragged measures from.
     */
    protected final void pointerPressed(int x, int y) {
        pointerDownPending = true;
        pointerDown = true;
        pointerX = x;
        pointerY = y;
        lastPointerX = pointerX;
        lastPointerY = pointerY;
        Tools.log(")))pressed... x:"+pointerX+" y:"+pointerY);
    }

    /**
     * A release that ends a drag leaves pointerUpPending false, so the scene sees the release flag
     * only for taps.
     */
    protected final void pointerReleased(int x, int y) {
        pointerUpPending = true;
        pointerDown = false;
        if (dragging) {
            dragging = false;
            pointerUpPending = false;
        }
        Tools.log("released... x:"+x+" y:"+y);
        pointerX = x;
        pointerY = y;
        lastPointerX = pointerX;
        lastPointerY = pointerY;
    }

    protected final void pointerDragged(int x, int y) {
        // The first drag event anchors the start and the previous position at the press point.
        if (!dragging) {
            dragStartX = lastPointerX;
            dragStartY = lastPointerY;
            previousDragY = dragStartY;
            previousDragX = dragStartX;
            Tools.log(")))dragStartX... x:"+dragStartX+" dragStartY:"+dragStartY+" pointX:"+pointerX+"  pointY:"+pointerY);
        } else {
            previousDragX = dragX;
            previousDragY = dragY;
        }
        dragX = x;
        dragY = y;
        // Dragging starts only once Tools.isNear reports the point is not near the press point, so
        // small movement keeps the gesture a tap.
        if (!dragging && !Tools.isNear(x, y, lastPointerX, lastPointerY)) {
            dragging = true;
        }
    }
}
