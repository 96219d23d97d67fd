/*
 * Pairs a type check in accepts with bindAttribute, which turns the target value into a view id
 * for a SolleVikCompletionVideoActionView.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCompletionVideoActionView;

/**
 * Binds only "app:ds_target" for a SolleVikCompletionVideoActionView. Every other name
 * returns false.
 */
public final class CompletionVideoActionBinder implements ViewActionBinder<SolleVikCompletionVideoActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikCompletionVideoActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikCompletionVideoActionView view, String name, String value) {
        // The Context is read once from the view so that AttributeParser can resolve the value
        // against it.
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
