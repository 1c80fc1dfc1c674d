package com.valroto.swim;

import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.GameUtil;

/**
 * The race: left and right in turn are strokes that speed the swimmer up the lane, the water slows
 * it every frame, and a clock runs down. Level mode is won by reaching the end of the lane in time;
 * challenge mode scores the metres swum in a fixed time.
 */
final class BoardView {
    /** Lane length in millimetres. */
    private static final int LANE = 50000;
    /** Speed a stroke adds, in millimetres per frame. */
    private static final int STROKE = 20;
    private static final int CHALLENGE_MILLIS = 30000;
    private static final int KEYS_LEFT = 4112;
    private static final int KEYS_RIGHT = 8256;
    private static final int KEYS_OK = 49184;

    final Swimmer player = new Swimmer();
    private final GameScreen screen;
    private int mode;
    private int level;
    private int distance;
    private int speed;
    private int timeLeft;
    private int lastSide;
    private boolean over;

    BoardView(GameScreen screen) {
        this.screen = screen;
    }

    /** 0 level, 1 challenge. */
    final void setMode(int mode) {
        this.mode = mode;
    }

    final int getMode() {
        return mode;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final int getLevel() {
        return level;
    }

    /** Starts the race afresh; the value is not used. */
    final void prepare(int progress) {
        distance = 0;
        speed = 0;
        lastSide = 0;
        over = false;
        // Each later gate allows a second less.
        timeLeft = mode == 0 ? (40 - level) * 1000 : CHALLENGE_MILLIS;
        player.setResult(-1);
    }

    final boolean isGameOver() {
        return over;
    }

    /** Metres swum. */
    final int getScore() {
        return distance / 1000;
    }

    final void handleKey(int keys) {
        if (over) {
            if (GameUtil.isKey(keys, KEYS_OK)) {
                screen.changeState((byte) 21);
            }
            return;
        }
        int side = GameUtil.isKey(keys, KEYS_LEFT) ? 1 : GameUtil.isKey(keys, KEYS_RIGHT) ? 2 : 0;
        if (side != 0 && side != lastSide) {
            speed += STROKE;
            lastSide = side;
        }
    }

    final void update() {
        if (over) {
            return;
        }
        distance += speed;
        speed -= (speed + 15) >> 4;
        timeLeft -= Config.getInstance().getFrameInterval();
        if (mode == 0 && distance >= LANE) {
            distance = LANE;
            finish(0);
        } else if (timeLeft <= 0) {
            timeLeft = 0;
            finish(mode == 0 || getScore() <= GameProgress.getInstance().getTopScores()[0] ? 1 : 0);
        }
    }

    private void finish(int result) {
        over = true;
        EffectLayer.add(Config.getInstance().getScreenWidth() >> 1, swimmerY());
        screen.setResult(result);
    }

    /** The swimmer goes up the screen; in challenge mode each lap starts again at the bottom. */
    private int swimmerY() {
        int bottom = Config.getInstance().getScreenHeight() - 40;
        return bottom - (distance % (LANE + 1)) * (bottom - 40) / LANE;
    }

    final void paint(Graphics g) {
        int width = Config.getInstance().getScreenWidth();
        int height = Config.getInstance().getScreenHeight();
        g.setColor(0x1e78d2);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.fillRect(0, 28, width, 2);
        g.fillRect(0, height - 30, width, 2);
        for (int y = 30; y < height - 30; y += 10) {
            g.setColor((y / 10 & 1) == 0 ? 0xd02020 : 0xffffff);
            g.fillRect(width / 3, y, 2, 5);
            g.fillRect(width * 2 / 3, y, 2, 5);
        }
        player.paint(g, width >> 1, swimmerY(), lastSide);
        g.setColor(0xffffff);
        g.drawString("时间 " + timeLeft / 1000 + "." + timeLeft % 1000 / 100, 4, 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(getScore() + "米", width - 4, 4, Graphics.TOP | Graphics.RIGHT);
    }
}
