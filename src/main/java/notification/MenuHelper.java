/*
 * Supplies the side-menu entries and runs the action for a tapped position. Both the list and the
 * click handling branch on the product unlock state from ProductManager. In the unlocked list the
 * first default entry is dropped and the others shift up by one, so each handler's switch must
 * stay index-aligned with its list. Changing either list means changing the matching switch.
 */
package notification;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import email.EmailComposer;

import com.belberio.bassboost.R;
import com.belberio.bassboost.models.MenuItem;
import com.belberio.bassboost.models.ProductManager;
import com.belberio.bassboost.ui.activities.StoreActivity;
import com.belberio.bassboost.ui.tutorial.TutorialActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MenuHelper {

    /**
     * Get the list of current available menu items.
     *
     * @param context   the context.
     * @return the list of current available menu items.
     */
    public static List<MenuItem> getMenuItems(Context context) {
         // Read on every call, so the list always reflects the current unlock state.
         if (ProductManager.getInstance(context).allProductIsUnlocked()) {
            return getUnlockedMenuItems();
        } else {
            return getDefaultMenuItems();
        }
    }

    private static List<MenuItem> getDefaultMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>(5);

        menuItems.add(new MenuItem(R.string.x));
        menuItems.add(new MenuItem(R.string.z));
        menuItems.add(new MenuItem(R.string.v));
        menuItems.add(new MenuItem(R.string.y));
        menuItems.add(new MenuItem(R.string.w));

        return menuItems;
    }

    private static List<MenuItem> getUnlockedMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>(4);

        menuItems.add(new MenuItem(R.string.z));
        menuItems.add(new MenuItem(R.string.v));
        menuItems.add(new MenuItem(R.string.y));
        menuItems.add(new MenuItem(R.string.w));

        return menuItems;
    }

    /**
     * Each case index must match the item at that position in getDefaultMenuItems; only position 0
     * opens StoreActivity.
     */
    private static boolean handleDefaultItemClick(Context context, int position) {
        switch (position) {
            case 0:
                StoreActivity.startFromLeftMenu(context);
                return true;
            case 1:
                startActivitySafely(context, new Intent(context, TutorialActivity.class));
                return true;
            case 2:
                openUrl(context, "http://company.example/static/cgu/terms.html");
                return true;
            case 3:
                EmailComposer.create("support@company.example")
                        .build(context)
                        .send(context);
                return true;
            case 4:
                openUrl(context, "https://play.google.com/store/apps/dev?id=0000000000000000000");
                return true;
            // Positions outside 0 to 4 are reported as unhandled.
            default:
                return false;
        }
    }

    /**
     * The same actions as the default handler without StoreActivity, each at an index one lower.
     */
    private static boolean handleUnlockedItemClick(Context context, int position) {
        switch (position) {
            case 0:
                startActivitySafely(context, new Intent(context, TutorialActivity.class));
                return true;
            case 1:
                openUrl(context, "http://company.example/static/cgu/terms.html");
                return true;
            case 2:
                EmailComposer.create("support@company.example")
                        .build(context)
                        .send(context);
                return true;
            case 3:
                openUrl(context, "https://play.google.com/store/apps/dev?id=0000000000000000000");
                return true;
            default:
                return false;
        }
    }

    public static boolean handleItemClick(Context context, int position) {
        // The unlock state is read again here; if it changed after the list was built, the
        // position is mapped against the other list.
        if (ProductManager.getInstance(context).allProductIsUnlocked()) {
            return handleUnlockedItemClick(context, position);
        } else {
            return handleDefaultItemClick(context, position);
        }
    }

    private static void openUrl(Context context, String url) {
        Intent openUrl = new Intent(Intent.ACTION_VIEW);
        openUrl.setData(Uri.parse(url));

        // startActivitySafely calls context.startActivity without catching, so a device with no
        // app for ACTION_VIEW gets a long toast here instead of a crash.
        try {
            startActivitySafely(context, openUrl);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(context, R.string.q0, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null intent is ignored. Exceptions from startActivity reach the caller, and only openUrl
     * catches one of them.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return;
        }
        context.startActivity(intent);
    }
}
