/*
 * Applies layout attributes to an inject-input-text action view, whose type accepts checks with
 * instanceof. bindAttribute sets only the target and returns false for every other name.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectInputTextActionView;

/**
 * Binds the target of a SolleVikInjectInputTextActionView.
 */
public final class InjectInputTextActionBinder implements ViewActionBinder<SolleVikInjectInputTextActionView> {
    @Override
    public boolean accepts(View view) {
        // Because the match uses instanceof, subclasses of this view type are accepted too.
        return view instanceof SolleVikInjectInputTextActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInjectInputTextActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_target":
                // The target string becomes a view id through AttributeParser.parseViewId, using
                // the view's own context.
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
