/*
 * Binds attributes onto a SolleVikHideActionView once accepts has confirmed the type. Values are
 * converted with AttributeParser using the view's Context, and unknown names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikHideActionView;

/**
 * Binds the hide visibility and the target onto a SolleVikHideActionView.
 */
public final class HideActionBinder implements ViewActionBinder<SolleVikHideActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikHideActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikHideActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // setHideVisibility receives the string from resolveString, so this binder does no
            // conversion to a visibility constant itself.
            case "app:ds_hideVisibility":
                view.setHideVisibility(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
