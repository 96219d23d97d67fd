/*
 * Gives a ViewPager a newly built OnBoardingView for each Page. Each view is set up in PAGE mode
 * with its position as step, and all share one listener. setDescriptions replaces the list and
 * notifies the pager. instantiateItem adds the view to the container and returns that same view as
 * the item key, which destroyItem removes.
 */
package com.ralvalor.android.sdk.dynamic_screen.on_boarding_activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralvalor.android.sdk.dynamic_screen.core.on_boarding.ViewMode;
import com.ralvalor.android.sdk.dynamic_screen.internal.on_boarding_view.OnBoardingView;

import java.util.ArrayList;
import java.util.List;

import pages.navigation.DynamicConfiguration.Page;

/**
 * One on-boarding view a pager page, set up as the step of its position.
 */
class OnBoardingPagerAdapter extends PagerAdapter {

    private final OnBoardingView.OnBoardingViewListener listener;
    private final List<Page> pages = new ArrayList<>();

    OnBoardingPagerAdapter(OnBoardingView.OnBoardingViewListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the references into its own list, so later changes to the caller's list reach the
     * pager only through another call.
     */
    void setDescriptions(List<Page> descriptions) {
        pages.clear();
        pages.addAll(descriptions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        OnBoardingView view = new OnBoardingView(container.getContext());
        view.setup(ViewMode.PAGE, position, pages.get(position), listener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each view is its own key, so identity is enough.
        return view == object;
    }
}
