/*
 * Applies layout attributes to a sign-in action view whose only attribute is its target. accepts
 * matches the type by instanceof, and bindAttribute sets one value.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginGoogleActionView;

/**
 * Binds the target of a Google sign-in action.
 */
public final class LoginGoogleActionBinder implements ViewActionBinder<SolleVikLoginGoogleActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikLoginGoogleActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikLoginGoogleActionView view, String name, String value) {
        Context context = view.getContext();

        // Only ds_target is recognised. It is parsed as a view id with the view's context, and
        // every other name returns false.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
