/*
 * Binds the single app:ds_target attribute onto a SolleVikCloseActionView, after accepts has
 * checked the view type, and returns false for every other name.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikCloseActionView;

public final class CloseActionBinder implements ViewActionBinder<SolleVikCloseActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikCloseActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikCloseActionView view, String name, String value) {
        Context context = view.getContext();

        // Only a name exactly equal to app:ds_target counts; for example app:ds_Target falls to
        // default.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
