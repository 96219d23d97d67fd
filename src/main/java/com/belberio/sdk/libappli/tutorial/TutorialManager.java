package com.belberio.sdk.libappli.tutorial;

import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager to manage the tutorial feature (which displays tutorials).
 * To propose a tutorial, a factory must first be defined in method init()
 *
 */
public class TutorialManager implements ISerializable {

    /**
     * The same key is used to load and to save this manager's data.
     */
    public static final String SERIALIZATION_ID = "TutorialManager";

    /** Controller is a singleton */
    private static TutorialManager instance = null;

    private TutorialFactory tutorialFactory;
    private boolean needToDisplayTutorialGeneral = true;

    /**
     * Method getting the unique instance of the TutorialManager.
     * Creates the instance if not created
     *
     * @return the unique instance of the Manager
     */
    public static TutorialManager getInstance() {
        // Created lazily. After release(), the next call builds a new manager, which reloads the
        // saved flag.
        if (instance == null) {
            instance = new TutorialManager();
        }

        return instance;
    }

    private TutorialManager() {
        // Without a SerializationManager the flag stays true and this instance is never
        // registered, so it is not saved.
        if (SerializationManager.hasInstance()) {
            // Restores the needToDisplayTutorialGeneral boolean serialized during a previous execution, if any.
            JSONObject serializedData = SerializationManager.getInstance().load(TutorialManager.SERIALIZATION_ID);
            unserialize(serializedData);

            // Registers to serialization so that the boolean gets saved.
            SerializationManager.getInstance().register(this);
        }
    }

    /**
     * Method initializing the TutorialManager with the factory to create tutorials
     *
     * @param tutorialFactory: the factory which will create the different types of tutorial
     */
    public void init(TutorialFactory tutorialFactory) {
        // Must be called before createTutorial, which calls the factory directly.
        this.tutorialFactory = tutorialFactory;
    }

    /**
     * Method creating the list of TutorialSlide thanks to the factory created at initialization
     *
     * @param tutorialId: id for the created tutorial
     * @return the list of TutorialSlide ; the list must NOT be empty
     */
    public List<TutorialSlide> createTutorial(int tutorialId) {
        // Throws NullPointerException if init was never called.
        return tutorialFactory.createTutorial(tutorialId);
    }

    /**
     * Method to display the tutorial
     *
     * @param context: application context
     * @param tutorialId: id of the tutorial to display
     */
    public void displayTutorial(Context context, int tutorialId) {
        Intent tutorialIntent = new Intent(context, TutorialActivity.class);
        tutorialIntent.putExtra(TutorialActivity.TUTORIAL_EXTRAS_KEY_TUTORIAL_ID, tutorialId);
        context.startActivity(tutorialIntent);

        // The flag is only cleared here, not saved. TutorialActivity saves it in onCreate.
        needToDisplayTutorialGeneral = false;
    }

    /**
     * Method called at the end of a custom tutorial to set the tutorial as already seen
     * It is NOT called in the generic method displayTutorial
     */
    public void displayCustomTutorial() {
        needToDisplayTutorialGeneral = false;
        // Unlike displayTutorial, this saves at once, since no TutorialActivity is started to do
        // it.
        SerializationManager.getInstance().save(TutorialManager.SERIALIZATION_ID);
    }

    /**
     * Method setting to null all instances in the tutorial permitting to free memory
     */
    public void release() {
        // Only clears the static reference.
        instance = null;
    }

    /**
     * Method telling is the application needs to display the general tutorial or not.
     * By default, the general tutorial will be considered as not already seen (meaning TutorialMAnager.needToDisplayTutorialGeneral() = true).
     * @return True if the general tutorial has to be displayed. False otherwise.
     */
    public boolean needToDisplayTutorialGeneral() {
        return needToDisplayTutorialGeneral;
    }

    @Override
    public String getSerializationId() {
        return TutorialManager.SERIALIZATION_ID;
    }

    @Override
    public JSONObject serialize() {
        JSONObject result = new JSONObject();

        try {
            result.put("needToDisplayTutorialGeneral", needToDisplayTutorialGeneral);
        } catch (JSONException e) {
            // On failure this returns null rather than a partial object.
            result = null;
        }

        return result;
    }

    @Override
    public void unserialize(JSONObject serialized) {
        // Missing data, a missing key or a non-boolean value all leave the current value, which
        // defaults to true.
        if (serialized != null) {
            if (serialized.has("needToDisplayTutorialGeneral")) {
                try {
                    needToDisplayTutorialGeneral = serialized.getBoolean("needToDisplayTutorialGeneral");
                } catch (JSONException ignore) {}
            }
        }
    }
}
