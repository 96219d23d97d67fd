package com.ralvalor.android.sdk.dynamic_screen.view;

import androidx.annotation.NonNull;

import app.filter2.ActionFilter;

/** Provide methods that can be implemented by views to handle their own filter. */
public interface SolleVikFilterView {

    /**
     * Return the filter associated to this view.
     *
     * @return View filter.
     */
    @NonNull
    ActionFilter getFilter();
}
