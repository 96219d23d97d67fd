/*
 * Builds a FadeInAction, which is what this show action produces, from a target id and a fade-in
 * duration read from XML attributes, plus the next-action candidates and the filter that
 * SolleVikActionViewUtils extracts from the children. The constructors store the attribute values.
 * onFinishInflate builds the action once the children are attached. getAction throws until then.
 * onLayout is empty, so nothing inside is positioned.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.FadeInAction;
import app.action.ScreenAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikShowActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Attribute names as strings, matching the styleable entries read in extractAttributes.
     */
    public static final String ds_showActionTarget = "ds_target";
    public static final String ds_fadeInDurationInMilli = "ds_fadeInDurationInMilli";

    @IdRes
    private int targetResId;
    /**
     * Milliseconds, passed to the FadeInAction unchanged.
     */
    private int fadeInDurationInMilli;

    /**
     * Null until onFinishInflate assigns it, which getAction checks.
     */
    private FadeInAction action;

    public SolleVikShowActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {
        // With no AttributeSet the getters below return their defaults unless a style sets the
        // attributes.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SolleVikShowActionView, defStyleAttr, 0);
        targetResId = attributes.getResourceId(R.styleable.SolleVikShowActionView_ds_target, 0);
        // Read as a plain integer; ds_fadeInDurationInMilli="300" gives 300, and a missing
        // attribute gives 0.
        fadeInDurationInMilli = attributes.getInt(R.styleable.SolleVikShowActionView_ds_fadeInDurationInMilli, 0);

        // This must come after both reads, because a recycled array may not be used again.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Reached if the view was created in code and never inflated.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gathered after super.onFinishInflate, when all XML children are attached.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // The target and duration are copied now, so setters called after this line do not alter
        // the action.
        action = new FadeInAction(
                targetResId,
                fadeInDurationInMilli,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * Empty, so the children are never placed on screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout not needed.
    }

    /**
     * Set the action target view id.
     * @param targetResId the id of target view.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Set the fade in duration of the target view.
     * @param fadeInDurationInMilli the fade in duration in milliseconds.
     */
    public void setFadeInDurationInMilli(int fadeInDurationInMilli) {
        this.fadeInDurationInMilli = fadeInDurationInMilli;
    }
}
