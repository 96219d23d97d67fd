/*
 * Tracks which in-app discount product applies. refreshDiscount fetches a discount key from a
 * remote updater at most once an hour, stores it in default shared preferences and notifies
 * registered listeners. getSavedDiscount maps the stored key to a DiscountItem built from the
 * billing kit's product list. The single instance holds the application context, the billing
 * manager taken from BillingManagerHolder, and the listener list that both callbacks walk.
 * getMaxDiscount scans the same product list for the highest percentage.
 */
package app.discount;

import com.belberio.bassboost.store.InAppDiscountUpdater;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import notification.Preconditions2;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class DiscountManager {


    public interface DiscountListener {
        void onDiscountChanged();
    }

    /**
     * Created lazily by getInstance; the first caller's context decides the stored application
     * context.
     */
    private static DiscountManager instance;
    private List<DiscountListener> listeners;
    private InAppDiscountUpdater updater;
    private Context context;
    private final com.ralvalor.sdk.billingkit.b_2 billingManager;
    private DiscountConverter converter;

    private DiscountManager(Context context) {
        Preconditions2.checkNotNull(context);

        // The application context is kept so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.listeners = new ArrayList<>();
        this.updater = new InAppDiscountUpdater();
        // Throws IllegalStateException if BillingManagerHolder has not been given a manager yet,
        // so that must happen before the first getInstance call.
        this.billingManager = BillingManagerHolder.getBillingManager();
        this.converter = new DiscountConverter();
    }

    public static DiscountManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountManager(context);
        }
        return instance;
    }

    /**
     * For package "com.x.app" and id "fullversion" this gives "googleplay.com.x.app.fullversion".
     */
    private String qualifyProductId(String productId) {
        return "googleplay." + context.getPackageName() + "." + productId;
    }

    private List<DiscountItem> loadProducts() {
        List<DiscountItem> discountItems = new ArrayList<>();
        // Only products of type a_2 are converted; other entries are skipped.
        for (i6.b_2 pd: billingManager.a().a()) {
            if (!(pd instanceof i6.a_2)) {
                continue;
            }

            discountItems.add(converter.toDiscountItem((i6.a_2) pd));
        }

        return discountItems;
    }

    public DiscountItem getDiscount() {
        return getSavedDiscount();
    }

    private DiscountItem findProduct(String productId) {
        List<DiscountItem> products = loadProducts();
        // Ids that already contain the package name are compared as they are; the rest are
        // qualified first. Returns null when no loaded product has the id.
        if (!productId.contains(context.getPackageName())) {
            productId = qualifyProductId(productId);
        }

        for (DiscountItem item: products) {
            if (item.getProductId().equals(productId)) {
                return item;
            }
        }
        return null;
    }

    public DiscountItem getSavedDiscount() {
        final String savedKey =
                PreferenceManager.getDefaultSharedPreferences(context).getString("InAppDiscountUpdater.Keys.KEY_4", "fullversion");
        return findProduct(savedKey);
    }

    public String getMaxDiscount() {
        float maxValue = 0;
        for (i6.b_2 pd: billingManager.a().a()) {
            if (!(pd instanceof i6.a_2)) {
                continue;
            }
            i6.a_2 inappProduct = (i6.a_2) pd;
            // With percents 37.5 and 40 the result below is "40"; with no a_2 products it is "0".
            final float percent = inappProduct.b();
            if (percent > maxValue) {
                maxValue = percent;
            }
        }
        return new DecimalFormat("#.##").format(maxValue);
    }

    public void addListener(DiscountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscountListener listener) {
        listeners.remove(listener);
    }

    public void refreshDiscount() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final long lastFetch = preferences.getLong("InAppDiscountUpdater.Keys.KEY_3", 0);

        final long delta = System.currentTimeMillis() - lastFetch;

        // 3600000 ms is one hour; fetches within that time of the last success are skipped.
        if (delta > 3600000) {
            updater.update(context, new Callback<InAppDiscountUpdater.InAppDiscountResponse>() {
                @Override
                public void failure(RetrofitError error) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    // Only the stored key is removed; the fetch time stays unchanged, so the hour
                    // check is unaffected by the failure.
                    editor.remove("InAppDiscountUpdater.Keys.KEY_4");
                    if (editor.commit()) {
                        for (DiscountListener listener : listeners) {
                            listener.onDiscountChanged();
                        }
                    }
                }

                @Override
                public void success(InAppDiscountUpdater.InAppDiscountResponse status, Response response) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("InAppDiscountUpdater.Keys.KEY_4", status.getDiscountKey());
                    editor.putLong("InAppDiscountUpdater.Keys.KEY_3", System.currentTimeMillis());
                    // Listeners are told of the change only if the preferences were written
                    // successfully.
                    if (editor.commit()) {
                        for (DiscountListener listener : listeners) {
                            listener.onDiscountChanged();
                        }
                    }
                }
            });
        }

    }
}
