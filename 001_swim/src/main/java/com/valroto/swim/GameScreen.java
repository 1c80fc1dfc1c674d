/*
 * Runs the game's screens as one state machine on the inherited state byte, from splash and cover
 * through the main menu, help, about, sound, leaderboard and gate-selection screens, the loading
 * bar, play with its pause menu, and the result screen. Key presses go to handleKey, each frame's
 * work to update and drawing to paint, and each of them switches on the same state. Every
 * transition except a few direct returns to play goes through changeState, which initialises the
 * new state and releases images. During play, BoardView does the game logic and calls back into
 * setResult, which stores the outcome and records progress in the shared GameProgress.
 */
package com.valroto.swim;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppContext;
import unnamed.BaseScreen;
import unnamed.Effect;
import unnamed.GameLoop;
import unnamed.GameUtil;
import unnamed.ImageLoader;
import unnamed.ServiceSdk;
import unnamed.TextView;

/**
 * Keys are ignored and frames are skipped while a dialog is open, so confirm and message actions
 * resume this state machine when they close.
 */
public final class GameScreen extends BaseScreen {

    private BoardView board = null;
    /**
     * Only true until the sound screen (state 7) has been left once.
     */
    private boolean firstEntry = true;
    /**
     * Pause flag for state 14; also tells the help and sound screens to go back to play instead of
     * the main menu.
     */
    private boolean paused = false;
    /**
     * Selected gate, 0 to 11, laid out as 4 columns by 3 rows; it also names the level to load and
     * the gate that a win unlocks after.
     */
    private int gateIndex = 0;
    /** 主菜单项，对应 /menuf.png 中的帧 */
    private int[] menuItems = new int[]{0, 1, 8, 9, 7, 2, 3, 4, 5, 6};
    /**
     * Position in menuItems, not a frame number; left and right wrap it around the 10 entries.
     */
    private int menuIndex = 0;
    /** 暂停菜单项，对应 /pause.png 中的帧 */
    private int[] pauseItems = new int[]{0, 1, 5, 6, 2, 3, 4};
    /**
     * Position in pauseItems; setPaused resets it to 0.
     */
    private int pauseIndex = 0;
    private HelpPanel helpPanel = null;
    private GameProgress progress;
    /**
     * Fill level of the loading bar, 0 to 100, advanced by 5 per frame in update.
     */
    private int loadProgress = 0;
    /**
     * Outcome of the last round: -1 while none, 0 for a win (it unlocks the next gate), 1 for the
     * other result image; changeState(14) resets it to -1.
     */
    private int result = -1;

    /**
     * Starts on the splash state; changeState(1) has no branch that uses board, so it can run
     * before board is built.
     */
    public GameScreen() {
        progress = GameProgress.getInstance();
        changeState((byte) 1);
        setSplash(new SplashTask());
        board = new BoardView(this);
        ServiceSdk.init(10997, "YOUR_APP_ID", "YOUR_APP_KEY");
        // Entries 5 and 6 of the shared settings array are passed to ServiceSdk.configure as its
        // two arguments.
        int first = AppContext.getInstance().getSettings()[5];
        int second = AppContext.getInstance().getSettings()[6];
        ServiceSdk.configure(first, second);
    }

    /**
     * 仅当需要使用网络时调用此方法
     * 
     * @param jumpId 界面跳转标识。如果在处理按键事件的方法调用了此方法，请使用唯一的跳转标识参数
     */
    public final void promptNetwork(int jumpId) {
        setJumpId(jumpId);
        showConfirm(new NetworkPromptAction(this), "liangwang", "需要联网才能使用互动功能，是否立刻联网？");
    }

