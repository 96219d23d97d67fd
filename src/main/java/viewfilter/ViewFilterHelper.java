/*
 * Looks only at the immediate children of a view group and collects the filter of each child of
 * the filter-view type.
 */
package viewfilter;

import android.view.View;
import android.view.ViewGroup;

import app.filter2.ActionFilter;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView;

import java.util.ArrayList;
import java.util.List;

/** Filters of a filter view's direct children, in order. */
public final class ViewFilterHelper {
    private ViewFilterHelper() {
    }

    public static List<ActionFilter> getChildFilters(ViewGroup viewGroup) {
        List<ActionFilter> filters = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // Other children, and anything nested deeper, are skipped. A group with no matching
            // child gives an empty list, never null.
            if (child instanceof SolleVikFilterView) {
                filters.add(((SolleVikFilterView) child).getFilter());
            }
        }
        return filters;
    }
}
