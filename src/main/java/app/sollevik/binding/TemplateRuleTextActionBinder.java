/*
 * Binds app:ds_target onto a SolleVikTemplateRuleTextActionView. accepts checks the type, and
 * bindAttribute parses the target into a view id using the view's Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikTemplateRuleTextActionView;

public final class TemplateRuleTextActionBinder implements ViewActionBinder<SolleVikTemplateRuleTextActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikTemplateRuleTextActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikTemplateRuleTextActionView view, String name, String value) {
        Context context = view.getContext();

        // Every name except app:ds_target returns false and leaves the view unchanged.
        switch (name) {
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
