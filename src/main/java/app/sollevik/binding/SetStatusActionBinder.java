/*
 * Copies page attributes onto a SolleVikSetStatusActionView: the key is resolved as a string, the
 * value as a boolean and the target as a view id, each through AttributeParser with the view's
 * context. Names outside these three return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSetStatusActionView;

/**
 * Binds the status key, its value and the target.
 */
public final class SetStatusActionBinder implements ViewActionBinder<SolleVikSetStatusActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSetStatusActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSetStatusActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_setStatusKey":
                view.setKey(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_setStatusValue":
                // The value attribute lands in setStatus as the parsed boolean.
                view.setStatus(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
