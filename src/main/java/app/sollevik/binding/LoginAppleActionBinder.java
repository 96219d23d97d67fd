/*
 * Applies layout attributes to a sign-in action view that takes only a target. accepts matches the
 * type by instanceof, and bindAttribute handles one name.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikLoginAppleActionView;

/**
 * Binds the target of an Apple sign-in action.
 */
public final class LoginAppleActionBinder implements ViewActionBinder<SolleVikLoginAppleActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikLoginAppleActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikLoginAppleActionView view, String name, String value) {
        Context context = view.getContext();

        // Only ds_target is bound. Any other name, including ds_termsAcceptanceCheckbox, which the
        // register binders read, returns false.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
