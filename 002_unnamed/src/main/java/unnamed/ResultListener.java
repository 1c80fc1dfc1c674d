/*
 * Callback that a TextInputScreen hands itself and a state byte to.
 */
package unnamed;

public interface ResultListener {
    void onResult(TextInputScreen screen, byte state);
}
