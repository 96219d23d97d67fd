package com.belberio.sdk.libappli.popup.ratings;

import android.content.Context;

import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.utils.ui.dialog.DialogSchedulerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Allows you to manage the "rating" behavior.
 * You only need to call the {@link #startRatingsProcess(android.content.Context)} method.
 * It acts then in such ways:
 *      - if the user didn't already rate during the session AND he never rated:
 *      - Ask to the user to rate
 *              - If the rating is high (parameterizable):
 *              - Redirect the user to the application page of the store
 *              - else
 *              - Display the support page
 * It uses a {@link DialogSchedulerManager} to show its dialog.
 */
public class RatingsManager implements ISerializable {
    private static final String SERIALIZATION_ID = "RatingsManager";

    private static RatingsManager instance = null;
    private boolean needRatings;
    private float rate;
    private boolean hasAlreadyRatedDuringSession;

    /**
     * The defaults hold only when the saved JSON lacks either key. The instance registers itself
     * with the serialization manager so its state is saved.
     */
    private RatingsManager() {
        //Initialize var
        this.hasAlreadyRatedDuringSession = false;
        this.needRatings = true;
        this.rate = 0;

        //Get serialized info
        JSONObject jsonObject = SerializationManager.getInstance().load(SERIALIZATION_ID);
        this.unserialize(jsonObject);

        //Register to serialization manager
        SerializationManager.getInstance().register(this);
    }

    /**
     * Lazy singleton. release() only drops the reference, so the next getInstance() reloads the
     * saved state and resets the per-session flag.
     */
    public static RatingsManager getInstance() {
        if (instance == null) {
            instance = new RatingsManager();
        }

        return instance;
    }

    /**
     * Release all resources associated.
     */
    public void release() {
        instance = null;
    }

    /**
     * Start a ratings process if we can.
     *
     * @param context
     * @return TRUE if the process was started
     */
    public boolean startRatingsProcess(Context context) {
        boolean isStarted = true;

        // needRatings is persisted and cleared by rate(), so once any rating is given, this
        // returns false in every later session.
        if (!hasAlreadyRatedDuringSession && needRatings) {
            hasAlreadyRatedDuringSession = true;

            // Only registers the params; the dialog is shown whenever the scheduler decides.
            RatingDialogParams ratingDialogParams = new RatingDialogParams(5, 4.0f);

            DialogSchedulerManager.getInstance().register(ratingDialogParams);
        } else {
            isStarted = false;
        }

        return isStarted;
    }

    /**
     * Saving right away keeps needRatings false even if the process ends before any later save.
     */
    public void rate(float rate) {
        needRatings = false;
        this.rate = rate;
        SerializationManager.getInstance().save(SERIALIZATION_ID);
    }

    @Override public String getSerializationId() {
        return SERIALIZATION_ID;
    }

    @Override public JSONObject serialize() {
        JSONObject jsonObject = new JSONObject();

        //Put data to jsonObject else jsonObject is set to null
        try {
            jsonObject.put("rate", this.rate);
            jsonObject.put("needRatings", this.needRatings);
        } catch (JSONException e) {
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override public void unserialize(JSONObject jsonObject) {
        //Check if json contains data else keep the default values
        if (jsonObject != null && jsonObject.has("rate") && jsonObject.has("needRatings")) {
            try {
                //Get data from jsonObject
                this.rate = (float) jsonObject.getDouble("rate");
                this.needRatings = jsonObject.getBoolean("needRatings");
            } catch (JSONException e) {
                //Do nothing
            }
        }
    }
}
