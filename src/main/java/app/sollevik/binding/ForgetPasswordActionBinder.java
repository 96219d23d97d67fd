/*
 * Binds the email and target attributes onto a SolleVikForgetPasswordActionView. accepts checks
 * the type, then bindAttribute parses each value with AttributeParser against the view's Context,
 * returning true for the two known names.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikForgetPasswordActionView;

/**
 * Binds the email attribute and the target onto a SolleVikForgetPasswordActionView.
 */
public final class ForgetPasswordActionBinder implements ViewActionBinder<SolleVikForgetPasswordActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikForgetPasswordActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikForgetPasswordActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The email value goes through parseViewId, the same parser as the target, so setEmail
            // receives that parser's result and not a resolved string.
            case "app:ds_forgetPasswordActionEmail":
                view.setEmail(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
