/*
 * Frame that holds one Page's view at a time and forwards back presses and start, resume and stop
 * to that page. Each call is a no-op until a page has been shown.
 */
package com.belberio.bassboost.ui.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belberio.bassboost.ui.pages.Page;

/**
 * {@link Container} showing one page at a time, filling its whole area.
 */
public class SinglePaneContainer extends FrameLayout implements Container
{
    private Page mCurrentPage;

    public SinglePaneContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void showPage(Page page)
    {
        // The old view is dropped with no lifecycle call to its page, and the new page gets no
        // onStart here.
        removeAllViews();
        mCurrentPage = page;
        addView(page.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public Page getCurrentPage()
    {
        return mCurrentPage;
    }

    @Override
    public boolean onBackPressed()
    {
        // With no page shown, the back press is reported as unhandled and left to the caller.
        return mCurrentPage != null && mCurrentPage.onBackPressed();
    }

    @Override
    public void onStart()
    {
        if (mCurrentPage != null)
        {
            mCurrentPage.onStart();
        }
    }

    @Override
    public void onResume()
    {
        if (mCurrentPage != null)
        {
            mCurrentPage.onResume();
        }
    }

    @Override
    public void onStop()
    {
        if (mCurrentPage != null)
        {
            mCurrentPage.onStop();
        }
    }
}
