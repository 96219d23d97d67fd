/*
 * Shows the current discount offer and buys it through the billing kit. onCreate reads the launch
 * extras, binds the price views and registers a DiscountManager listener; both that listener and
 * onResume call updateOffer, and onDestroy removes the listener. updateOffer fills the views and,
 * while purchaseOnResume is set, starts a purchase; startPurchase clears that flag first. Purchase
 * results are posted to the main thread. A c_3 result unlocks all products and shows a dialog that
 * closes the store; any other result shows a failure dialog that only dismisses. The static
 * starters set the "source" extra that decides whether an automatic purchase happens.
 */
package com.belberio.bassboost.ui.activities;

import app.discount.BillingManagerHolder;
import app.discount.DiscountItem;
import app.discount.DiscountManager;
import com.ralvalor.sdk.billingkit.b_2;
import com.belberio.android.sdk.parse.push.Push;
import com.belberio.android.sdk.parse.push.PushOpenStore;
import com.belberio.bassboost.R;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.ui.dialog.GeneralDialog;
import com.belberio.bassboost.ui.dialog.OnGeneralDialogButtonClickListener;
import products.ProductId;
import order.InAppOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class StoreActivity extends AppCompatActivity {

    protected TextView originalPriceView;

    protected TextView priceView;

    protected TextView discountView;

    protected View discountBadge;

    /**
     * Set for push or splash launches, cleared by startPurchase; while true, every updateOffer
     * that finds an offer starts a purchase.
     */
    protected boolean purchaseOnResume;

    protected String splashId;

    protected String source;

    protected String productIdToPurchase;

    protected boolean purchaseDirectly;
    private DiscountManager offerManager;
    private DiscountManager.DiscountListener offerListener;

    private b_2 billingManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean isPushOrSplash(String source) {
        // Only "push" and "splash" give true; "leftMenu", "lockedEffect" and a missing source
        // (null) give false, since equals is called on the literal.
        return "push".equals(source) || "splash".equals(source);
    }

    private void onPurchaseResult(b_2.c_2.b_3 result) {
        // Only the c_3 result counts as a purchase; every other result takes the failure branch.
        if (result instanceof b_2.c_2.b_3.c_3) {
            ProductManager.getInstance(this).unlockProducts();
            GeneralDialog.displayInAppSuccessDialog(this, new DismissAndFinishListener());
        } else {
            GeneralDialog.displayInAppFailureDialog(this, new DismissListener());
        }
    }

    private void postPurchaseResult(b_2.c_2.b_3 result) {
        // Posting keeps the unlock and dialog on the main thread whatever thread the billing
        // callback uses.
        handler.post(() -> onPurchaseResult(result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.e);

        Intent intent = getIntent();
        // Each extra is read only when present, so an absent one leaves the field at false or
        // null.
        if (intent != null) {
            if (intent.hasExtra("hasToPurchaseDirectly")) {
                purchaseDirectly = intent.getBooleanExtra("hasToPurchaseDirectly", false);
            }
            if (intent.hasExtra("inAppIdToPurchase")) {
                productIdToPurchase = intent.getStringExtra("inAppIdToPurchase");
            }
            if (intent.hasExtra("splashId")) {
                splashId = intent.getStringExtra("splashId");
            }
            if (intent.hasExtra("source")) {
                source = intent.getStringExtra("source");
            }
        }

        // Opened from a push notification or the splash screen: purchase as soon as the offer is known
        if (isPushOrSplash(source)) {
            purchaseOnResume = true;
        }

        originalPriceView = (TextView) findViewById(R.id.w0);
        priceView = (TextView) findViewById(R.id.x0);
        discountView = (TextView) findViewById(R.id.z0);
        discountBadge = findViewById(R.id.y0);

        // The buy button starts the same purchase path that the automatic launch uses.
        findViewById(R.id.v0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startPurchase();
                    }
                });

        offerManager = DiscountManager.getInstance(this);
        offerListener = new DiscountManager.DiscountListener() {
            @Override
            public void onDiscountChanged() {
                updateOffer();
            }
        };

        // Keeps the price views current while the store is open; the matching removal is in
        // onDestroy.
        offerManager.addListener(offerListener);
        billingManager = BillingManagerHolder.getBillingManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so a destroyed activity receives no more offer
        // updates.
        offerManager.removeListener(offerListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the views on every resume; for push or splash launches this is also where the
        // automatic purchase starts if an offer is already known.
        updateOffer();
    }

    protected void startPurchase() {
        DiscountItem offer = offerManager.getDiscount();
        // With no offer nothing happens and purchaseOnResume stays set, so the next offer change
        // retries the purchase.
        if(offer == null)
            return;

        // Cleared before ordering, so later updateOffer calls cannot start a second purchase.
        purchaseOnResume = false;
        // The order uses the product id of the current offer.
        InAppOrder request = new InAppOrder(new ProductId(offer.getProductId()));
        billingManager.d()
                .a(this, request, this::postPurchaseResult);
    }

    protected void updateOffer() {
        DiscountItem offer = offerManager.getDiscount();
        if (offer != null) {
            // A 0 percent offer hides the badge, original price and discount label. INVISIBLE
            // keeps their layout space, so the price view does not shift.
            if (offer.getPercent() == 0) {
                discountBadge.setVisibility(View.INVISIBLE);
                originalPriceView.setVisibility(View.INVISIBLE);
                discountView.setVisibility(View.INVISIBLE);
            } else {
                discountBadge.setVisibility(View.VISIBLE);
                originalPriceView.setVisibility(View.VISIBLE);
                // The struck original price comes from getMaxDiscount, not from the offer itself.
                originalPriceView.setText(offerManager.getMaxDiscount());
                discountView.setVisibility(View.VISIBLE);
                // %d is the percent and %% a literal sign: 30 gives "-30%".
                discountView.setText(String.format("-%d%%", offer.getPercent()));
            }

            priceView.setVisibility(View.VISIBLE);
            priceView.setText(offer.getPrice());

            // The purchase starts only after the views show the offer's price.
            if (purchaseOnResume) {
                startPurchase();
            }
        }
    }

    public static void startFromLeftMenu(Context context) {
        final Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("source", "leftMenu");
        // A non-Activity context has no task to start in, so NEW_TASK is required; CLEAR_TOP
        // reuses an existing store instance on top of the stack.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opened from a push: as from a splash, the store buys its current offer as soon as that is
     * known; the push's item id goes with the intent.
     */
    public static void startFromPush(Context context, Push push) {
        final Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("source", "push");
        if (push instanceof PushOpenStore) {
            intent.putExtra("inAppIdToPurchase", ((PushOpenStore) push).getStoreItemId());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Opened from a splash ad: the store buys its current offer as soon as that is known; the
     * splash's item id goes with the intent.
     */
    public static void startFromSplash(Context context, String splashId, String storeItemId) {
        final Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("source", "splash");
        intent.putExtra("splashId", splashId);
        intent.putExtra("inAppIdToPurchase", storeItemId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * A "lockedEffect" source is not push or splash, so the store opens without buying
     * automatically.
     */
    public static void startFromLockedEffect(Context context) {
        final Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("source", "lockedEffect");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * generalDialog is inherited from OnGeneralDialogButtonClickListener; this listener closes the
     * failure dialog and keeps the store open.
     */
    private class DismissListener extends OnGeneralDialogButtonClickListener {
        @Override
        public void onClick(View view) {
            generalDialog.dismiss();
        }
    }

    /**
     * Closes the success dialog and then the store, since the products are unlocked by then.
     */
    private class DismissAndFinishListener extends OnGeneralDialogButtonClickListener {
        @Override
        public void onClick(View view) {
            generalDialog.dismiss();
            finish();
        }
    }
}
