/*
 * Binds billing text attributes onto a SolleVikInjectBillingTextActionView. After accepts has
 * checked the type, bindAttribute resolves each text value with AttributeParser.resolveString,
 * except the target, which is parsed as a view id. It returns true for the five known names. The
 * SKU and the three default strings are independent setters, so they can arrive in any order.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectBillingTextActionView;

/**
 * Binds a SKU, default display values and the target onto a
 * SolleVikInjectBillingTextActionView.
 */
public final class InjectBillingTextActionBinder implements ViewActionBinder<SolleVikInjectBillingTextActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikInjectBillingTextActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInjectBillingTextActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_injectBillingTextSku":
                view.setSku(AttributeParser.resolveString(context, value));
                return true;
            // The default price, subscription duration and free-trial period are all stored as
            // resolved strings. This binder parses no number, currency or period from them.
            case "app:ds_injectBillingTextDefaultPriceWithCurrency":
                view.setDefaultPriceWithCurrency(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_injectBillingTextDefaultSubscriptionDuration":
                view.setDefaultSubscriptionDuration(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod":
                view.setDefaultSubscriptionFreeTrialPeriod(AttributeParser.resolveString(context, value));
                return true;
            // The target id is the only value converted with parseViewId; unknown names return
            // false and set nothing.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
