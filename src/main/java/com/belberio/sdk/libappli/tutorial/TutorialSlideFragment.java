/*
 * Renders one tutorial slide into the layout the slide names. Each view (text, step indicator,
 * step label, two image slots, slider hint, exit button) is filled only if that layout contains
 * it. First, middle and last slide layouts can therefore omit views freely. Image slot 1 takes the
 * slide's image 0 and slot 2 takes image 1. The exit button gets the listener given by the
 * adapter, or a local one that finishes the attached activity.
 */
package com.belberio.sdk.libappli.tutorial;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.ui.actionbar.CustomFragment;

import java.util.List;

/**
 * Fragment defining on slide of the tutorial.
 *
 */
public class TutorialSlideFragment extends CustomFragment {
    private Activity activity = null;

    private TutorialSlide slide;
    private int indexSlide;
    private int nbSlides;

    private View.OnClickListener onExitClickListener;

    /**
     * No-argument path, as used when the platform re-instantiates a fragment. It always shows
     * slide 0 of tutorial 0, with the total computed the same way as in TutorialPageAdapter.
     */
    public TutorialSlideFragment() {
        List<TutorialSlide> slides = TutorialManager.getInstance().createTutorial(0);
        slide = slides.get(0);
        indexSlide = 0;
        nbSlides = slides.size() - 2;
        onExitClickListener = new OnExitClickListener();
    }

    public TutorialSlideFragment(TutorialSlide slide, int indexSlide, int nbSlides, View.OnClickListener onExitClickListener) {
        this.slide = slide;
        this.indexSlide = indexSlide;
        this.nbSlides = nbSlides;
        this.onExitClickListener = onExitClickListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TutorialSlideFirst and TutorialSlideLast replace the layout id, so the inflated layout
        // depends on the slide's class.
        View rootView = inflater.inflate(slide.getLayoutId(), container, false);

        TextView textView = (TextView)rootView.findViewById(R.id.textViewText);
        if (textView != null) {
            Integer text = slide.getTextId();
            // A null text id leaves the layout's own text untouched.
            if (text != null) {
                textView.setText(text.intValue());
            }
        }

        TextView textViewStepIndicator = (TextView)rootView.findViewById(R.id.textViewStepIndicator);
        if (textViewStepIndicator != null) {
            // Only the index is wrapped in a color tag. Example: index 2 with nbSlides 3 renders
            // "2/3" with the 2 colored.
            textViewStepIndicator.setText(Html.fromHtml("<font color=\"#46ade8\">" + indexSlide + "</font>/" + nbSlides));
        }

        TextView textViewStep = (TextView)rootView.findViewById(R.id.textViewStep);
        if (textViewStep != null) {
            // The step id is passed to setText(int), so it is used as a string resource id.
            textViewStep.setText(slide.getStepId());
        }

        ImageView imageViewImage = (ImageView)rootView.findViewById(R.id.imageViewImage1);
        if (imageViewImage != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageViewImage.getLayoutParams();
            // context is the CustomFragment field set by the adapter through setContext.
            Resources res = context.getResources();

            // getImage returns null when the slide has no image list or fewer than one image,
            // leaving the view as laid out.
            TutorialImage image = slide.getImage(0);
            if (image != null) {
                // Margins whose dimension id is null are set to 0.
                image.setValueRelativeLayoutParams(res, layoutParams);

                imageViewImage.setImageResource(image.getResImage());

                if (image.getResAnimation() != null) {
                    // The animation is only attached to the view, not started explicitly here.
                    Animation animation = AnimationUtils.loadAnimation(context, image.getResAnimation());
                    imageViewImage.setAnimation(animation);
                }
            }
        }

        // Second slot, handled the same way as the first but with image index 1.
        imageViewImage = (ImageView)rootView.findViewById(R.id.imageViewImage2);
        if (imageViewImage != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageViewImage.getLayoutParams();
            Resources res = context.getResources();

            TutorialImage image = slide.getImage(1);
            if (image != null) {
                image.setValueRelativeLayoutParams(res, layoutParams);

                imageViewImage.setImageResource(image.getResImage());

                if (image.getResAnimation() != null) {
                    Animation animation = AnimationUtils.loadAnimation(context, image.getResAnimation());
                    imageViewImage.setAnimation(animation);
                }
            }
        }

        ImageView imageViewSliderHint = (ImageView)rootView.findViewById(R.id.imageViewSliderHint);
        if (imageViewSliderHint != null){
            // The slider-hint animation comes from the library config, not from the slide.
            Animation animation = AnimationUtils.loadAnimation(context,
                    ((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getTutorialTranslationSliderAnim());
            imageViewSliderHint.setAnimation(animation);
        }

        Button button = (Button)rootView.findViewById(R.id.buttonExit);
        if (button != null) {
            // The exit button's label reuses the slide's text id.
            button.setText(slide.getTextId().intValue());
            // Clicking goes through the adapter's listener, which finishes the hosting screen.
            button.setOnClickListener(onExitClickListener);
        }

        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    private class OnExitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // activity stays null until onAttach, so a click before attachment does nothing.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
