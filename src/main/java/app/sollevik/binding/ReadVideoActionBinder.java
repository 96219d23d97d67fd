/*
 * Applies layout attributes to a read-video action view, where the target is the only bindable
 * attribute. accepts matches the type with instanceof.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikReadVideoActionView;

/**
 * Binds the target of a read-video action.
 */
public final class ReadVideoActionBinder implements ViewActionBinder<SolleVikReadVideoActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikReadVideoActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikReadVideoActionView view, String name, String value) {
        Context context = view.getContext();

        // The target is parsed as a view id with the view's context. Any other name returns false.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
