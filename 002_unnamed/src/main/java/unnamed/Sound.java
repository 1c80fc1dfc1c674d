package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music through MMAPI. Where the device has no sound, play does nothing.
 */
public final class Sound {
    private boolean enabled = true;
    private Player player;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /** Plays a MIDI resource loopCount times; -1 loops forever. */
    public final void play(String resource, int loopCount) {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
            player.setLoopCount(loopCount);
            player.start();
        } catch (Throwable e) {
            player = null;
        }
    }

    public final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
