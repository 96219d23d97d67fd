/*
 * Plain message push built from JSON by its library parent. Only the validate and opened stat
 * hooks are overridden, and each logs one event keyed by the push id.
 */
package com.belberio.bassboost.push;

import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.sdk.libappli.stats.StatsManager;

import org.json.JSONObject;

public class PushMessage extends com.belberio.sdk.libappli.push.data.PushMessage {

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public PushMessage(JSONObject jsonObject) {
        super(jsonObject);
    }

    //==============================================================================================
    // Methods
    //==============================================================================================

    @Override
    protected void statValidate() {
        System.out.println("stat click");
        // logEvent gets the fixed arguments 0 and 1 plus extended params of EventId, the word
        // validate, null and the inherited id. Events from one push can therefore be grouped by
        // id.
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "validate", null, id));
    }

    @Override
    protected void statOpened() {
        System.out.println("stat display");
        // Opening logs the action word click with the same id, so validate and click can be
        // matched per push.
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "click", null, id));
    }
}
