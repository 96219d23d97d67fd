/*
 * Start-screen helper that owns an in-app billing IabHelper and the menu handling. The constructor
 * binds the helper to the application context. onCreate refreshes the store's discount info and
 * starts billing setup, and on success it queries inventory for every SKU the Store reports.
 * onDestroy disposes of the helper and clears it. Calls must follow that order, since setup and
 * querying need a live helper.
 */
package com.belberio.bassboost.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.belberio.bassboost.R;
import com.belberio.bassboost.store.Store;

public class MainActivityFlavor {

    private IabHelper mHelper;
    private Context mContext;

    public MainActivityFlavor(StartActivity context) {

        // The application context is used for the helper and Store lookups, so they are bound to a
        // context that outlives this activity.
        Context applicationContext = context.getApplicationContext();
        mContext = applicationContext;
        mHelper = new IabHelper(applicationContext, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
    }

    public void onCreate() {

        // Update discount info
        Store.getInstance(mContext).updateInAppDiscount();

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // mHelper is checked again because setup finishes asynchronously and onDestroy may
                // have cleared it in between. Query results go to the Store's inventory listener.
                if (result.isSuccess() && mHelper != null) {

                    mHelper.queryInventoryAsync(Store.getInstance(mContext).getAllSkus(), Store.getInstance(mContext).getInventoryListener());
                }
            }
        });
    }

    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Hides the store item when the menu contains it; a menu without that id is left unchanged.
     */
    public void updateMenuIcon(Menu menu) {

        MenuItem item = menu.findItem(R.id.action_no_pub);
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * Returns true only for the color item. The store item launches StoreActivity but still
     * returns false, as does any other id.
     */
    public boolean onOptionsItemSelected(Context fragmentActivityCompat, int id) {
        // store
        if (id == R.id.action_no_pub) {
            StoreActivity.startFromLeftMenu(fragmentActivityCompat);
            return false;
        }

        if (id == R.id.action_color) {
            Intent intent = new Intent(fragmentActivityCompat, ColorSelectionActivity.class);
            fragmentActivityCompat.startActivity(intent);
            return true;
        }

        return false;
    }
}