    /**
     * 捕获与处理按键事件
     * 
     * @param keys 当前按键的掩码
     */
    public final void handleKey(final int keys) {
        // While a confirm or message dialog is open, input belongs to the dialog.
        if (hasDialog()) {
            return;
        }
        // key masks: 1028 up, 2304 down, 4112 left, 8256 right, 49184 ok,
        // 32768 left soft key, 65536 right soft key, 32 key 5
        switch (state) {
            case 1:
                handleSplashKey(keys);
                return;
            case 2:
                // The cover screen returns to the main menu on any key except an empty mask.
                if (keys != 0) {
                    break;
                }
                return;
            case 3:
                if (GameUtil.isKey(keys, 4112)) {
                    // Adding length before the modulo keeps the index non-negative: with 10 items,
                    // left from 0 gives (0 - 1 + 10) % 10 = 9.
                    menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                    return;
                }
                if (GameUtil.isKey(keys, 8256)) {
                    menuIndex = (menuIndex + 1) % menuItems.length;
                    return;
                }
                if (GameUtil.isKey(keys, 49184)) {
                    // Each entry of menuItems is both its frame in /menuf.png and the action
                    // chosen here, so reordering the array moves menu entries without changing
                    // what they do.
                    switch (menuItems[menuIndex]) {
                        case 0:
                            // start level game
                            board.setMode(0);
                            changeState((byte) 16);
                            return;
                        case 1:
                            // start challenge game
                            board.setMode(1);
                            changeState((byte) 101);
                            return;
                        case 2:
                            changeState((byte) 15);
                            return;
                        case 3:
                            changeState((byte) 7);
                            return;
                        case 4:
                            changeState((byte) 4);
                            return;
                        case 5:
                            changeState((byte) 5);
                            return;
                        case 6:
                            showConfirm(new ExitAction(this), "", "退出游戏？");
                            return;
                        case 7:
                            BaseScreen.openHomePage();
                            return;
                        case 8:
                            openPortal();
                            return;
                        case 9:
                            openExtras();
                            // This break only leaves the inner switch; the return after it means
                            // the extras entry stays on the menu rather than reaching the
                            // changeState(3) at the end.
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 4:
                if (GameUtil.isKey(keys, 1028)) {
                    textView.scrollUp();
                    return;
                }
                if (GameUtil.isKey(keys, 2304)) {
                    textView.scrollDown();
                    return;
                }
                if (GameUtil.isKey(keys, 65536)) {
                    textView.release();
                    if (paused) {
                        // Setting state directly instead of through changeState(14) skips
                        // board.prepare and the reset of result and paused, so the game paused
                        // before opening help is still there.
                        state = 14;
                        return;
                    }
                    changeState((byte) 3);
                }
                return;
            case 5:
                if (GameUtil.isKey(keys, 1028)) {
                    textView.scrollUp();
                    return;
                }
                if (GameUtil.isKey(keys, 2304)) {
                    textView.scrollDown();
                    return;
                }
                if (GameUtil.isKey(keys, 65536)) {
                    changeState((byte) 3);
                    textView.release();
                }
                return;
            case 7:
                if (GameUtil.isKey(keys, 32768)) {
                    // The left soft key turns sound on and restarts the looping music, the right
                    // soft key turns it off; both clear firstEntry and end in the main menu unless
                    // play was paused, which resumes the pause menu in place.
                    AppContext.getSound().setEnabled(true);
                    AppContext.getSound().play("/bg.mid", -1);
                    if (paused) {
                        state = 14;
                        return;
                    }
                    if (!firstEntry) {
                        changeState((byte) 3);
                        return;
                    }
                    firstEntry = false;
                } else if (GameUtil.isKey(keys, 65536)) {
                    AppContext.getSound().setEnabled(false);
                    AppContext.getSound().stop();
                    if (paused) {
                        state = 14;
                        return;
                    }
                    if (firstEntry) {
                        firstEntry = false;
                    }
                } else {
                    return;
                }
                changeState((byte) 3);
                return;
            case 14:
                if (paused) {
                    if (GameUtil.isKey(keys, 2304)) {
                        // Up and down wrap around the 7 pause entries: down from the last gives 0,
                        // up from 0 gives 6.
                        pauseIndex = pauseIndex == pauseItems.length - 1 ? 0 : pauseIndex + 1;
                    } else if (GameUtil.isKey(keys, 1028)) {
                        pauseIndex = pauseIndex == 0 ? pauseItems.length - 1 : pauseIndex - 1;
                    } else if (GameUtil.isKey(keys, 49184)) {
                        // The value is the pause action and its row in /pause.png, so the array
                        // order only sets the display order.
                        switch (pauseItems[pauseIndex]) {
                            case 0:
                                // continue
                                AppContext.getSound().stop();
                                setPaused(false);
                                break;
                            case 1:
                                showConfirm(new RestartAction(this), "", "确定要重新开始游戏吗？");
                                break;
                            case 2:
                                changeState((byte) 7);
                                break;
                            case 3:
                                changeState((byte) 4);
                                break;
                            case 4:
                                showConfirm(new MainMenuAction(this), "", "确定要返回主菜单？");
                                break;
                            case 5:
                                openPortal();
                                break;
                            case 6:
                                openExtras();
                                break;
                            default:
                                break;
                        }
                    } else if (GameUtil.isKey(keys, 65536)) {
                        AppContext.getSound().stop();
                        setPaused(false);
                    }
                    return;
                }
                // While a round runs, the left soft key pauses it and starts the menu music; every
                // other key, and every key once the game is over, goes to the board.
                if (!board.isGameOver()) {
                    if (GameUtil.isKey(keys, 32768)) {
                        AppContext.getSound().play("/bg.mid", -1);
                        setPaused(true);
                        return;
                    }

                    board.handleKey(keys);
                    return;
                }
                board.handleKey(keys);
                return;
            case 15:
                if (GameUtil.isKey(keys, 65536)) {
                    // Leaving the leaderboard goes back to the paused game if one exists,
                    // otherwise breaks to the main menu.
                    if (paused) {
                        state = 14;
                        return;
                    }
                    break;
                }
                return;
            case 16:
                // gate selection
                if (GameUtil.isKey(keys, 49184)) {
                    // A gate state of 1 means open; any other value shows the locked message and
                    // stays on this screen.
                    if (progress.getGateStates()[gateIndex] == 1) {
                        board.setLevel(gateIndex);
                        changeState((byte) 101);
                        return;
                    }
                    showMessage(new GateLockedAction(this), "", "关卡尚未开通");
                    return;
                }
                if (GameUtil.isKey(keys, 65536)) {
                    changeState((byte) 3);
                    return;
                }
                if (GameUtil.isKey(keys, 1028)) {
                    // The 12 gates form 3 rows of 4, so +8 mod 12 is one row up and +4 one row
                    // down, both wrapping across the rows: up from gate 1 gives 9. Left as +11 mod
                    // 12 is a step back that wraps across rows, so left from 0 gives 11 and left
                    // from 4 gives 3.
                    gateIndex = (gateIndex + 8) % 12;
                    return;
                }
                if (GameUtil.isKey(keys, 2304)) {
                    gateIndex = (gateIndex + 4) % 12;
                    return;
                }
                if (GameUtil.isKey(keys, 4112)) {
                    gateIndex = (gateIndex + 11) % 12;
                    return;
                }
                if (GameUtil.isKey(keys, 8256)) {
                    gateIndex = (gateIndex + 1) % 12;
                }
                return;
            case 21:
                // With a submission under way, only the right soft key does anything: in submit
                // state 0 it calls finishSubmit(-2) and then finishSubmit(-1), in state 1 only
                // finishSubmit(-1); state 2 and any other value ignore keys.
                if (getSubmitState() != -1) {
                    switch (getSubmitState()) {
                        case 0:
                            if (GameUtil.isKey(keys, 65536)) {
                                finishSubmit((byte) -2);
                            }
                            break;
                        case 1:
                            break;
                        case 2:
                            return;
                        default:
                            return;
                    }
                    if (GameUtil.isKey(keys, 65536)) {
                        finishSubmit((byte) -1);
                    }
                    return;
                }
                if (GameUtil.isKey(keys, 32768)) {
                    // next level
                    if (board.getMode() == 0 && result == 0) {
                        gateIndex = (gateIndex + 1) % 12;
                        board.setLevel(gateIndex);
                    }
                    changeState((byte) 101);
                    return;
                }
                if (GameUtil.isKey(keys, 65536)) {
                    // The right soft key returns to where a round was chosen: gate selection for
                    // level mode, the leaderboard for challenge mode.
                    if (board.getMode() == 0) {
                        changeState((byte) 16);
                        return;
                    }
                    changeState((byte) 15);
                    return;
                }
                if (getSubmitState() != 0) {
                    // Key 5 submits the board score unless the submit state is 0.
                    if (GameUtil.isKey(keys, 32)) {
                        submitScore(board.getScore(), "0");
                    }
                }
                return;
            case 38:
                if (GameUtil.isKey(keys, 32768)) {
                    changeState((byte) 2);
                    return;
                }
                return;
            case 101:
                // The level intro waits for the left soft key, then starts loading.
                if (GameUtil.isKey(keys, 32768)) {
                    changeState((byte) 13);
                    return;
                }
                return;
            default:
                return;
        }
        changeState((byte) 3);
    }

    /**
     * 绘制场景
     * 
     * @param graphics 绘图上下文
     */
    public final void paint(Graphics graphics) {
        Image image;

        switch (state) {
            case 1:
                // drawSplash returns true once the splash has finished; music starts then, and a
                // missing connection brings up the network prompt over the cover screen.
                if (drawSplash(graphics, true)) {
                    AppContext.getSound().play("/bg.mid", -1);
                    if (!isConnected()) {
                        promptNetwork(0);
                    }
                    changeState((byte) 2);
                    return;
                }
                break;
            case 2:
                GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is skipped whenever the random value is 0, which makes it flicker at
                // random from frame to frame.
                if (GameUtil.random(0, 3) > 0) {
                    graphics.setFont(context.getFont());
                    graphics.setColor(0xff0000);
                    graphics.drawString(GameLoop.instance.hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", width / 2, height - 40, Graphics.BOTTOM | Graphics.HCENTER);
                }
                return;
            case 3: {
                GameUtil.drawImage(graphics, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                int y = height - 35;
                int x = context.getCenterX();
                drawMenuItem(graphics, menuItems[menuIndex], x, y);
                image = GameUtil.loadImage("/menujt.png");
                int offset = GameUtil.random(-1, 1);
                // /menujt.png holds the two arrows side by side; each half is drawn 50 px from the
                // centre, with the same random offset moving them in opposite directions so they
                // jitter in and out.
                int halfWidth = image.getWidth() >> 1;
                GameUtil.drawRegion(graphics, image, 0, 0, halfWidth, image.getHeight(), 0, x - 50 + offset, y, Graphics.VCENTER | Graphics.HCENTER);
                GameUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, image.getHeight(), 0, x + 50 - offset, y, Graphics.VCENTER | Graphics.HCENTER);
                return;
            }
            case 4:
            case 5:
                drawBackground(graphics);
                textView.paint(graphics);
                // A down marker is drawn 10 px left of centre while more text lies below, an up
                // marker 10 px right of centre while text lies above.
                if (textView.canScrollDown()) {
                    GameUtil.drawImage(graphics, GameUtil.loadImage("/xx.png"), (width >> 1) - 10, height - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (textView.canScrollUp()) {
                    GameUtil.drawImage(graphics, GameUtil.loadImage("/ss.png"), (width >> 1) + 10, height - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                drawSoftKeys(graphics, (byte) -1, (byte) 1);
                return;
            case 7:
                drawBackground(graphics);
                GameUtil.drawImage(graphics, GameUtil.loadImage("/sound.png"), width >> 1, 100, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(graphics, (byte) 3, (byte) 4);
                return;
            case 13: {
                image = GameUtil.loadImage("/zairubg.png");
                GameUtil.drawImage(graphics, image, 0, 0, 0);
                Image loading = GameUtil.loadImage("/process.png");
                // /process.png stacks the empty bar in its lower half and the full bar in its
                // upper half; the empty half is drawn at full width, then the full half is cut to
                // the progress. Example: with a bar 200 px wide at progress 35, 35 * 200 / 100 =
                // 70 px are filled.
                int half = loading.getHeight() / 2;
                int barWidth = loading.getWidth();
                int left = (width - barWidth) / 2;
                int top = 130;
                GameUtil.drawRegion(graphics, loading, 0, half, barWidth, half, 0, left, top, 0);
                GameUtil.drawRegion(graphics, loading, 0, 0, loadProgress * barWidth / 100, half, 0, left, top, 0);
                break;
            }
            case 14:
                drawPause(graphics);
                return;
            case 15: {
                drawBackground(graphics);
                int x = width >> 1;
                int y = 45;
                GameUtil.drawImage(graphics, ImageLoader.load("/paihang.png"), x, y, Graphics.TOP | Graphics.HCENTER);
                y += 73;
                x += 23;
                // Only the first three top scores are shown, from y = 118 down in 29 px steps, 23
                // px right of centre.
                int[] scores = progress.getTopScores();
                for (int i = 0; i < 3; i++) {
                    GameUtil.drawNumber(graphics, ImageLoader.load("/num1.png"), false, scores[i], x, y, Graphics.VCENTER | Graphics.HCENTER);
                    y += 29;
                }
                drawSoftKeys(graphics, (byte) -1, (byte) 1);
                return;
            }
            case 16:
                drawGates(graphics);
                return;
            case 21: {
                // drawPause draws the board, and over it the soft key hints or game-over text for
                // the current pause state; the board is then drawn again with effects and the
                // result image over it.
                drawPause(graphics);
                board.paint(graphics);
                EffectLayer.paint(graphics);
                int x = context.getCenterX();
                int y = (height >> 1) - 10;
                // result 1 selects /shibai.png and 0 selects /shengli.png; -1 draws no result
                // image.
                if (result == 1) {
                    GameUtil.drawImage(graphics, ImageLoader.load("/shibai.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
                } else if (result == 0) {
                    GameUtil.drawImage(graphics, ImageLoader.load("/shengli.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
                }
                y += 40;
                if (getSubmitState() != 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("按5键  提交成绩", x, y + 50, Graphics.TOP | Graphics.HCENTER);
                }
                // Submit state 2 shows the waiting text; 1 and 0 show their messages with only the
                // right soft key; any other value keeps the result screen's own soft keys.
                if (getSubmitState() == 2) {
                    EffectLayer.paint(graphics);
                    graphics.setColor(0xff0000);
                    graphics.drawString("请稍后正在提交成绩", x, y + 30, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                if (getSubmitState() == 1) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("提交失败！", x, y + 35, Graphics.TOP | Graphics.HCENTER);
                    drawSoftKeys(graphics, (byte) -1, (byte) 1);
                    break;
                }
                if (getSubmitState() == 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawString("提交成功！", x, y + 35, Graphics.TOP | Graphics.HCENTER);
                    drawSoftKeys(graphics, (byte) -1, (byte) 1);
                    break;
                }
                drawSoftKeys(graphics, (byte) 6, (byte) 1);
                return;
            }
            case 101:
                GameUtil.drawImage(graphics, ImageLoader.load("/commbg.png"), 0, 0, 0);
                if (board.getMode() == 0) {
                    // Level mode shows the intro image named after the one-based level, so level 0
                    // loads /dialog/1.png; challenge mode always shows /dialog/jq1.png.
                    GameUtil.drawImage(graphics, ImageLoader.load(new StringBuffer().append("/dialog/").append(board.getLevel() + 1).append(".png").toString()), width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    GameUtil.drawImage(graphics, ImageLoader.load("/dialog/jq1.png"), width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }
                drawSoftKeys(graphics, (byte) 6, (byte) -1);
                return;
            default:
                break;
        }
    }

    private void drawGates(Graphics graphics) {
        int[] gateStates;
        GameUtil.drawImage(graphics, GameUtil.loadImage("/gatebg.png"), 0, 0, 0);
        GameUtil.drawImage(graphics, ImageLoader.load("/guanka.png"), width >> 1, 15, Graphics.VCENTER | Graphics.HCENTER);
        // draw grids: 4 columns, 3 rows
        // Cell size is the screen minus fixed margins of 11 px on each side and 45 px top and 50
        // px bottom, split into 4 columns and 3 rows. At 240x320 a cell is 54x75 and the first
        // centre is (38, 82).
        int boardWidth = (width - 11 - 11) / 4;
        int boardHeight = (height - 45 - 50) / 3;

        int startX = 11 + boardWidth / 2;
        int startY = 45 + boardHeight / 2;

        int x = startX;
        int y = startY;
        int index;
        gateStates = progress.getGateStates();
        int row = 0;
        while (row < 3) {
            int column = 0;
            while (column < 4) {
                // Shifting row left by 2 is row * 4, so index runs 0 to 11 in reading order,
                // matching how handleKey moves gateIndex.
                index = (row << 2) + column;
                // Open gates (state 1) use /gate0.png and all others /gate1.png; the number drawn
                // is one-based.
                GameUtil.drawImage(graphics, gateStates[index] == 1 ? GameUtil.loadImage("/gate0.png") : GameUtil.loadImage("/gate1.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
                GameUtil.drawNumber(graphics, GameUtil.loadImage("/num2.png"), false, index + 1, x, y + 7, Graphics.VCENTER | Graphics.HCENTER);
                if (index == gateIndex) {
                    GameUtil.drawImage(graphics, GameUtil.loadImage("/shouzhi.png"), x + 5, y + 5, 0);
                }
                x += boardWidth;
                ++column;
            }
            x = startX;
            y += boardHeight;
            ++row;
        }
        drawSoftKeys(graphics, (byte) 0, (byte) 1);
    }

    /**
     * Draws the board for state 14 and the result screen, and over it either the pause menu, the
     * pause soft key while a round runs, or the blinking end-of-game hint once the board reports
     * game over.
     */
    private void drawPause(Graphics graphics) {
        board.paint(graphics);
        if (paused) {
            drawMask(graphics);
            int y = 31;
            int x = width >> 1;
            for (int i = 0; i < pauseItems.length; i++) {
                int index = pauseItems[i];
                boolean selected = i == pauseIndex;

                Image frames = GameUtil.loadImage("/pause.png");
                // /pause.png is a grid of 2 columns (normal, highlighted) by 7 rows, one row per
                // pause action; the highlighted column is used for the entry at pauseIndex.
                int frameWidth = frames.getWidth() >> 1;
                int frameHeight = frames.getHeight() / 7;

                GameUtil.drawImage(graphics, GameUtil.loadImage("/fontbg.png"), x, y, Graphics.VCENTER | Graphics.HCENTER);
                if (selected) {
                    GameUtil.drawRegion(graphics, frames, frameWidth, index * frameHeight, frameWidth, frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    GameUtil.drawRegion(graphics, frames, 0, index * frameHeight, frameWidth, frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                }
                y += 31;
            }

            drawSoftKeys(graphics, (byte) 0, (byte) 1);
        } else if (!board.isGameOver()) {
            drawSoftKeys(graphics, (byte) 2, (byte) -1);
        } else if (BlinkTimer.isVisible()) {
            graphics.setColor(0xff0000);
            graphics.drawString("按确定键结束游戏", width >> 1, height - 10, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * /menuf.png is split into 10 equal rows and row index is drawn over the text background; used
     * both for the main menu entry and for screen titles.
     */
    private static void drawMenuItem(Graphics graphics, int index, int x, int y) {
        Image background = GameUtil.loadImage("/fontbg.png");
        GameUtil.drawImage(graphics, background, x, y, Graphics.VCENTER | Graphics.HCENTER);
        Image img = GameUtil.loadImage("/menuf.png");
        int frameHeight = img.getHeight() / 10;
        GameUtil.drawRegion(graphics, img, 0, frameHeight * index, img.getWidth(), frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Draws the common background and, for help, about and leaderboard, the title frame of the
     * menu entry that opens that screen: 4, 5 and 2 as in the main menu switch.
     */
    private void drawBackground(Graphics graphics) {
        int title = -1;

        GameUtil.drawImage(graphics, GameUtil.loadImage("/commbg.png"), 0, 0, 0);

        switch (state) {
            case 4:
                title = 4;
                break;
            case 5:
                title = 5;
                break;
            case 15:
                title = 2;
                break;
            default:
                break;
        }
        if (title != -1) {
            drawMenuItem(graphics, title, width >> 1, 15);
        }
    }

    /**
     * Every switch, including re-entering the same state, starts transition effect 3, runs the new
     * state's setup, then calls GameUtil.releaseImages and System.gc.
     */
    public final void changeState(final byte newState) {
        setEffect(Effect.create(3));

        state = newState;
        switch (state) {
            case 3:
                if (helpPanel == null) {
                    helpPanel = new HelpPanel();
                }
                // Entering the main menu also clears the pause flag, so a game left through the
                // pause menu is not resumed by the help or sound screens later.
                helpPanel.init(8);
                setPaused(false);
                break;
            case 4:
                if (textView == null) {
                    textView = new TextView();
                }
                // Help and about share one lazily created TextView, laid out 20 px in from the
                // sides and 40 px from top and bottom, scrolled back to the first line on each
                // entry.
                textView.setContent(context.getHelpText(), context.getFont(), 20, 40, width - 40, height - 80, 0);
                textView.setTopLine(0);
                textView.setCursor(0);
                break;
            case 5:
                if (textView == null) {
                    textView = new TextView();
                }
                textView.setContent(context.getAboutText(), context.getFont(), 20, 40, width - 40, height - 80, 0);
                textView.setTopLine(0);
                textView.setCursor(0);
                break;
            case 13:
                // Restarts the bar at 0 so each load takes the same 20 steps of 5.
                loadProgress = 0;
                break;
            case 14:
                // Entering play through here starts a new round: music stops, the previous result
                // is cleared, the board is prepared for the selected gate and the pause flag is
                // cleared; the direct assignments to state 14 in handleKey avoid all of this.
                AppContext.getSound().stop();
                result = -1;
                board.prepare(gateIndex);
                setPaused(false);
                break;
            default:
                break;
        }
        GameUtil.releaseImages();
        System.gc();
    }

    /**
     * 帧循环操作
     */
    public final void update() {
        {
            if (hasDialog()) {
                return;
            }

            switch (state) {
                case 13:
                    // Each frame adds 5 and passes the new value to board.prepare, so a load gives
                    // the values 5 through 100 and the frame after 100 switches to play.
                    if (loadProgress >= 100) {
                        changeState((byte) 14);
                        return;
                    }
                    board.prepare((loadProgress += 5));
                    break;

                case 14:
                    // While paused the board is frozen but still painted through drawPause.
                    if (!paused) {
                        board.update();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public final boolean canExit() {
        return false;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
        // Every pause or resume opens the pause menu on its first entry.
        pauseIndex = 0;
    }

    /**
     * During active play music stays off whatever the setting; elsewhere the setting turns the
     * looping background music on or off.
     */
    public final void updateMusic(final boolean enabled) {
        if ((state == 14) && !(paused)) {
            AppContext.getSound().stop();
        } else {
            if (enabled) {
                AppContext.getSound().play("/bg.mid", -1);
            } else {
                AppContext.getSound().stop();
            }
        }
    }

    public final void setResult(int result) {
        this.result = result;
        // Level mode records only wins, by unlocking the gate after the current one; challenge
        // mode adds the board score to progress whatever the result.
        if (board.getMode() == 0) {
            // level game: a win unlocks the next gate
            if (result == 0) {
                progress.unlockGate(gateIndex + 1);
            }
        } else {
            progress.addScore(board.getScore());
        }
        // The result is passed on to the board's player after progress has been updated.
        board.player.setResult(result);
    }

    public final int getResult() {
        return result;
    }
}
