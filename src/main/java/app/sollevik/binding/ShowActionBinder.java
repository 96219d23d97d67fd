/*
 * Copies page attributes onto a SolleVikShowActionView: the fade-in duration goes through
 * parseIntegerValue and the target through parseViewId, in the view's context. Any other name
 * returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowActionView;

/**
 * Binds the fade-in duration and the target.
 */
public final class ShowActionBinder implements ViewActionBinder<SolleVikShowActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikShowActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikShowActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_fadeInDurationInMilli":
                // No range check happens here; the parsed integer reaches the view as it is.
                view.setFadeInDurationInMilli(AttributeParser.parseIntegerValue(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
