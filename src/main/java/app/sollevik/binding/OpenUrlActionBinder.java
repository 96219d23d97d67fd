/*
 * Applies layout attributes to an open-URL action view. bindAttribute sets the URL as a resolved
 * string and the target as a view id, and returns false for other names.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOpenUrlActionView;

/**
 * Binds the URL to open and the target.
 */
public final class OpenUrlActionBinder implements ViewActionBinder<SolleVikOpenUrlActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikOpenUrlActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikOpenUrlActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The URL goes through resolveString and is stored as returned. This method does not
            // check its form.
            case "app:ds_openUrlActionUrl":
                view.setUrl(AttributeParser.resolveString(context, value));
                return true;
            // The target uses parseViewId rather than resolveString.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
