/*
 * Runs a game on a full-screen MIDP canvas with its own thread: start() launches run(), which each
 * frame latches key input, repaints synchronously, updates the current scene and sleeps out the
 * configured frame interval. Key callbacks on the UI thread OR bits into pending masks under the
 * object lock, and each frame moves them into the static pressed, released and held masks and
 * passes new presses to the scene. Painting draws either a pause prompt or the scene, through an
 * off-screen image when one exists. Hiding the canvas pauses the game, a held key or a pointer
 * event resumes it, and stop() ends the loop so run can release resources and destroy the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameLoop extends Canvas implements Runnable {
    /**
     * Set by the constructor, so it refers to the most recently built loop.
     */
    public static GameLoop instance = null;
    /**
     * Bits of keys first reported in the current frame, one bit per key as produced by keyToBit;
     * replaced at the start of every frame.
     */
    private static int keysPressed = 0;
    private static int keysReleased = 0;
    /**
     * Bits of keys still down, carried from frame to frame and updated from the pending masks.
     */
    private static int keysHeld = 0;
    /**
     * Written by the key callbacks and drained by run, both while holding this object's lock.
     */
    private int pendingPressed = 0;
    private int pendingReleased = 0;
    /**
     * Shared by all instances; while it is null, run neither repaints nor updates.
     */
    private static SceneHandler scene;
    /**
     * The loop runs until stop() sets this. Then run waits 500 ms, releases resources and
     * destroys the MIDlet.
     */
    private static boolean stopped = false;
    MIDlet midlet = null;
    /**
     * Non-null only when the config enables double buffering and the canvas reports it is double
     * buffered; it is sized to the configured screen rather than the canvas, and it decides which
     * path paint takes.
     */
    private Image backBuffer = null;
    private boolean needsRedraw = false;
    /**
     * Counted down by one on each paint while positive.
     */
    private int flashFrames = 0;
    private int frameCounter = 0;
    private Thread thread = null;
    private boolean paused = false;
    private Graphics bufferGraphics = null;
    private static boolean pointerHeld;
    private static boolean pointerReleasedFlag;
    private static boolean keyHeld = false;
    /**
     * Allocated as five rows only when pointer input is enabled; findRegion reads each row as
     * value, x, y, width, height.
     */
    private int[][] pointerRegions = null;
    /**
     * Index of the row last hit by findRegion, or -1 after a miss.
     */
    private int hitRegion = -1;

    private GameLoop(MIDlet midlet, boolean deprecated_bool) {
        instance = this;
        this.midlet = midlet;
        setFullScreenMode(true);
        if (hasPointerEvents()) {
            pointerRegions = new int[5][5];
        }
        if (Config.getInstance().isDoubleBufferEnabled() && isDoubleBuffered()) {
            backBuffer = Image.createImage(Config.getInstance().getScreenWidth(), Config.getInstance().getScreenHeight());
            bufferGraphics = backBuffer.getGraphics();
        }
    }

    public GameLoop(MIDlet midlet) {
        this(midlet, true);
    }

    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        try {
            while (!stopped) {
                long frameStart = System.currentTimeMillis();
                pointerHeld = false;
                pointerReleasedFlag = false;
                // Swapping and clearing under the same lock as keyPressed and keyReleased means a
                // key event cannot land between the read and the reset and be lost.
                synchronized (this) {
                    keysPressed = pendingPressed;
                    keysReleased = pendingReleased;
                    // Held keys gain new presses and lose new releases: held 0b0100, pressed
                    // 0b0001 and released 0b0100 give 0b0101 & ~0b0100 = 0b0001. A key pressed and
                    // released within one frame still shows in keysPressed for that frame but
                    // never in keysHeld.
                    keysHeld = (keysHeld | pendingPressed) & ~pendingReleased;
                    pendingPressed = 0;
                    pendingReleased = 0;
                }
                if (scene != null) {
                    // Painting is forced to finish before update, so each frame shows the state
                    // left by the previous update.
                    repaint();
                    serviceRepaints();
                    if (!paused && scene != null) {
                        scene.update();
                    }
                    // While paused the scene is not updated; any held key resumes, and setPaused
                    // then clears all masks, so input from the paused period is discarded.
                    if (paused) {
                        if (keysHeld != 0) {
                            setPaused(false);
                        }
                    } else if (keysPressed != 0) {
                        scene.onKeyPressed(keysPressed);
                    }
                }
                // The pending masks were cleared at the start of the frame, so a non-zero value
                // means a key event arrived during it; then collection and sleep are skipped and
                // the next frame starts at once.
                boolean hasInput = (pendingPressed != 0) || (pendingReleased != 0);
                if (!hasInput) {
                    // Garbage collection is forced only when a positive threshold is set and used
                    // heap (total minus free) exceeds it.
                    if (Config.getInstance().getGcThreshold() > 0L && Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > Config.getInstance().getGcThreshold()) {
                        System.gc();
                    }
                    long elapsed = System.currentTimeMillis() - frameStart;
                    // With a 50 ms interval and 12 ms spent, the thread sleeps 38 ms; with 60 ms
                    // spent it still sleeps 1 ms so other threads get to run.
                    long sleepTime = Config.getInstance().getFrameInterval() - elapsed;
                    if (sleepTime > 0L) {
                        Thread.sleep(sleepTime);
                    } else {
                        Thread.sleep(1L);
                    }
                }
            }
            Thread.sleep(500L);
            Config.getResources().release();
            midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Presses accumulate as bits until the next frame, so several keys pressed within one frame
     * reach the scene together; unmapped keys add 0.
     */
    protected final synchronized void keyPressed(int keyCode) {
        pendingPressed |= keyToBit(keyCode);
    }

    /**
     * Writes keysHeld directly rather than through the pending masks, so the bit is visible before
     * the next frame swap.
     */
    protected final void keyRepeated(int keyCode) {
        keysHeld |= keyToBit(keyCode);
    }

    /**
     * Any release empties keysHeld entirely, so other keys still down read as not held until they
     * are pressed or repeated again.
     */
    protected final synchronized void keyReleased(int keyCode) {
        pendingReleased |= keyToBit(keyCode);
        if (keysHeld != 0) {
            keysHeld = 0;
        }
    }

    /**
     * Both branches clear to black, set the configured font, draw the pause prompt or the scene,
     * and count down flashFrames; the buffered branch does this off screen and then copies the
     * image at the top-left corner.
     */
    public final void paint(Graphics g) {
        if (backBuffer != null) {
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            bufferGraphics.setFont(Config.getInstance().getFont());
            if (paused) {
                drawPausePrompt(bufferGraphics);
            } else if (scene != null) {
                scene.draw(bufferGraphics);
            }
            if (flashFrames > 0) {
                flashFrames--;
            }
            g.drawImage(backBuffer, 0, 0, 0);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Config.getInstance().getFont());
        if (paused) {
            drawPausePrompt(g);
        } else if (scene != null) {
            scene.draw(g);
        }
        if (flashFrames > 0) {
            flashFrames--;
        }
        g.translate(0, 0);
    }

    /**
     * Covers the configured screen in black, then draws the configured pause text in red, centred
     * horizontally with its top at mid-screen; an empty configured text falls back to a built-in
     * prompt chosen by whether pointer input is available.
     */
    private void drawPausePrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.getInstance().getScreenWidth(), Config.getInstance().getScreenHeight());
        g.setColor(0xff0000);
        g.setFont(Config.getInstance().getFont());
        if (Config.getInstance().getPauseText().equals("")) {
            if (hasPointerEvents()) {
                g.drawString("Нажмите на экран", Config.getInstance().getScreenWidth() >> 1, Config.getInstance().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString("Нажмите любую клавишу", Config.getInstance().getScreenWidth() >> 1, Config.getInstance().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
            }
        } else {
            g.drawString(Config.getInstance().getPauseText(), Config.getInstance().getScreenWidth() >> 1, Config.getInstance().getScreenHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Static, so the new scene is picked up at the next frame of whichever loop is running.
     */
    public static void setScene(SceneHandler handler) {
        scene = handler;
    }

    /**
     * A release while paused only resumes the game. Otherwise a touch inside a region clears this
     * frame's key presses.
     */
    protected final void pointerReleased(int x, int y) {
        if (paused) {
            setPaused(false);
            return;
        }
        if (hasPointerEvents() && pointerRegions != null) {
            findRegion(x, y);
            if (hitRegion != -1) {
                keysPressed = 0;
            }
        }
    }

    /**
     * The loop checks the flag once per frame, so it exits at the next frame boundary.
     */
    public static void stop() {
        stopped = true;
    }

    protected final void pointerPressed(int x, int y) {
        if (paused) {
            setPaused(false);
            return;
        }
        // Presses are tested against regions only when the current scene reports that it accepts
        // pointer input.
        if (hasPointerEvents() && pointerRegions != null && scene.acceptsPointer()) {
            findRegion(x, y);
            if (hitRegion != -1) {
                keysPressed = 0;
            }
        }
    }

    /**
     * Dragging serves only to resume a paused game.
     */
    protected final void pointerDragged(int x, int y) {
        if (paused) {
            setPaused(false);
            return;
        }
        hasPointerEvents();
    }

    // Maps keypad digits, '*', '#' and their QWERTY letters, then the special keys, to key bits
    private static int keyToBit(int keyCode) {
        // Each mapped key yields one distinct bit: digits 0 to 9 use bits 0 to 9, up, down, left,
        // right and fire use bits 10 to 14, the soft keys bits 15 and 16, star bit 18, pound bit
        // 19, clear bit 20 and back bit 21.
        switch (keyCode) {
            case KEY_POUND:
            case 106:
                return 524288;
            case KEY_STAR:
            case 117:
                return 262144;
            case KEY_NUM0:
            case 109:
                return 1;
            case KEY_NUM1:
            case 114:
                return 2;
            case KEY_NUM2:
            case 116:
                return 4;
            case KEY_NUM3:
            case 121:
                return 8;
            case KEY_NUM4:
            case 102:
                return 16;
            case KEY_NUM5:
            case 103:
                return 32;
            case KEY_NUM6:
            case 104:
                return 64;
            case KEY_NUM7:
            case 118:
                return 128;
            case KEY_NUM8:
            case 98:
                return 256;
            case KEY_NUM9:
            case 110:
                return 512;
            // Keys matched through KeyCodes are compared one by one; anything unmatched gives 0,
            // which changes no mask.
            default:
                if (keyCode == KeyCodes.keyUp) {
                    return 1024;
                }
                if (keyCode == KeyCodes.keyDown) {
                    return 2048;
                }
                if (keyCode == KeyCodes.keyLeft) {
                    return 4096;
                }
                if (keyCode == KeyCodes.keyRight) {
                    return 8192;
                }
                if (keyCode == KeyCodes.keyFire) {
                    return 16384;
                }
                if (keyCode == KeyCodes.keySoftLeft) {
                    return 32768;
                }
                if (keyCode == KeyCodes.keySoftRight) {
                    return 65536;
                }
                if (keyCode == KeyCodes.keyClear) {
                    return 1048576;
                }
                if (keyCode == KeyCodes.keyBack) {
                    return 2097152;
                }
                return 0;
        }
    }

    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * Losing visibility pauses the game, which also tells the scene it is inactive and clears key
     * input.
     */
    protected final void hideNotify() {
        super.hideNotify();
        setPaused(true);
    }

    /**
     * Pointer input counts only when both the config enables it and the device supports it.
     */
    public final boolean hasPointerEvents() {
        return Config.getInstance().isPointerEnabled() && super.hasPointerEvents();
    }

    /**
     * The scene hears about a change only when the paused state actually flips, but input is
     * cleared on every call, so presses made before a pause or a resume never reach the scene
     * afterwards.
     */
    public final void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            if (scene != null) {
                scene.setActive(!paused);
            }
        }
        pendingPressed = 0;
        pendingReleased = 0;
        keysPressed = pendingPressed;
        keysReleased = pendingReleased;
        keysHeld = 0;
    }

    /**
     * Regions are searched from last to first, so a later region wins where they overlap, and
     * edges count as inside. A miss returns 0 and sets hitRegion to -1.
     */
    private int findRegion(int x, int y) {
        if (pointerRegions == null) {
            return 0;
        }
        hitRegion = -1;
        for (int i = pointerRegions.length - 1; i >= 0; i--) {
            // A row includes its edges: with x 10 and width 20, any x from 10 to 30 inclusive
            // matches.
            if (x >= pointerRegions[i][1] && y >= pointerRegions[i][2] && x <= pointerRegions[i][1] + pointerRegions[i][3] && y <= pointerRegions[i][2] + pointerRegions[i][4]) {
                hitRegion = i;
                return pointerRegions[i][0];
            }
        }
        return 0;
    }
}
