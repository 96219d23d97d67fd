package com.ralvalor.android.sdk.dynamic_screen.core.on_boarding;

/**
 * Where an on-boarding page is shown: over all steps, as a step's static part, or as a pager page.
 */
public enum ViewMode {
    OVERLAY,
    DESCRIPTION,
    PAGE
}
