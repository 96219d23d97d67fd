/*
 * Turns a layout element into a ForgetPasswordAction. The constructors read a target view id and
 * an email view id from XML, and the setters can overwrite them. onFinishInflate then builds the
 * action once from those ids, plus next-action candidates and a filter taken from the view's
 * collected children. The group only carries configuration, lays nothing out, and getAction works
 * only after inflation has finished.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.ScreenAction;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction;

import java.util.List;

public class SolleVikForgetPasswordActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same name as the ds_target styleable attribute read in extractAttrs.
     */
    public static final String ds_forgetPasswordActionTarget = "ds_target";
    public static final String ds_forgetPasswordActionEmail = "ds_forgetPasswordActionEmail";

    @IdRes
    private int targetResId;
    @IdRes
    private int emailResId;
    private ForgetPasswordAction action;

    public SolleVikForgetPasswordActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikForgetPasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Missing attributes default to id 0, which then reaches the action unchanged. recycle must
     * come last because the TypedArray cannot be read afterwards.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikForgetPasswordActionView, defStyleAttr, 0
        );
        targetResId = attributes.getResourceId(R.styleable.SolleVikForgetPasswordActionView_ds_target, 0);
        emailResId = attributes.getResourceId(R.styleable.SolleVikForgetPasswordActionView_ds_forgetPasswordActionEmail, 0);
        attributes.recycle();
    }

    /**
     * Takes effect only if called before onFinishInflate, since the action copies the id when it
     * is built.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    @Override
    public ScreenAction getAction() {
        // action stays null until onFinishInflate runs, so a call from a constructor, or on an
        // instance created with new and never inflated, ends here.
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");

        return action;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not laid out
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One children list feeds both the candidate extraction and the filter extraction.
        List<View> siblings = SolleVikActionViewUtils.collectChildren(this);
        action = new ForgetPasswordAction(
                targetResId,
                emailResId,
                SolleVikActionViewUtils.extractNextActionCandidates(siblings),
                SolleVikActionViewUtils.extractFilter(siblings)
        );
    }
}
