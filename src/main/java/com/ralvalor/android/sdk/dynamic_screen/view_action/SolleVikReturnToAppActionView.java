/*
 * Builds a ReturnToAppAction from one XML attribute, the target id, plus the next-action
 * candidates and the filter that SolleVikActionViewUtils finds among the view's children. The
 * constructors read the id, and onFinishInflate assembles the action once the children are
 * attached. getAction throws if it is called before that. The view lays out nothing.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ReturnToAppAction;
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

public class SolleVikReturnToAppActionView extends ViewGroup implements SolleVikActionView {

    /**
     * The attribute name as a string, the same one read in extractAttributes.
     */
    public static final String ds_returnToAppActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    /**
     * Stays null until onFinishInflate, and getAction depends on that.
     */
    private ReturnToAppAction action;

    public SolleVikReturnToAppActionView(Context context) {
        super(context);
        extractAttributes(context,null, 0 );
    }

    public SolleVikReturnToAppActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikReturnToAppActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs,
                                  @AttrRes int defStyleAttr) {
        // With a null attrs there are no XML values, so the default below applies unless a style
        // sets the attribute.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SolleVikReturnToAppActionView, defStyleAttr, 0);
        // A missing target yields 0, which is not a valid resource id.
        targetResId = attributes.getResourceId(R.styleable.SolleVikReturnToAppActionView_ds_target, 0);
        // Recycle only after the read, because the array goes back to a shared pool.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // A view built in code is never passed to the inflater, so the action stays null and this
        // throws.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are collected only after inflation, because they do not exist during
        // construction.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // targetResId is copied by value here, so setTargetResId has no effect on the action once
        // it is built.
        action = new ReturnToAppAction(
                targetResId,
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
}
