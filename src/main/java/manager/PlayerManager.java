package manager;

import android.content.Context;

import com.belberio.player.library.logic.model.Player;
import com.belberio.player.library.logic.utils.RemotePlayerUtils;
import com.belberio.player.library.logic.utils.SharedPreferencesPlayerManager;

/**
 * The player state: the last player that broadcast (kept in preferences too) and whether music
 * plays (state 1) or not (state 0), with the state before.
 */
public final class PlayerManager {

    private static PlayerManager instance;

    private final Context context;

    private Player lastPlayer;

    private int state;

    private int previousState;

    private PlayerManager(Context context) {
        this.context = context;
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the state from the audio system: 1 while a player plays music, 0 otherwise.
     */
    public void updateState() {
        previousState = state;
        state = RemotePlayerUtils.isPlayerActive(context) ? 1 : 0;
    }

    public int getState() {
        return state;
    }

    public int getPreviousState() {
        return previousState;
    }

    /**
     * @return the last player that broadcast, or the one stored in preferences before it.
     */
    public Player getLastPlayer() {
        if (lastPlayer == null) {
            lastPlayer = SharedPreferencesPlayerManager.getInstance(context).getPlayerData();
        }
        return lastPlayer;
    }

    public void setLastPlayer(Player player) {
        lastPlayer = player;
        SharedPreferencesPlayerManager.getInstance(context).savePlayerData(player);
        updateState();
    }
}
