/*
 * Applies layout attributes to an offer-premium-pass action view. bindAttribute accepts only the
 * target attribute and reports every other name as unhandled by returning false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOfferPremiumPassActionView;

/**
 * Binds the target of an offer-premium-pass action.
 */
public final class OfferPremiumPassActionBinder implements ViewActionBinder<SolleVikOfferPremiumPassActionView> {
    @Override
    public boolean accepts(View view) {
        // instanceof also matches subclasses of this view type.
        return view instanceof SolleVikOfferPremiumPassActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikOfferPremiumPassActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_target":
                // The target string is converted to a view id through AttributeParser using this
                // view's context.
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
