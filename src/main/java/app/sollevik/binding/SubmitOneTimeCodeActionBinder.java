/*
 * Copies page attributes onto a SolleVikSubmitOneTimeCodeActionView: the code, email and target
 * attributes are each parsed as a view id through AttributeParser in the view's context. Unknown
 * names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSubmitOneTimeCodeActionView;

/**
 * Binds the code and email fields (view ids) and the target.
 */
public final class SubmitOneTimeCodeActionBinder implements ViewActionBinder<SolleVikSubmitOneTimeCodeActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSubmitOneTimeCodeActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSubmitOneTimeCodeActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_submitOnetimeCodeActionCode":
                // setCode and setEmail both get the parsed id of a field, not the field's text,
                // the same kind of value as the target.
                view.setCode(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_submitOnetimeCodeActionEmail":
                view.setEmail(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
