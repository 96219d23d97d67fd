/*
 * Turns one target attribute and its child views into a FinishAction2. The constructors read the
 * target id. Then onFinishInflate adds the actions of direct child action views and the first
 * child filter, falling back to an always-true filter. getAction returns that object and throws if
 * inflation has not finished. setTargetResId matters only before then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.FinishAction2;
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

public class SolleVikCloseActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_closeActionTarget = SolleVikActionViewUtils.ds_target;

    /**
     * Null until onFinishInflate runs.
     */
    private FinishAction2 action;
    /**
     * This is 0 when ds_target is absent.
     */
    @IdRes
    private int targetResId;

    public SolleVikCloseActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikCloseActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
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
            R.styleable.SolleVikCloseActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikCloseActionView_ds_target,
            0
        );
        // The target id is copied before recycling, because the TypedArray must not be read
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
        // Throws when called before onFinishInflate, for example on a view constructed in code,
        // which never gets that callback.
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

        // targetResId is read here, so later setter calls leave this action unchanged.
        action = new FinishAction2(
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
     * Reaches the action only if called before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
