/*
 * Copies the one attribute a SolleVikShowPasswordActionView takes, app:ds_target, parsed as a view
 * id in the view's context; every other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowPasswordActionView;

/**
 * Binds the target of a show-password action.
 */
public final class ShowPasswordActionBinder implements ViewActionBinder<SolleVikShowPasswordActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikShowPasswordActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikShowPasswordActionView view, String name, String value) {
        Context context = view.getContext();

        // A switch with one case still matches the exact, case-sensitive name, prefix included.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
