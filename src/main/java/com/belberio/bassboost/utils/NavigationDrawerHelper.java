/*
 * Builds the navigation drawer's menu and dispatches clicks on it, choosing one of two layouts by
 * whether ProductManager reports every product unlocked. The store entry comes first only while
 * something is still locked, and that moves every other entry down one position. getMenuItems and
 * handleMenuItemSelected each query the unlock state again, so the list and the position mapping
 * agree only if that state does not change between building the drawer and a click. Positions
 * outside the list return false, which lets the caller treat the click as unhandled.
 */
package com.belberio.bassboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.support.Support;
import com.belberio.bassboost.R;
import com.belberio.bassboost.models.MenuItem;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.ui.activities.StoreActivity;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;

import java.util.ArrayList;
import java.util.List;

public final class NavigationDrawerHelper {

    private NavigationDrawerHelper() {
    }


    /**
     * Returns a new list on each call, and the order of its items is what the position switches
     * below rely on.
     */
    public static List<MenuItem> getMenuItems(Context context) {
        List<MenuItem> res;

        boolean areAllProductsUnlocked = ProductManager.getInstance(context).areAllProductsUnlocked();

        if (areAllProductsUnlocked) {
            res = getMenuItemsWithoutStore();
        } else {
            res = getMenuItemsWithStore();
        }

        return res;
    }


    /**
     * Four items, where index i here matches case i in handleItemSelectedWithoutStore.
     */
    private static List<MenuItem> getMenuItemsWithoutStore() {
        List<MenuItem> res = new ArrayList<>(4);

        res.add(new MenuItem(R.string.drawer_item_tutorial));
        res.add(new MenuItem(R.string.drawer_item_about_us));
        res.add(new MenuItem(R.string.drawer_item_support));
        res.add(new MenuItem(R.string.drawer_item_download));

        return res;
    }

    /**
     * Five items with the store at index 0, where index i here matches case i in
     * handleItemSelectedWithStore.
     */
    private static List<MenuItem> getMenuItemsWithStore() {
        List<MenuItem> res = new ArrayList<>(5);

        res.add(new MenuItem(R.string.drawer_item_store));
        res.add(new MenuItem(R.string.drawer_item_tutorial));
        res.add(new MenuItem(R.string.drawer_item_about_us));
        res.add(new MenuItem(R.string.drawer_item_support));
        res.add(new MenuItem(R.string.drawer_item_download));

        return res;
    }

    /**
     * adapterPosition is a 0-based index into the list from getMenuItems. The method returns true
     * when the position matched an entry and its action was started.
     */
    public static boolean handleMenuItemSelected(Context context, int adapterPosition) {
        boolean res;

        boolean areAllProductsUnlocked = ProductManager.getInstance(context).areAllProductsUnlocked();

        if (areAllProductsUnlocked) {
            res = handleItemSelectedWithoutStore(context, adapterPosition);
        } else {
            res = handleItemSelectedWithStore(context, adapterPosition);
        }

        return res;
    }

    /**
     * Example: position 2 here is the about-us entry and opens the terms page, while the same
     * position in the layout without the store opens support instead.
     */
    private static boolean handleItemSelectedWithStore(Context context, int adapterPosition) {
        boolean res;

        switch (adapterPosition) {
            case 0:
                res = true;
                StoreActivity.startFromLeftMenu(context);
                break;

            case 1:
                res = true;
                context.startActivity(new Intent(context, TutorialActivity.class));
                break;

            case 2:
                res = true;
                Intent intentTermsAndConditions = new Intent(Intent.ACTION_VIEW);
                intentTermsAndConditions.setData(Uri.parse("http://www.app-site.example/static/cgu/terms.html"));
                context.startActivity(intentTermsAndConditions);
                break;

            case 3:
                res = true;
                // The support entry hands off to the Support SDK builder with the support address
                // and its default categories, and that builder starts the flow.
                Support.to("support@app-site.example")
                        .addDefaultCategories(context)
                        .start(context);
                break;

            case 4:
                res = true;
                Intent intentMoreApps = new Intent(Intent.ACTION_VIEW);
                intentMoreApps.setData(Uri.parse(
                        "https://play.google.com/store/search?q=pub:Example+Publisher"));
                context.startActivity(intentMoreApps);
                break;

            // Any other position, including a negative one, is reported as unhandled and nothing
            // is started.
            default:
                res = false;
                break;
        }

        return res;
    }

    private static boolean handleItemSelectedWithoutStore(Context context, int adapterPosition) {
        boolean res;

        switch (adapterPosition) {
            case 0:
                res = true;
                context.startActivity(new Intent(context, TutorialActivity.class));
                break;

            case 1:
                res = true;
                Intent intentTermsAndConditions = new Intent(Intent.ACTION_VIEW);
                intentTermsAndConditions.setData(Uri.parse("http://www.app-site.example/static/cgu/terms.html"));
                context.startActivity(intentTermsAndConditions);
                break;

            case 2:
                res = true;
                Support.to("support@app-site.example")
                        .addDefaultCategories(context)
                        .start(context);
                break;

            case 3:
                res = true;
                Intent intentMoreApps = new Intent(Intent.ACTION_VIEW);
                intentMoreApps.setData(Uri.parse(
                        "https://play.google.com/store/search?q=pub:Example+Publisher"));
                context.startActivity(intentMoreApps);
                break;

            default:
                res = false;
                break;
        }

        return res;
    }

}
