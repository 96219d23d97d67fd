/*
 * A ViewPager whose swiping can be switched off with a flag. When the flag is false, both touch
 * methods return false without calling the pager's own handling, so no drag starts. Code can still
 * change the page while the flag is false.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class OnBoardingViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public OnBoardingViewPager(@NonNull Context context) {
        super(context);
    }

    public OnBoardingViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so when paging is disabled the pager's internal drag tracking
        // never sees the event.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
