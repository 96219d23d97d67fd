/*
 * Applies layout attributes to a request-magic-link action view. The email field is bound by view
 * id, the destination URL as a resolved string, and the target as a view id. Any other name
 * returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikRequestMagicLinkActionView;

/**
 * Binds the email field (view id), the link destination URL and the target.
 */
public final class RequestMagicLinkActionBinder implements ViewActionBinder<SolleVikRequestMagicLinkActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikRequestMagicLinkActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikRequestMagicLinkActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_requestMagicLinkActionEmail":
                // The email is a view id of an input field, parsed with parseViewId and stored
                // through setEmailResId.
                view.setEmailResId(AttributeParser.parseViewId(context, value));
                return true;
            case "app:ds_requestMagicLinkActionDestinationUrl":
                // The destination URL goes through resolveString and is stored as returned.
                view.setDestinationUrl(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                // A null name throws NullPointerException from the String switch before any case
                // is reached.
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
