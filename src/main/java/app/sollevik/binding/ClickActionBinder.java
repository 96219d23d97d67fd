/*
 * After accepts confirms the view type, bindAttribute maps each attribute onto a
 * SolleVikClickActionView. Values are converted with AttributeParser against the view's Context,
 * and the result reports whether the name was one this binder handles.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikClickActionView;

/**
 * Binds an event payload and a target onto a SolleVikClickActionView.
 */
public final class ClickActionBinder implements ViewActionBinder<SolleVikClickActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikClickActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikClickActionView view, String name, String value) {
        Context context = view.getContext();

        // Matching is exact and case-sensitive because a String switch compares with equals. A
        // null name throws NullPointerException before any case is tried.
        switch (name) {
            case "app:ds_clickActionEventPayload":
                view.setEventPayload(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
