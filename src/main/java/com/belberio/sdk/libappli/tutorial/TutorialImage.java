package com.belberio.sdk.libappli.tutorial;

import android.content.res.Resources;
import android.widget.RelativeLayout;

/**
 * Class defining an image to display in a tutorial slide.
 *
 * It contains the id of the image, and the id of the animation that this image may have.
 * It also contains 4 ids of dimension to position the image in the layout.
 */
public class TutorialImage {
    private int resImage;
    /**
     * Null means no animation is applied.
     */
    private Integer resAnimation;

    /**
     * These hold dimension resource ids, not pixel values. Null leaves that side at 0.
     */
    private Integer resMarginLeft;
    private Integer resMarginRight;
    private Integer resMarginTop;
    private Integer resMarginBottom;

    /**
     * Constructor
     *
     * @param resImage: id of the image
     * @param resAnimation: id of the animation
     * @param resMarginLeft: id of the left margin. Can be null
     * @param resMarginRight: id of the right margin. Can be null
     * @param resMarginTop: id of the top margin. Can be null
     * @param resMarginBottom: id of the bottom margin. Can be null
     */
    public TutorialImage(int resImage, Integer resAnimation, Integer resMarginLeft, Integer resMarginRight, Integer resMarginTop, Integer resMarginBottom) {
        this.resImage = resImage;
        this.resAnimation = resAnimation;

        this.resMarginLeft = resMarginLeft;
        this.resMarginRight = resMarginRight;
        this.resMarginTop = resMarginTop;
        this.resMarginBottom = resMarginBottom;
    }

    public int getResImage() {
        return resImage;
    }

    public Integer getResAnimation() {
        return resAnimation;
    }

    /**
     * Method setting the right margins in the given layoutParams
     *
     * @param res: resource ressource to get the dimensions
     * @param layoutParams: layoutParams to setting the mergins
     */
    public void setValueRelativeLayoutParams(Resources res, RelativeLayout.LayoutParams layoutParams) {
        // Missing margins count as 0, so setMargins replaces every margin already in the layout
        // params.
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        if (resMarginLeft != null) {
            // getDimension returns pixels as a float, and the cast truncates: 12.75 becomes 12.
            left = (int)res.getDimension(resMarginLeft);
        }

        if (resMarginRight != null) {
            right = (int)res.getDimension(resMarginRight);
        }

        if (resMarginTop != null) {
            top = (int)res.getDimension(resMarginTop);
        }

        if (resMarginBottom != null) {
            bottom = (int)res.getDimension(resMarginBottom);
        }

        // setMargins takes left, top, right, bottom, which is not the field order.
        layoutParams.setMargins(left, top, right, bottom);
    }
}
