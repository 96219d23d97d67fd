/*
 * Copies the one attribute a SolleVikReturnToAppActionView takes, app:ds_target, parsed as a view
 * id in the view's context; any other name returns false and sets nothing.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReturnToAppActionView;

/**
 * Binds the target of a return-to-app action.
 */
public final class ReturnToAppActionBinder implements ViewActionBinder<SolleVikReturnToAppActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikReturnToAppActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikReturnToAppActionView view, String name, String value) {
        Context context = view.getContext();

        // String cases match exactly and case-sensitively, so the name must carry the app: prefix.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
