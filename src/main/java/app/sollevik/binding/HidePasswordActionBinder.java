/*
 * accepts guards the type, and bindAttribute parses the target value into a view id for a
 * SolleVikHidePasswordActionView using the view's Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHidePasswordActionView;

/**
 * Binds only the target of a SolleVikHidePasswordActionView. Any attribute except
 * "app:ds_target" returns false.
 */
public final class HidePasswordActionBinder implements ViewActionBinder<SolleVikHidePasswordActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikHidePasswordActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikHidePasswordActionView view, String name, String value) {
        Context context = view.getContext();

        // Matching uses String equals, so a null name throws NullPointerException instead of
        // returning false.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
