/*
 * Applies layout attributes to an input-text action view, mapping six attribute names to setters.
 * The id and both error texts go through resolveString, the two length bounds through
 * parseIntegerValue, and the target through parseViewId. Each attribute is bound on its own, so
 * the min and max can arrive in either order and are not compared here.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputTextActionView;

/**
 * Binds the input text id, its length bounds with their error texts, and the target.
 */
public final class InputTextActionBinder implements ViewActionBinder<SolleVikInputTextActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikInputTextActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInputTextActionView view, String name, String value) {
        Context context = view.getContext();

        // A null name makes the String switch throw NullPointerException.
        switch (name) {
            case "app:ds_inputTextId":
                view.setInputTextId(AttributeParser.resolveString(context, value));
                return true;
            // Each length bound is parsed as an integer and passed on unchanged. For example,
            // minLength and maxLength given separately result in two independent setter calls.
            case "app:ds_inputTextMinLength":
                view.setInputTextMinLength(AttributeParser.parseIntegerValue(context, value));
                return true;
            case "app:ds_inputTextMaxLength":
                view.setInputTextMaxLength(AttributeParser.parseIntegerValue(context, value));
                return true;
            case "app:ds_inputTextMinError":
                view.setInputTextMinError(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_inputTextMaxError":
                view.setInputTextMaxError(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            // Unknown names return false and leave the view untouched.
            default:
                return false;
        }
    }
}
