/*
 * Drives the one GameScreen that the headless MIDlet built, one key mask per frame, and checks
 * states, dialogs, race results, stored progress, sound, help scrolling, the pause menu and the
 * online calls. Each key call draws, updates and then presses, so a key acts on the following
 * update. The screen is started once and shared, so each test forces its own starting state, often
 * through Suite.field, rather than relying on test order.
 */
package com.valroto.swim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.AppContext;
import unnamed.Suite;
import unnamed.TextView;

/**
 * The jobs of GameScreen, on the screen that the suite's MIDlet runs, key masks as GameLoop hands them on.
 */
public final class GameScreenTest {
    static final int UP = 1024;
    static final int DOWN = 2048;
    static final int LEFT = 4096;
    static final int RIGHT = 8192;
    static final int OK = 16384;
    static final int SOFT_LEFT = 32768;
    static final int SOFT_RIGHT = 65536;
    static final int KEY_5 = 32;
    private static GameScreen screen;

    @BeforeClass
    public static void startSuite() throws Exception {
        screen = (GameScreen) Suite.start();
    }

    private static int state() {
        return Suite.state(screen);
    }

    private static void key(int keys) {
        Suite.frame(screen, keys);
    }

    private static void menu(int item) throws Exception {
        // Sets state 3 directly and then menuIndex, so the next OK acts on that item.
        screen.changeState((byte) 3);
        Suite.field(screen, "menuIndex", Integer.valueOf(item));
    }

    private static BoardView board() throws Exception {
        return (BoardView) Suite.field(screen, "board", null);
    }

    private static int distance() throws Exception {
        return ((Integer) Suite.field(board(), "distance", null)).intValue();
    }

    /** The gate grid at gate 0. */
    private static void gates() throws Exception {
        menu(0);
        key(OK);
        // Forced to 0 after entering the grid, since an earlier test may have left it elsewhere.
        Suite.field(screen, "gateIndex", Integer.valueOf(0));
    }

    /** From the intro: the loading bar, then the race. */
    private static void play() {
        assertEquals(101, state());
        key(SOFT_LEFT);
        while (state() == 13) {
            key(0);
        }
        assertEquals(14, state());
    }

    /** Strokes, left and right in turn or the left only, until the race ends. */
    private static void race(boolean alternate) throws Exception {
        for (int i = 0; !board().isGameOver(); i++) {
            // Odd frames press RIGHT only when alternate is true; otherwise every frame is LEFT.
            key(alternate && i % 2 == 1 ? RIGHT : LEFT);
        }
    }

    @Test
    public void mainMenuWrapsBothWays() throws Exception {
        menu(0);
        // LEFT from item 0 wraps to the last item, whose OK opens a dialog that the right soft key
        // dismisses; RIGHT then wraps back to item 0.
        key(LEFT);
        key(OK);
        assertTrue(screen.hasDialog());
        key(SOFT_RIGHT);
        assertFalse(screen.hasDialog());
        assertEquals(3, state());
        key(RIGHT);
        key(OK);
        assertEquals(16, state());
    }

    @Test
    public void levelGameWonOpensTheNextGate() throws Exception {
        gates();
        // UP moves to a gate the test expects still locked, so OK shows a message that OK closes
        // without leaving state 16.
        key(UP);
        key(OK);
        assertTrue(screen.hasDialog());
        key(OK);
        assertFalse(screen.hasDialog());
        assertEquals(16, state());
        key(DOWN);
        key(OK);
        play();
        race(true);
        assertEquals(0, screen.getResult());
        key(OK);
        assertEquals(21, state());
        key(SOFT_RIGHT);
        assertEquals(16, state());
        // The won race opened gate 1, so RIGHT then OK now leaves the grid.
        key(RIGHT);
        key(OK);
        assertEquals(101, state());
    }

    @Test
    public void strokesOnOneSideOnlyLoseTheGate() throws Exception {
        gates();
        key(OK);
        play();
        // handleKey adds speed only on a change of side, so only the first LEFT counts. The 20 mm
        // per frame then decays as 20, 18, 16, 15 and on down to 0, about 174 mm in all, which is
        // under one metre.
        race(false);
        assertEquals(1, screen.getResult());
        assertEquals(0, board().getScore());
    }

    @Test
    public void challengeScoresTheMetresIntoTheTopThree() throws Exception {
        menu(1);
        key(OK);
        play();
        race(true);
        assertEquals(0, screen.getResult());
        int score = board().getScore();
        // Result 0 in challenge mode needs a score above the old best, so this run now heads the
        // list.
        assertEquals(score, GameProgress.getInstance().getTopScores()[0]);
        key(OK);
        key(SOFT_RIGHT);
        assertEquals(15, state());
        menu(1);
        key(OK);
        play();
        race(false);
        // A score of 0 is not above the best, so this run loses.
        assertEquals(1, screen.getResult());
    }

