/*
 * Store screen that shows the price of one in-app product and starts its purchase through
 * InAppsManager. When a discounted or specifically requested product applies, it also shows the
 * regular price and a discount badge. Launch extras read in onCreate choose the product and carry
 * splash, push and source ids into each purchase call. onCreate sets currentInApp through
 * updatePrices, so the buy button relies on that having run first. The activity receives purchase
 * results as OnIabInteractionListener, and it stays registered with UIManager from onCreate to
 * onDestroy so destroyActivity can close it from outside.
 */
package com.belberio.bassboost.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belberio.bassboost.R;
import com.belberio.bassboost.store.InApp;
import com.belberio.bassboost.store.InAppsManager;
import com.belberio.bassboost.store.OnIabInteractionListener;
import com.belberio.bassboost.ui.dialog.GeneralDialog;
import com.belberio.bassboost.ui.dialog.OnGeneralDialogButtonClickListener;
import com.belberio.sdk.libappli.activities.IActivityManaged;
import com.belberio.sdk.libappli.activities.UIManager;

public class StoreActivity extends Activity implements IActivityManaged,
        OnIabInteractionListener
{
    /**
     * Intent extra keys. ActivityUtils.launchStoreActivity fills them in and onCreate reads them
     * back.
     */
    public final static String KEY_HAS_TO_PURCHASE_DIRECTLY   = "hasToPurchaseDirectly";


    public final static String KEY_IN_APP_ID_TO_PURCHASE      = "inAppIdToPurchase";
    public final static String KEY_SPLASH_ID                  = "splashId";
    public final static String KEY_PUSH_ID                    = "pushId";
    public final static String KEY_SOURCE_ID                  = "sourceId";


    /**
     * Product the buy button purchases; only updatePrices sets it.
     */
    private InApp               currentInApp              = null;

    /**
     * When true and inAppIdToPurchase is set, onResume starts the purchase without waiting for a
     * tap.
     */
    private boolean             hasToPurchaseDirectly     = false;
    private String              inAppIdToPurchase         = null;
    private String              splashId                  = null;
    private String              pushId                    = null;
    private String              sourceId                  = null;

    private View                storeDiscountContainer    = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);

        final Button btBuy = (Button) findViewById(R.id.buttonBuy);
        btBuy.setOnClickListener(new OnBuyClickListener());

        storeDiscountContainer = findViewById(R.id.store_discount_container);

        final Intent intent = getIntent();
        // Each extra is read only if present, so missing keys keep the field defaults of false and
        // null.
        if (intent != null)
        {
            if (intent.hasExtra(KEY_HAS_TO_PURCHASE_DIRECTLY))
            {
                hasToPurchaseDirectly = intent.getBooleanExtra(
                        KEY_HAS_TO_PURCHASE_DIRECTLY, false);
            }
            if (intent.hasExtra(KEY_IN_APP_ID_TO_PURCHASE))
            {
                inAppIdToPurchase = intent
                        .getStringExtra(KEY_IN_APP_ID_TO_PURCHASE);
            }
            if (intent.hasExtra(KEY_SPLASH_ID))
            {
                splashId = intent.getStringExtra(KEY_SPLASH_ID);
            }
            if (intent.hasExtra(KEY_PUSH_ID))
            {
                pushId = intent.getStringExtra(KEY_PUSH_ID);
            }
            if (intent.hasExtra(KEY_SOURCE_ID))
            {
                sourceId = intent.getStringExtra(KEY_SOURCE_ID);
            }
        }

        // Runs after the extras are read because a requested product id decides which product is
        // shown.
        updatePrices();

        UIManager.getInstance().register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final InAppsManager iapManager = InAppsManager.getInstance();

        // INVISIBLE hides the badge but keeps its space in the layout.
        if (!iapManager.hasDiscountedInApp() && storeDiscountContainer != null)
        {
            storeDiscountContainer.setVisibility(View.INVISIBLE);
        }

        // Set on every resume so purchase results come back to this activity's callbacks.
        iapManager.setOnIabInteractionListener(this);

        if (hasToPurchaseDirectly && inAppIdToPurchase != null)
        {
            iapManager.startPurchase(this, inAppIdToPurchase, splashId,
                    pushId, sourceId);
            // Clearing both fields makes the direct purchase run once; a later resume will not
            // start it again.
            hasToPurchaseDirectly = false;
            inAppIdToPurchase = null;
        }
    }

    private void updatePrices()
    {
        final InApp normalInApp = InAppsManager.getInstance().getNormalInApp();
        final TextView normalPriceTv = (TextView) findViewById(R.id.normalPrice);
        final TextView currentPriceTv = (TextView) findViewById(R.id.currentPrice);
        // This is the same view onCreate keeps as storeDiscountContainer, cast here to
        // DiscountView so its label can be set.
        final DiscountView discountTv = (DiscountView) findViewById(R.id.store_discount_container);
        String discountStr = "";

        // The discount branch runs when the manager reports a discounted product, or when a
        // requested id resolves to a known product.
        if (InAppsManager.getInstance().hasDiscountedInApp()
                || (inAppIdToPurchase != null && InAppsManager.getInstance()
                        .getInApp(inAppIdToPurchase) != null))
        {
            // A requested product takes precedence over the manager's current product.
            if (inAppIdToPurchase != null)
            {
                currentInApp = InAppsManager.getInstance().getInApp(
                        inAppIdToPurchase);
            }
            else
            {
                currentInApp = InAppsManager.getInstance().getCurrentInApp();
            }
            normalPriceTv.setVisibility(View.VISIBLE);
            // The label is the banner_discount_center string formatted with the product's
            // discount, followed by the banner_discount_center_percent string.
            discountStr = String.format(
                    getResources().getString(R.string.banner_discount_center),
                    currentInApp.getInAppDiscount()) + getResources().getString(
                    R.string.banner_discount_center_percent);
        }
        else
        {
            // Without a discount the normal product is the one bought and its price appears once,
            // so the separate normal-price field is removed from the layout.
            currentInApp = normalInApp;
            normalPriceTv.setVisibility(View.GONE);
        }
        currentPriceTv.setText(currentInApp.getInAppPrice());
        normalPriceTv.setText(normalInApp.getInAppPrice());
        // The label is set to an empty string when there is no discount.
        discountTv.setText(discountStr);
    }

    @Override
    public void onActivityResult(final int requestCode,
            final int resultCode,
            final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets InAppsManager complete purchase flows that return their result to this
        // activity.
        InAppsManager.getInstance().handleActivityResult(requestCode,
                resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the register call in onCreate.
        UIManager.getInstance().unregister(this);
    }

    @Override
    public void destroyActivity()
    {
        // Called through IActivityManaged so UIManager can close the store.
        finish();
    }

    class OnBuyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(final View button)
        {
            launchProcessToBuy();
        }

    }

    private void launchProcessToBuy()
    {
        // Buys whatever updatePrices picked and passes the launch ids along with it.
        InAppsManager.getInstance().startPurchase(this, currentInApp,
                splashId, pushId, sourceId);
    }

    @Override
    public void inAppPurchaseSuccess(final InApp inApp)
    {
        // The success dialog's OK button closes the store.
        GeneralDialog.displayInAppSuccessDialog(StoreActivity.this,
                new OnInAppSuccessDialogOkClickListener());
    }

    @Override
    public void inAppPurchaseFailed()
    {
        // The failure dialog's OK button only dismisses it, so the user stays on the store with
        // the buy button still available.
        GeneralDialog.displayInAppFailureDialog(StoreActivity.this,
                new OnInAppFailureDialogOkClickListener());
    }

    /**
     * Cancelling a purchase leaves the screen as it is.
     */
    @Override
    public void inAppPurchaseCancel()
    {
    }

    private class OnInAppSuccessDialogOkClickListener extends
            OnGeneralDialogButtonClickListener
    {
        @Override
        public void onClick(final View v)
        {
            // generalDialog is inherited from OnGeneralDialogButtonClickListener; it is dismissed
            // before the activity finishes.
            generalDialog.dismiss();
            StoreActivity.this.finish();
        }
    }

    private class OnInAppFailureDialogOkClickListener extends
            OnGeneralDialogButtonClickListener
    {
        @Override
        public void onClick(final View v)
        {
            generalDialog.dismiss();
        }
    }
}
