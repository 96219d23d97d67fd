/*
 * Reads a target view ID from the ds_target attribute or a setter and, once inflation finishes,
 * wraps it into a NavigateNextAction together with the next-action candidates and filter drawn
 * from its child views. getAction returns that action and throws until onFinishInflate has built
 * it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.NavigateNextAction;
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

public class SolleVikShowPasswordActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_showPasswordActionTarget = "ds_target";
    @IdRes
    private int targetResId;

    private NavigateNextAction action;

    public SolleVikShowPasswordActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikShowPasswordActionView, defStyleAttr, 0);
        // A missing ds_target leaves the target as 0.
        targetResId = attributes.getResourceId(R.styleable.SolleVikShowPasswordActionView_ds_target, 0);
        attributes.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // Throws instead of returning null when asked before inflation has finished.
        if (null != action) {
            return action;
        } else {
            throw new IllegalStateException("getAction should be called after inflate");
        }
    }

    /**
     * This group does not position its children; they serve only as input read in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Do nothing
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // The target int is passed by value, so a later setTargetResId call changes the field but
        // not this already-created action.
        action = new NavigateNextAction(targetResId, SolleVikActionViewUtils.extractNextActionCandidates(children), SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Affects the action only if called before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
