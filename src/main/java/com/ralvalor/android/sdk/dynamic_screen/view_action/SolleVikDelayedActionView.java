/*
 * Turns a target id, a delay in milliseconds and its child views into a DelayAction. The
 * constructors read both attributes. Then onFinishInflate joins them with the actions of direct
 * child action views and the first child filter. getAction returns the result, but here it has no
 * inflation check: before inflation it yields null instead of throwing. The setters reach the
 * action only before inflation ends.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.DelayAction;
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

public class SolleVikDelayedActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_buyActionTarget = SolleVikActionViewUtils.ds_target;
    /**
     * Attribute name for the delay.
     */
    public static final String ds_delayMs = "ds_delayMs";

    /**
     * Null until onFinishInflate runs, and getAction returns it as is.
     */
    private DelayAction action;
    /**
     * This is 0 when ds_target is absent.
     */
    @IdRes
    private int targetResId;
    /**
     * Milliseconds; 0 when the attribute is missing.
     */
    private long delayMs;

    public SolleVikDelayedActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikDelayedActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int defStyle
    ) {
        // Resolves attrs against the given default style attribute, with no default style
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SolleVikDelayedActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikDelayedActionView_ds_target,
            0
        );
        // Read as an int and widened to long. For example, ds_delayMs="1500" gives a delayMs of
        // 1500.
        delayMs = typedArray.getInt(
            R.styleable.SolleVikDelayedActionView_ds_delayMs,
            0
        );
        // Both values are copied before recycling, because the TypedArray must not be read
        // afterwards.
        typedArray.recycle();
    }

    /**
     * Positions no children, so nested action and filter views get no bounds of their own.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public ScreenAction getAction() {
        // Returns null when called before onFinishInflate, for example on a view built in code.
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(
            this
        );

        // delayMs and targetResId are fixed at this moment, so later setter calls do not reach
        // this action.
        action = new DelayAction(
            targetResId,
            delayMs,
            SolleVikActionViewUtils.extractNextActionCandidates(
                children
            ),
            SolleVikActionViewUtils.extractFilter(
                children
            )
        );
    }

    /**
     * Accepts a full long, while the XML path supplies only int-range values. It only takes effect
     * if called before onFinishInflate.
     */
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Reaches the action only if called before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
