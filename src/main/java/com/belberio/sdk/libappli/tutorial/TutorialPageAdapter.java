/*
 * Turns each TutorialSlide into one TutorialSlideFragment page. The page count is the list size.
 * Each page receives its position and the list size minus 2 as the total for its step indicator.
 */
package com.belberio.sdk.libappli.tutorial;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.belberio.sdk.utils.ui.actionbar.CustomFragment;
import com.belberio.sdk.utils.ui.actionbar.CustomPagerAdapter;

import java.util.List;

public class TutorialPageAdapter extends CustomPagerAdapter {
    private List<TutorialSlide> listSlides;
    private View.OnClickListener onExitClickListener;

    public TutorialPageAdapter(FragmentManager fm, Context context, List<TutorialSlide> listSlides, View.OnClickListener onExitClickListener) {
        // listSlides must be non-null; an empty list gives zero pages.
        super(fm, context, listSlides.size());

        this.listSlides = listSlides;
        this.onExitClickListener = onExitClickListener;
    }

    @Override
    protected CustomFragment instantiateFragment(int position, Context context) {
        // Example: with 5 slides, positions run 0 to 4 and each page gets nbSlides 3, so position
        // 2 shows "2/3".
        CustomFragment fragment = new TutorialSlideFragment(this.listSlides.get(position), position, listSlides.size() - 2, onExitClickListener);
        // onCreateView reads resources and animations through this context, so it must be set
        // before the view is created.
        fragment.setContext(context);

        return fragment;
    }
}
