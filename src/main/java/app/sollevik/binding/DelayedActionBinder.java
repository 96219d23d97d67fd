/*
 * Binds timing and target attributes onto a SolleVikDelayedActionView. accepts checks the type,
 * and bindAttribute parses each value with AttributeParser using the view's Context, returning
 * true only for the two names it handles.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikDelayedActionView;

/**
 * Binds a delay and a target onto a SolleVikDelayedActionView.
 */
public final class DelayedActionBinder implements ViewActionBinder<SolleVikDelayedActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikDelayedActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikDelayedActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The delay is parsed by parseIntegerValue and passed to setDelayMs unchanged. This
            // binder checks no range, so a zero or negative result goes through as is.
            case "app:ds_delayMs":
                view.setDelayMs(AttributeParser.parseIntegerValue(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
