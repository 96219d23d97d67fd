package app.input;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * Input data manager
 */
public interface InputManager {

    /**
     * Input data listener
     */
    interface InputListener {
        /**
         * Listen for text changes with a specified identifier
         */
        void onTextChanged(String id);

        /**
         * Listen for image changes with a specified identifier
         */
        void onImageChanged(String id);

        /**
         * Listen for changes in booleans with a specified identifier
         */
        void onBooleanChanged(@NonNull String id, boolean b);
    }

    /**
     * Saves a text input according to the input identifier
     *
     * @param id   text input identifier
     * @param text text saved
     */
    void putText(@NonNull String id, @Nullable String text);

    /**
     * Returns the input text associated with the identifier, if it exists
     *
     * @param id text input identifier
     * @return the text, or null if it does not exist
     */
    @Nullable
    String getText(@NonNull String id);

    /**
     * Saves an image input according to the input identifier
     *
     * @param id  image input identifier
     * @param url image saved
     */
    void putImage(@NonNull String id, @Nullable String url);

    /**
     * Returns the image input associated with the identifier, if it exists
     *
     * @param id image input identifier
     * @return the image, or null if it does not exist
     */
    @Nullable
    String getImage(@NonNull String id);

    /**
     * Saves a boolean  according to the input identifier
     *
     * @param id   identifier of the boolean input
     * @param bool the boolean
     */
    void setBoolean(@NonNull String id, boolean bool);

    /**
     * Returns the boolean associated with the identifier, if it exists
     *
     * @param id boolean input identifier
     * @return the boolean, or false if it does not exist
     */
    boolean getBoolean(@NonNull String id);

    /**
     * Returns the set of text input keys
     *
     * @return the set of keys of the text input map
     */
    @NonNull
    Set<String> getTextKeys();

    /**
     * Add a listener to monitor input data
     *
     * @param inputListener input listener
     */
    void addListener(InputListener inputListener);

    /**
     * Removes a listener from input data
     */
    void removeListener(InputListener inputListener);

}
