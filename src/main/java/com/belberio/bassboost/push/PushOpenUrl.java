/*
 * Push that opens a URL. The opening itself is left to the library parent, since onDoAction is not
 * overridden here. alreadyDone always returns false, and the two stat hooks each log one event
 * tied to the push id.
 */
package com.belberio.bassboost.push;

import android.content.Context;

import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.sdk.libappli.stats.StatsManager;

import org.json.JSONObject;

public class PushOpenUrl extends com.belberio.sdk.libappli.push.data.PushOpenUrl {

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public PushOpenUrl(JSONObject jsonObject) {
        super(jsonObject);
    }

    //==============================================================================================
    // Methods
    //==============================================================================================

    // 1- Push open url
    // ---------------------------------------------------------------------------------------------

    @Override
    protected boolean alreadyDone(Context context) {
        // Always false: visiting a URL leaves no local trace here that could mark the push as
        // handled.
        return false;
    }

    // 2- Stats
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void statValidate() {
        System.out.println("stat click");
        // Logs the word validate with null and the push id in the extended params, using the fixed
        // arguments 0 and 1.
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "validate", null, id));
    }

    @Override
    protected void statOpened() {
        System.out.println("stat display");
        // Opening logs the word click under the same id, so the two events of one push can be
        // paired.
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "click", null, id));
    }
}
