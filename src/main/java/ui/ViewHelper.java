/*
 * Helpers that tolerate null views: each setter skips a null view. Wiring code can therefore pass
 * the result of findView straight through when a layout has no view with that id.
 */
package ui;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * View lookups and listener wiring that leave a missing view alone.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Returns null when the activity's content holds no view with this id.
     */
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void setEditorActionListener(TextView view, TextView.OnEditorActionListener listener) {
        if (view != null) {
            view.setOnEditorActionListener(listener);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setAdapter(Spinner spinner, ArrayAdapter<?> adapter) {
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
    }
}
