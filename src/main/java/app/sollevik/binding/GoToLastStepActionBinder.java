/*
 * Binds attributes onto a SolleVikGoToLastStepActionView after accepts has confirmed the type.
 * bindAttribute returns true for the payload and target names and false otherwise.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikGoToLastStepActionView;

/**
 * Binds an event payload and a target onto a SolleVikGoToLastStepActionView.
 */
public final class GoToLastStepActionBinder implements ViewActionBinder<SolleVikGoToLastStepActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikGoToLastStepActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikGoToLastStepActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_goToLastStepEventPayload":
                // The payload is passed to setEventPayload exactly as given. Unlike every other
                // value in this binder, it does not go through AttributeParser, so nothing is
                // resolved.
                view.setEventPayload(value);
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
