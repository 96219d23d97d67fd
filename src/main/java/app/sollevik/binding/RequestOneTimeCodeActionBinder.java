/*
 * Copies page attributes onto a SolleVikRequestOneTimeCodeActionView: each recognized name is
 * resolved through AttributeParser in the view's own context and passed to one setter, and any
 * other name returns false with the view left as it was.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRequestOneTimeCodeActionView;

/**
 * Binds the email field (view id) and the target.
 */
public final class RequestOneTimeCodeActionBinder implements ViewActionBinder<SolleVikRequestOneTimeCodeActionView> {
    @Override
    public boolean accepts(View view) {
        // A subclass of the action view passes too, since the test is instanceof.
        return view instanceof SolleVikRequestOneTimeCodeActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikRequestOneTimeCodeActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_requestOnetimeCodeActionEmail":
                // Both the email and the target go through parseViewId, so the email attribute
                // names a field rather than carrying an address.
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
