/*
 * Static helpers for the action views. One lists a view group's direct children. The others pick,
 * from that list, the first filter view's filter and the action of each child that is an action
 * view.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.filter2.ActionFilter;
import app.filter2.BooleanFilter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView;

import java.util.ArrayList;
import java.util.List;

final class SolleVikActionViewUtils {

    /**
     * Attribute name strings. The action views reuse ds_target for their public target constants.
     */
    static final String ds_target = "ds_target";
    static final String ds_termsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    static final String ds_termsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    private SolleVikActionViewUtils() {
    }

    /**
     * Returns direct children only, in index order. Grandchildren are not searched.
     */
    @NonNull
    static List<View> collectChildren(ViewGroup viewGroup) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            children.add(viewGroup.getChildAt(i));
        }

        return children;
    }

    /**
     * The first SolleVikFilterView in list order wins and any later ones are ignored. If there is
     * none, the result falls back to a new BooleanFilter(true).
     */
    @NonNull
    static ActionFilter extractFilter(List<View> children) {
        for (View view : children) {
            if (view instanceof SolleVikFilterView) {
                return ((SolleVikFilterView) view).getFilter();
            }
        }

        return new BooleanFilter(true);
    }

    /**
     * Keeps child order and returns an empty list when no child is an action view.
     */
    static List<ScreenAction> extractNextActionCandidates(List<View> children) {
        List<ScreenAction> nextActionCandidates = new ArrayList<>();
        for (View view : children) {
            if (view instanceof SolleVikActionView) {
                nextActionCandidates.add(((SolleVikActionView) view).getAction());
            }
        }

        return nextActionCandidates;
    }

}
