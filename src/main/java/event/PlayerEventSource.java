package event;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners that the music-player receivers tell of a change of the player state.
 */
public final class PlayerEventSource {

    private static PlayerEventSource instance;

    private final List<PlayerEventListener> listeners = new ArrayList<>();

    private PlayerEventSource() {
    }

    public static synchronized PlayerEventSource getInstance() {
        if (instance == null) {
            instance = new PlayerEventSource();
        }
        return instance;
    }

    /**
     * The live list: listeners are added to and removed from it directly.
     */
    public List<PlayerEventListener> getListeners() {
        return listeners;
    }

    public interface PlayerEventListener {

        /**
         * @param state         the state of {@link manager.PlayerManager} (1 while music plays, else 0).
         * @param previousState the state before it.
         * @param playing       whether the broadcast that caused the call said the player plays.
         */
        void onStateChanged(int state, int previousState, boolean playing);
    }
}
