package app.sollevik.core;

import android.view.View;

/**
 * Gives a view of type T the page attributes it knows, by name ("app:ds_target") and raw value.
 */
public interface ViewActionBinder<T extends View> {
    boolean accepts(View view);

    /** Returns false when the attribute is not one of this binder's. */
    boolean bindAttribute(T view, String name, String value);
}
