package unnamed;

/**
 * A scene that GameLoop drives: it also takes key bits and hears when the canvas is hidden or shown.
 */
public interface SceneHandler extends Scene {
    void onKeyPressed(int keys);

    boolean acceptsPointer();

    void setActive(boolean active);
}
