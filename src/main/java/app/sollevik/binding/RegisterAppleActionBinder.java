/*
 * Applies layout attributes to a register-by-sign-in action view. It binds the view id of the
 * terms checkbox, whether that checkbox is read inverted, and the target, and returns false for
 * other names.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRegisterAppleActionView;

/**
 * Binds the terms checkbox (view id), its inversion and the target.
 */
public final class RegisterAppleActionBinder implements ViewActionBinder<SolleVikRegisterAppleActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikRegisterAppleActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikRegisterAppleActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_termsAcceptanceCheckbox":
                // The checkbox is referenced by view id through parseViewId, not by its checked
                // state.
                view.setTermsAcceptanceCheckboxResId(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_termsAcceptanceCheckboxInverse":
                // The parsed boolean goes to the setter unchanged, so a value parsed as true sets
                // inversion on and one parsed as false sets it off.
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
