/*
 * Stores text and image inputs as two string maps. Each map is saved as one JSON object string
 * under its own preferences key and is loaded lazily on first access. Boolean inputs live only in
 * memory and are lost with the instance. Every put or set updates its map, writes text and image
 * maps back with apply(), and then tells each registered listener the changed id.
 */
package app.input;

import notification.Preconditions2;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class SharedPreferencesInputManager implements InputManager {

    private final SharedPreferences preferences;
    private final Set<InputListener> listeners = new HashSet<>();

    /**
     * A null map means it has not been loaded yet. Once filled it is never reloaded, so writes to
     * the same file made through another instance are not seen.
     */
    private Map<String, String> imageMap = null;
    private Map<String, String> textMap = null;
    /**
     * This map is never persisted; every instance starts with all booleans false.
     */
    private final Map<String, Boolean> booleanMap = new HashMap<>();

    SharedPreferencesInputManager(SharedPreferences preferences) {
        Preconditions2.checkNotNull(preferences);

        this.preferences = preferences;
    }

    private void loadImageMap() {
        if (imageMap == null) {
            // The "{}" default turns a missing key into an empty map. If the stored string fails
            // to parse, the exception is swallowed and imageMap stays null.
            final String ds = preferences.getString("dynamic_screen_screen_input_manager_input_image", "{}");
            try {
                JSONObject jsonObject = new JSONObject(ds);
                // The map is created only after the JSON parses, so a parse failure leaves it
                // null.
                imageMap = new HashMap<>();
                for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
                    String k = i.next();
                    imageMap.put(k, jsonObject.getString(k));
                }
            } catch (JSONException ignored) {
                // ignored
            }
        }
    }

    private void loadTextMap() {
        if (textMap == null) {
            final String ds = preferences.getString("dynamic_screen_screen_input_manager_input_text", "{}");

            try {
                JSONObject jsonObject = new JSONObject(ds);
                textMap = new HashMap<>();
                for (Iterator<String> i = jsonObject.keys(); i.hasNext(); ) {
                    final String k = i.next();
                    textMap.put(k, jsonObject.getString(k));
                }
            } catch (JSONException ignored) {
                // ignored
            }
        }
    }

    private void saveImageMap() {
        // Callers must load the map first; putImage always does this before saving.
        if (imageMap == null) throw new IllegalStateException("InputImageMap is not initialized");
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> e : imageMap.entrySet()) {
            try {
                // Values are never null here, because putImage and putText remove the entry
                // instead of storing null.
                jsonObject.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // ignored
            }
        }
        // The whole map is rewritten on each call; for example, adding a fourth image writes all
        // four entries. apply() commits asynchronously.
        preferences.edit().putString("dynamic_screen_screen_input_manager_input_image", jsonObject.toString()).apply();
    }

    private void saveTextMap() {
        if (textMap == null) throw new IllegalStateException("InputTextMap is not initialized");

        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> e : textMap.entrySet()) {
            try {
                jsonObject.put(e.getKey(), e.getValue());
            } catch (JSONException ignored) {
                // ignored
            }
        }
        preferences.edit().putString("dynamic_screen_screen_input_manager_input_text", jsonObject.toString()).apply();
    }

    @Override
    @Nullable
    public String getText(@NonNull String id) {
        loadTextMap();
        return textMap.get(id);
    }

    @Override
    public boolean getBoolean(@NonNull String id) {
        // The containsKey check avoids unboxing null, so unknown ids read as false.
        return booleanMap.containsKey(id) && booleanMap.get(id);
    }

    @NonNull
    @Override
    public Set<String> getTextKeys() {
        loadTextMap();
        // This returns the cache's live key set: later puts change it, and removing from it drops
        // cached entries without saving them.
        return textMap.keySet();
    }

    @Override
    public void setBoolean(@NonNull String id, boolean b) {
        // Listeners are notified even when the value is unchanged.
        booleanMap.put(id, b);
        for (InputListener listener : listeners) {
            listener.onBooleanChanged(id, b);
        }
    }

    @Override
    public void putText(@NonNull String id, @Nullable String text) {
        loadTextMap();
        // Storing null removes the entry, so getText then returns null, exactly as for an id that
        // was never set.
        if (text == null) {
            textMap.remove(id);
        } else {
            textMap.put(id, text);
        }
        saveTextMap();

        // Listeners run after the save has been queued, so they read the new value.
        for (InputListener listener : listeners) {
            listener.onTextChanged(id);
        }
    }

    @Override
    public void putImage(@NonNull String id, @Nullable String url) {
        loadImageMap();
        if (url == null) {
            imageMap.remove(id);
        } else {
            imageMap.put(id, url);
        }
        saveImageMap();

        for (InputListener listener : listeners) {
            listener.onImageChanged(id);
        }
    }

    @Override
    @Nullable
    public String getImage(@NonNull String id) {
        loadImageMap();
        return imageMap.get(id);
    }

    @Override
    public void addListener(InputListener inputListener) {
        // Because this is a HashSet, adding the same listener twice still notifies it once, and
        // the notification order is unspecified.
        listeners.add(inputListener);
    }

    @Override
    public void removeListener(InputListener inputListener) {
        listeners.remove(inputListener);
    }
}
