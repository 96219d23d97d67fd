package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import java.util.List;

import pages.navigation.DynamicConfiguration.Page;

/**
 * What the on-boarding presenter shows through the activity.
 */
interface Screen {
    void close(boolean shouldClearParentActivity);

    void setOverlay(Page description);

    void setDescriptions(List<Page> descriptions);

    void setPages(List<Page> descriptions);
}
