/*
 * Applies layout attributes to a sign-in action view whose only bindable attribute is its target.
 * accepts checks the type with instanceof.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginFacebookActionView;

/**
 * Binds the target of a Facebook sign-in action.
 */
public final class LoginFacebookActionBinder implements ViewActionBinder<SolleVikLoginFacebookActionView> {
    @Override
    public boolean accepts(View view) {
        // The instanceof check admits subclasses as well as this exact view type.
        return view instanceof SolleVikLoginFacebookActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikLoginFacebookActionView view, String name, String value) {
        Context context = view.getContext();

        // Any name other than ds_target returns false. A null name throws NullPointerException
        // from the String switch.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
