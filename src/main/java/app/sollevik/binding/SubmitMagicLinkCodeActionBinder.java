/*
 * Copies page attributes onto a SolleVikSubmitMagicLinkCodeActionView: the code attribute and the
 * target are both parsed as view ids in the view's context. Any other name returns false and
 * leaves the view unchanged.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSubmitMagicLinkCodeActionView;

/**
 * Binds the code field (view id) and the target.
 */
public final class SubmitMagicLinkCodeActionBinder implements ViewActionBinder<SolleVikSubmitMagicLinkCodeActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSubmitMagicLinkCodeActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSubmitMagicLinkCodeActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_submitMagicLinkActionCode":
                // The code arrives as a field reference, set through setCodeResId, not as the code
                // text.
                view.setCodeResId(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
