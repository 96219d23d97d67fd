package com.belberio.sdk.libappli.tutorial;

import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 * Class defining the first slide of a tutorial
 *
 */
public class TutorialSlideFirst extends TutorialSlide {
    /**
     * Constructor of the class
     *
     * @param textId: the id of the text to display
     * @param stepId: the indicator of the step number to display (for ex step 2/5)
     * @param images: the list of images for this slide. Can be null
     */
    public TutorialSlideFirst(Integer textId, int stepId, List<TutorialImage> images) {
        super(textId, stepId, images);

        // Replaces the layout set by the base constructor with the first-slide layout from the
        // same config.
        this.layoutId = ((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getFragmentTutorialSlideFirstLayout();
    }
}
