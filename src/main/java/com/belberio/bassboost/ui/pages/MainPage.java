/*
 * A ViewPager over a fixed array of two pages, bassboost then equalizer, whose views the adapter
 * adds and removes as the user swipes. All pages share one SoundBarVisualizer built on
 * EffectsManager's visualizer, so one spectrum feed drives every page's bars. Lifecycle calls go
 * to every page, not only the visible one, while back presses go only to the page on screen.
 */
package com.belberio.bassboost.ui.pages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belberio.bassboost.audio.effects.EffectsManager;
import com.belberio.bassboost.effects.visualizer.SoundBarVisualizer;

/**
 * The page of the main screen: holds the effect pages, one screen each, swiped left and right,
 * and forwards its lifecycle and back-press calls to them.
 */
public class MainPage extends ViewPager implements Page
{
    private final Page[] mPages;
    private final SoundBarVisualizer mVisualizer;

    public MainPage(Context context)
    {
        super(context);
        // Each page is cast to AbstractEffectPage here and in onStart, so every entry must be one.
        mPages = new Page[] {new BassboostPage(context), new EqualizerPage(context)};
        mVisualizer = new SoundBarVisualizer(EffectsManager.getInstance().getVisualizer());
        for (Page page : mPages)
        {
            ((AbstractEffectPage) page).setVisualizer(mVisualizer);
        }
        setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return mPages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
            {
                // Page views serve as the adapter's keys, so a view matches only the object
                // instantiateItem returned for it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position)
            {
                // The same view object is reused for a position, so destroyItem must remove it
                // before it can be added again.
                View view = mPages[position].getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
            {
                container.removeView((View) object);
            }
        });
    }

    public Page[] getPages()
    {
        return mPages;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public boolean onBackPressed()
    {
        // getCurrentItem indexes mPages directly, because the adapter's positions are that array's
        // indexes.
        return mPages[getCurrentItem()].onBackPressed();
    }

    @Override
    public void onStart()
    {
        for (Page page : mPages)
        {
            // A page leaves the visualizer when it stops; it joins it again on each start.
            ((AbstractEffectPage) page).setVisualizer(mVisualizer);
            // setVisualizer runs just before onStart, so the page already has the visualizer when
            // it starts.
            page.onStart();
        }
    }

    @Override
    public void onResume()
    {
        for (Page page : mPages)
        {
            page.onResume();
        }
    }

    @Override
    public void onStop()
    {
        // Every page is stopped, including those the pager has not instantiated.
        for (Page page : mPages)
        {
            page.onStop();
        }
    }
}
