/*
 * Binds purchase settings onto a SolleVikBuyActionView. accepts filters by type. bindAttribute
 * then matches the attribute name exactly and converts the value with AttributeParser, using the
 * view's Context. On a match it calls the setter for that name and returns true; for any other
 * name it returns false and sets nothing.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikBuyActionView;

public final class BuyActionBinder implements ViewActionBinder<SolleVikBuyActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikBuyActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikBuyActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_buyActionSku":
                view.setSku(AttributeParser.resolveString(context, value));
                return true;
            // The consume flag goes through parseBoolean, while the SKU and the cancel navigation
            // target go through resolveString.
            case "app:ds_buyActionConsumeDirectly":
                view.setConsumeDirectly(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:ds_buyActionUserCancelBuyNavigationTarget":
                view.setUserCancelBuyNavigationTarget(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
