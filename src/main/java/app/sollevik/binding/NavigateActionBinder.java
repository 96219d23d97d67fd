/*
 * Applies layout attributes to a navigate action view. bindAttribute sets a resolved navigation
 * target string and a view-id target, and returns false for other names.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNavigateActionView;

/**
 * Binds the navigation target and the target.
 */
public final class NavigateActionBinder implements ViewActionBinder<SolleVikNavigateActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikNavigateActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikNavigateActionView view, String name, String value) {
        Context context = view.getContext();

        // Switching on a null name throws NullPointerException.
        switch (name) {
            // The navigation target is a resolved string, while ds_target is parsed as a view id.
            // These are separate values, and both can be set on one view.
            case "app:ds_navigateActionNavigationTarget":
                view.setNavigationTarget(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
