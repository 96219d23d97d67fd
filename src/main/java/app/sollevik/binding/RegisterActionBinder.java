/*
 * Applies layout attributes to a register action view. The email, password and terms checkbox are
 * given as view ids of fields on the screen, the checkbox inversion is parsed as a boolean, and
 * the target is a view id. Each name calls one setter, and unknown names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterActionView;

/**
 * Binds the email, password and terms checkbox fields (view ids), the checkbox inversion and the target.
 */
public final class RegisterActionBinder implements ViewActionBinder<SolleVikRegisterActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikRegisterActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikRegisterActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // Email and password are view ids, parsed like the target. The action gets the fields,
            // not their text.
            case "app:ds_registerActionEmail":
                view.setEmail(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_registerActionPassword":
                view.setPassword(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_termsAcceptanceCheckbox":
                view.setTermsAcceptanceCheckboxResId(AttributeParser.parseViewId(context, value));
                return true;
            // The inversion flag is parsed as a boolean and passed through unchanged. This differs
            // from InjectTextActionBinder, which negates its parsed flag.
            case "app:ds_termsAcceptanceCheckboxInverse":
                view.setTermsAcceptanceCheckboxInverse(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