    @Test
    public void progressKeepsGatesAndTopScoresInTheStore() {
        GameProgress progress = GameProgress.getInstance();
        // 12 is past the last gate and changes nothing.
        progress.unlockGate(12);
        progress.unlockGate(11);
        int best = progress.getTopScores()[0];
        progress.addScore(best + 1);
        progress.addScore(best + 3);
        // From best b the list takes b+1 first, then b+3 on top, then b+2 between them, ending as
        // b+3, b+2, b+1.
        progress.addScore(best + 2);
        progress.getGateStates()[11] = 0;
        progress.getTopScores()[0] = 0;
        progress.load();
        assertEquals(1, progress.getGateStates()[11]);
        assertEquals(best + 3, progress.getTopScores()[0]);
        assertEquals(best + 2, progress.getTopScores()[1]);
        assertEquals(best + 1, progress.getTopScores()[2]);
    }

    @Test
    public void soundTurnsOffAndOn() throws Exception {
        menu(6);
        key(OK);
        assertEquals(7, state());
        // The right soft key turns sound off and the left turns it on, each ending in state 3.
        key(SOFT_RIGHT);
        assertFalse(AppContext.getSound().isEnabled());
        assertEquals(3, state());
        menu(6);
        key(OK);
        key(SOFT_LEFT);
        assertTrue(AppContext.getSound().isEnabled());
        assertEquals(3, state());
    }

    @Test
    public void helpScrollsLineByLineAndAboutOpens() throws Exception {
        menu(7);
        key(OK);
        assertEquals(4, state());
        TextView text = Suite.text(screen);
        // Forty short lines overflow the help box whatever fonts the machine has.
        StringBuffer lines = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            lines.append(i).append('\n');
        }
        text.setContent(lines.toString(), AppContext.getInstance().getFont(), 20, 40, 200, 240, 0);
        assertTrue(text.canScrollDown());
        while (text.canScrollDown()) {
            // Each DOWN scrolls until the end; a single UP then leaves room below again.
            key(DOWN);
        }
        key(UP);
        assertTrue(text.canScrollDown());
        key(SOFT_RIGHT);
        assertEquals(3, state());
        menu(7);
        key(OK);
        assertFalse(text.canScrollUp());
        menu(8);
        key(OK);
        assertEquals(5, state());
        key(SOFT_RIGHT);
        assertEquals(3, state());
    }

    @Test
    public void pauseMenuReturnsToTheRaceWhereItWas() throws Exception {
        gates();
        key(OK);
        play();
        for (int i = 0; i < 20; i++) {
            key(i % 2 == 0 ? LEFT : RIGHT);
        }
        // The left soft key pauses the race; the distance read here must not move while paused.
        key(SOFT_LEFT);
        int swum = distance();
        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        // Five DOWNs and OK reach help; the right soft key returns to the pause menu, and UP then
        // OK reaches the sound screen.
        key(OK);
        assertEquals(4, state());
        key(SOFT_RIGHT);
        key(UP);
        key(OK);
        assertEquals(7, state());
        key(SOFT_LEFT);
        assertEquals(14, state());
        assertEquals(swum, distance());
        for (int i = 0; i < 4; i++) {
            key(UP);
        }
        key(OK);
        key(0);
        assertTrue(distance() > swum);
        key(SOFT_LEFT);
        key(DOWN);
        key(OK);
        // Dismissing this dialog with the right soft key keeps the distance; the two OKs after it
        // are expected to restart the race from 0.
        key(SOFT_RIGHT);
        assertTrue(distance() > swum);
        key(OK);
        key(OK);
        assertEquals(0, distance());
        key(SOFT_LEFT);
        key(UP);
        key(OK);
        key(OK);
        assertEquals(3, state());
    }

    private static int submitted() throws InterruptedException {
        // Waits up to 100 times 50 ms, about five seconds, while the state is still 2.
        for (int i = 0; i < 100 && screen.getSubmitState() == 2; i++) {
            Thread.sleep(50);
        }
        return screen.getSubmitState();
    }

    @Test
    public void connectAndScoreReachTheServiceOrFailWithoutIt() throws Exception {
        final Vector requests = new Vector();
        // The assertions need the service to send its requests to this local port; each request
        // path is recorded in order.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8090), 0);
        server.createContext("/", exchange -> {
            requests.addElement(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            screen.changeState((byte) 2);
            // The prompt's OK starts the connect on its own thread, hence the polling below.
            screen.promptNetwork(0);
            key(OK);
            for (int i = 0; i < 100 && !screen.isConnected(); i++) {
                Thread.sleep(50);
            }
            assertTrue(screen.isConnected());
            assertEquals("/connect?game=10997&app=YOUR_APP_ID&key=YOUR_APP_KEY&channel=1&version=100&jump=0", requests.elementAt(0));
            screen.changeState((byte) 21);
            Suite.field(screen, "gateIndex", Integer.valueOf(0));
            Suite.field(board(), "distance", Integer.valueOf(150000));
            // 150000 mm is 150 metres, the score the request must carry.
            key(KEY_5);
            assertEquals(0, submitted());
            assertEquals("/score?game=10997&app=YOUR_APP_ID&key=YOUR_APP_KEY&channel=1&version=100&score=150&extra=0", requests.elementAt(1));
            key(SOFT_RIGHT);
            assertEquals(-1, screen.getSubmitState());
        } finally {
            server.stop(0);
        }
        key(KEY_5);
        // With the server stopped, the same submission ends in 1.
        assertEquals(1, submitted());
        key(SOFT_RIGHT);
        assertEquals(-1, screen.getSubmitState());
    }
}
