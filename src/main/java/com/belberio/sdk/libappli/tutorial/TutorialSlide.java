package com.belberio.sdk.libappli.tutorial;

import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 * Class defining a slide of the tutorial.
 *
 * It contains a text to display, and a list of images (possibly empty).
 */
public class TutorialSlide {
    /**
     * Subclasses overwrite this after the base constructor has already read the default layout
     * from config.
     */
    protected int layoutId = 0;

    /**
     * TutorialSlideFragment also uses this as the exit button label, so a slide whose layout has
     * that button needs a non-null id.
     */
    protected Integer textId;
    /**
     * Passed to setText as a string resource id.
     */
    protected int stepId;
    protected List<TutorialImage> images;

    /**
     * Constructor of the class
     *
     * @param textId: the id of the text to display
     * @param stepId: the indicator of the step number to display (for ex step 2/5)
     * @param images: the list of images for this slide. Can be null
     */
    public TutorialSlide(Integer textId, int stepId, List<TutorialImage> images) {
        this.layoutId = ((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getFragmentTutorialSlideLayout();

        this.textId = textId;
        this.stepId = stepId;
        this.images = images;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Integer getTextId() {
        return textId;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * Method getting the corresponding TutorialImage.
     * @param index: index of the image in the list
     * @return the corresponding image if it exists, otherwise, return null
     */
    public TutorialImage getImage(int index) {
        // Returns null for a null list or an index past the end, so callers may ask for images a
        // slide lacks.
        return (images == null || index >= images.size()) ? null : images.get(index);
    }
}
