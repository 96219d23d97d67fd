/*
 * Embeds the same tutorial pager inside a host activity instead of a dedicated screen. The
 * tutorial id is read from the fragment arguments, then from saved state. The slides are fetched
 * from TutorialManager and shown through a TutorialPageAdapter on the inflated ViewPager. onAttach
 * must have run before onCreateView, because initUI needs the stored activity, which must be a
 * FragmentActivity.
 */
package com.belberio.sdk.libappli.tutorial;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.utils.ui.actionbar.CustomPagerAdapter;

import java.util.List;

/**
 * Fragment description of the TutorialActivity
 */
public class TutorialFragment extends Fragment {
    private View originalView = null;
    private Activity activity = null;

    protected ViewPager viewPager = null;
    protected CustomPagerAdapter pagerAdapter = null;

    private int tutorialId = 0;
    private List<TutorialSlide> listSlides;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        originalView = inflater.inflate(R.layout.activity_tutorial, container, false);

        // Takes the id from the fragment arguments, then restores the one kept by onSaveInstanceState, if any.
        saveArgs(getArguments());
        // Read second, so a saved id overrides the argument id; a null bundle leaves the previous
        // value.
        saveArgs(savedInstanceState);
        // Slides are rebuilt on each view creation from the current id.
        listSlides = TutorialManager.getInstance().createTutorial(tutorialId);

        initUI();
        return originalView;
    }

    public void onStart() {
        super.onStart();

        // Re-applies the argument id. The slides were already built in onCreateView, so this only
        // affects what onSaveInstanceState stores next.
        saveArgs(getArguments());
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the activity extra, so saveArgs can read it back.
        outState.putInt(TutorialActivity.TUTORIAL_EXTRAS_KEY_TUTORIAL_ID, tutorialId);
    }

    /**
     * Method saving the argument
     *
     * @param args: arguments to save
     */
    private void saveArgs(Bundle args) {
        // With no arguments and no saved state, tutorialId stays 0.
        if (args != null) {
            tutorialId = args.getInt(TutorialActivity.TUTORIAL_EXTRAS_KEY_TUTORIAL_ID, 0);
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    /**
     * Method initializing the UI. Sets the method onClick of the buttons, and initializes the pager
     */
    private void initUI() {
        // Uses the host activity's fragment manager, not a child one, so the slide pages are
        // registered with the activity.
        pagerAdapter = new TutorialPageAdapter(((FragmentActivity)activity).getSupportFragmentManager(), activity, listSlides, new OnExitClickListener());
        viewPager = (ViewPager) originalView.findViewById(R.id.viewPagerSlides);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    class OnExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closes the whole host activity, not just this fragment.
            activity.finish();
        }
    }
}
