package unnamed;

public final class Tools {
    /** How far, in pixels on each axis, the pointer may move before a press becomes a drag. */
    private static final int NEAR = 8;

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static boolean isNear(int x, int y, int x2, int y2) {
        return Math.abs(x - x2) <= NEAR && Math.abs(y - y2) <= NEAR;
    }
}
