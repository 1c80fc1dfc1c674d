package unnamed.example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AppState;
import unnamed.GameView;
import unnamed.ResultListener;
import unnamed.Scene;
import unnamed.TextInputScreen;

/**
 * The framework's example: a GameView whose scene shows the keys and pointer that GameView samples.
 * The left soft key opens text input, the right soft key numeric input; the entry goes into
 * AppState.content, and GameView then draws its hint lines.
 */
public final class ExampleMidlet extends MIDlet implements Scene, ResultListener {
    private final TextInputScreen input = new TextInputScreen();
    private int lastKey;

    protected final void startApp() {
        if (AppState.canvas == null) {
            AppState.midlet = this;
            AppState.active = true;
            AppState.content = "";
            GameView view = new GameView();
            AppState.canvas = view;
            GameView.setScene(this);
            input.listener = this;
            Display.getDisplay(this).setCurrent(view);
            new Thread(view).start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        AppState.active = false;
        GameView.stopped = true;
    }

    public final void update() {
        // GameView keeps a key for one frame: the scene shows the last one.
        if (GameView.keyAction != 0) {
            lastKey = GameView.keyAction;
        }
        if (GameView.actionKey == 99) {
            input.setState((byte) 1);
        } else if (GameView.actionKey == 98) {
            input.setState((byte) 3);
        }
    }

    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        g.setColor(0);
        String[] lines = {"Left soft: text, right soft: number",
                "last key " + lastKey,
                "pointer " + GameView.pointerX + "," + GameView.pointerY + (GameView.pointerDown ? " down" : " up"),
                "drag " + GameView.dragging + " from " + GameView.dragStartX + "," + GameView.dragStartY,
                "entered: " + AppState.content};
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 4, 70 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void onResult(TextInputScreen screen, byte state) {
        AppState.content = screen.getTextField().getString();
    }
}
