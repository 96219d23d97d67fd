/*
 * Applies layout attributes to a login action view. The email and password attributes name input
 * fields by view id rather than holding text, and the target is a view id too. Any other name
 * returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginActionView;

/**
 * Binds the email and password fields (view ids) and the target.
 */
public final class LoginActionBinder implements ViewActionBinder<SolleVikLoginActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikLoginActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikLoginActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // Email and password are parsed with parseViewId, the same as the target. The action
            // receives the ids of the fields, not their contents.
            case "app:ds_loginActionEmail":
                view.setEmail(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_loginActionPassword":
                view.setPassword(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
