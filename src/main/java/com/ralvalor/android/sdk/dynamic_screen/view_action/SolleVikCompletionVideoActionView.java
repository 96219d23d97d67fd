/*
 * Turns one target attribute and its child views into a ReloadAction. The constructors read the
 * target id. Then onFinishInflate combines it with the actions of direct child action views and
 * the first child filter view, or a BooleanFilter(true) if there is none. getAction returns the
 * built object and throws before inflation completes. setTargetResId is reflected only when called
 * before that.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ReloadAction;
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

public class SolleVikCompletionVideoActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_completionVideoActionTarget = SolleVikActionViewUtils.ds_target;

    /**
     * Null until onFinishInflate runs.
     */
    private ReloadAction action;
    /**
     * This is 0 when ds_target is absent.
     */
    @IdRes
    private int targetResId;

    public SolleVikCompletionVideoActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikCompletionVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikCompletionVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        extractAttrs(context, attrs, defStyle);
    }

    private void extractAttrs(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int defStyle
    ) {
        // Resolves attrs against the given default style attribute, with no default style
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SolleVikCompletionVideoActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikCompletionVideoActionView_ds_target,
            0
        );
        // The id is copied before recycling, because a recycled TypedArray must not be read.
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
        // Throws when called before onFinishInflate. Only the layout inflater triggers that
        // callback.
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

        // Captures targetResId now. With no child action views, the candidate list passed here is
        // empty.
        action = new ReloadAction(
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
