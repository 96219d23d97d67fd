/*
 * Turns its XML attributes and child views into one ContinueAction2. The constructors read the
 * target id. Then onFinishInflate combines it with the actions of direct child action views and
 * the first child filter, and getAction returns that object. The children are only read, never
 * laid out, so they serve as a description of the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ContinueAction2;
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

public class SolleVikAdsRewardActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_adsRewardActionTarget = SolleVikActionViewUtils.ds_target;

    /**
     * Null until onFinishInflate runs.
     */
    private ContinueAction2 action;
    /**
     * This is 0 when the ds_target attribute is absent.
     */
    @IdRes
    private int targetResId;

    public SolleVikAdsRewardActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikAdsRewardActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikAdsRewardActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        extractAttributes(context, attrs, defStyle);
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
            R.styleable.SolleVikAdsRewardActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikAdsRewardActionView_ds_target,
            0
        );
        // The TypedArray must be recycled once its values have been copied into fields.
        typedArray.recycle();
    }

    /**
     * Positions no children, so the nested action and filter views get no bounds of their own.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public ScreenAction getAction() {
        // Throws instead of returning null when called before inflation has finished.
        // onFinishInflate is called only by the layout inflater, so this happens, for example, for
        // a view built in code with the one-argument constructor.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(
            this
        );

        // Captures targetResId at this moment, so setTargetResId changes the action only if it is
        // called before inflation finishes.
        action = new ContinueAction2(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(
                children
            ),
            SolleVikActionViewUtils.extractFilter(
                children
            )
        );
    }

    /**
     * Does not change an action that onFinishInflate has already built.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
