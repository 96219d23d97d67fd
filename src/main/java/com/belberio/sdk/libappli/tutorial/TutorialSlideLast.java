package com.belberio.sdk.libappli.tutorial;

import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.utils.config.Config;

import java.util.List;

/**
 * Class defining the last slide of a tutorial
 *
 */
public class TutorialSlideLast extends TutorialSlide {
    /**
     * Constructor of the class
     *
     * @param textId: the id of the text to display
     * @param images: the list of images for this slide. Can be null
     */
    public TutorialSlideLast(int textId, List<TutorialImage> images) {
        // The step id is fixed to -1, and the layout is then replaced with the last-slide layout
        // from config.
        super(textId, -1, images);

        this.layoutId = ((IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig")).getFragmentTutorialSlideLastLayout();
    }
}
