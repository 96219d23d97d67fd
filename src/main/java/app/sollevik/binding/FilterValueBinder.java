/*
 * Applies layout attributes to a boolean filter value view. accepts matches the view type with
 * instanceof, and bindAttribute maps each attribute name it knows to one setter.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.filter2.AttributeFilter;
import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikBooleanFilterValueView;

/**
 * Binds the key and the value ("val_true", "val_false", "val_any") of a filter condition.
 */
public final class FilterValueBinder implements ViewActionBinder<SolleVikBooleanFilterValueView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikBooleanFilterValueView;
    }

    @Override
    public boolean bindAttribute(SolleVikBooleanFilterValueView view, String name, String value) {
        Context context = view.getContext();

        // Java's switch on a String throws NullPointerException when name is null, so callers must
        // pass a non-null name; a name is matched only by exact, case-sensitive equality.
        switch (name) {
            case "app:ds_key":
                view.setKey(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_value":
                // Unlike the key, the raw value goes straight to AttributeFilter.valueFromString
                // without passing through AttributeParser.
                view.setValue(AttributeFilter.valueFromString(value));
                return true;
            default:
                return false;
        }
    }
}
