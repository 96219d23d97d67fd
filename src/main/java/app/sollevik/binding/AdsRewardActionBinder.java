/*
 * Binds layout attributes onto a SolleVikAdsRewardActionView. A caller tests a generic View with
 * accepts, then hands each attribute name and raw value to bindAttribute, which turns the target
 * value into a view id through AttributeParser, using the view's own Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikAdsRewardActionView;

/**
 * This binder's only attribute is the target view id. accepts limits it to
 * SolleVikAdsRewardActionView instances.
 */
public final class AdsRewardActionBinder implements ViewActionBinder<SolleVikAdsRewardActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikAdsRewardActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikAdsRewardActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            // Any name other than app:ds_target leaves the view unchanged and reports false.
            default:
                return false;
        }
    }
}
