/*
 * Applies layout attributes to an inject-text action view. Each recognised name calls one setter
 * and returns true, and any other name returns false. The three attributes are independent, so
 * they may arrive in any order.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectTextActionView;

/**
 * Binds the text to inject, whether its HTML is parsed, and the target.
 */
public final class InjectTextActionBinder implements ViewActionBinder<SolleVikInjectTextActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikInjectTextActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInjectTextActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_injectTextString":
                // The text to inject goes through resolveString before it is stored.
                view.setStringToInject(AttributeParser.resolveString(context, value));
                return true;
            // The attribute says "disable" while the setter takes "enable", so the parsed flag is
            // negated. A value parsed as true calls enableHtmlParsing(false), and one parsed as
            // false calls enableHtmlParsing(true).
            case "app:ds_injectTextDisableHtmlParsing":
                view.enableHtmlParsing(!AttributeParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
