package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikFadeOnScrollActionView;

/**
 * Binds only the target view id of a SolleVikFadeOnScrollActionView. Any other attribute name
 * returns false for the caller to handle.
 */
public final class FadeOnScrollActionBinder implements ViewActionBinder<SolleVikFadeOnScrollActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikFadeOnScrollActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikFadeOnScrollActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
