/*
 * Applies layout attributes to a permission action view. The permission names are resolved through
 * AttributeParser, the next-actions condition is passed as written, and the target is parsed as a
 * view id. Any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikPermissionActionView;

/**
 * Binds the permission names, the condition on which the next actions run, and the target.
 */
public final class PermissionActionBinder implements ViewActionBinder<SolleVikPermissionActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikPermissionActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikPermissionActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // All permission names arrive together in one attribute and are resolved as a single
            // string before being handed to the view.
            case "app:ds_permissionNames":
                view.setPermissionNames(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_permissionExecuteNextActionsCondition":
                // Unlike every other attribute here, the condition bypasses AttributeParser. The
                // view receives the value exactly as it appears in the layout and interprets it
                // through its own string setter.
                view.setPermissionExecuteNextActionsConditionString(value);
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
