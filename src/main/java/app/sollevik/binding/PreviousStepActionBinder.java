/*
 * Applies layout attributes to a previous-step action view, binding only the target. accepts
 * checks the view type by instanceof.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPreviousStepActionView;

/**
 * Binds the target of a previous-step action.
 */
public final class PreviousStepActionBinder implements ViewActionBinder<SolleVikPreviousStepActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikPreviousStepActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikPreviousStepActionView view, String name, String value) {
        Context context = view.getContext();

        // Only ds_target is handled. Every other name returns false, and a null name throws
        // NullPointerException.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
