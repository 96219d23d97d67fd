/*
 * Push that sends the user to the store for one item. alreadyDone checks that item id against
 * unlocked products and bought in-app purchases. onDoAction logs validate and then opens the store
 * activity on the item, and the stat hooks log validate and click under the push id.
 */
package com.belberio.bassboost.push;

import android.content.Context;

import com.belberio.bassboost.parse.StatsParseFactory;
import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.store.ProductsManager;
import com.belberio.bassboost.ui.utils.ActivityUtils;
import com.belberio.sdk.libappli.stats.StatsManager;

import org.json.JSONObject;

public class PushOpenStore extends com.belberio.sdk.libappli.push.data.PushOpenStore {

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public PushOpenStore(JSONObject jsonObject) {
        super(jsonObject);
    }

    //==============================================================================================
    // Methods
    //==============================================================================================

    // 1- Push launch store
    // ---------------------------------------------------------------------------------------------

    @Override
    protected boolean alreadyDone(Context context) {
        // Both checks run on the same store item id from the push JSON.
        boolean productIsUnlocked = ProductsManager.getInstance().productIsUnlocked(this.getStoreItemId());
        boolean inAppAlreadyBought = InAppsManager.getInstance().inAppsAlreadyBought(this.getStoreItemId());
        // Either source is enough. An item unlocked some other way and one bought as an in-app
        // both count as done, so a push for an owned item reads as complete.
        return productIsUnlocked || inAppAlreadyBought;
    }

    @Override
    protected void onDoAction(Context context) {
        // The validate event is logged before the store launches, so it is recorded even if the
        // launch throws.
        statValidate();
        // Passes the push id, null, false, the store item id and the origin tag storeOpenPushDist,
        // which marks the store visit as coming from a push.
        ActivityUtils.launchStoreActivity(context, this.getId(), null, false, this.getStoreItemId(), "storeOpenPushDist");
    }

    // 2- Stats
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void statValidate() {
        System.out.println("stat click");
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "validate", null, id));
    }

    @Override
    protected void statOpened() {
        System.out.println("stat display");
        StatsManager.getInstance().logEvent(0, 1,
                StatsParseFactory.createExtendedParams("EventId", "click", null, id));
    }
}
