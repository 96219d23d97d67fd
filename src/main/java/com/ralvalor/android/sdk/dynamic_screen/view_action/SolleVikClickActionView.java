/*
 * Turns its XML attributes and child views into one EventAction. The constructors read a target id
 * and an optional event payload string. Then onFinishInflate joins them with the actions of direct
 * child action views and the first child filter. getAction serves that object afterwards. The
 * setters change the action only when they run before inflation completes, since the fields are
 * copied into the action then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.EventAction;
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

public class SolleVikClickActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_clickActionTarget = SolleVikActionViewUtils.ds_target;
    public static final String ds_clickActionEventPayload = "ds_clickActionEventPayload";

    /**
     * Null until onFinishInflate runs.
     */
    private EventAction action;
    /**
     * This is 0 when ds_target is absent.
     */
    @IdRes
    private int targetResId;
    /**
     * Null when ds_clickActionEventPayload is not set. It is passed through as is.
     */
    @Nullable
    private String eventPayload;

    public SolleVikClickActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikClickActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikClickActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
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
            R.styleable.SolleVikClickActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikClickActionView_ds_target,
            0
        );
        eventPayload = typedArray.getString(
            R.styleable.SolleVikClickActionView_ds_clickActionEventPayload
        );
        // Values are copied into fields before recycling, because a recycled TypedArray must not
        // be read.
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
        // Throws when called before onFinishInflate. A view made in code never receives that call.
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

        // Fixes targetResId and eventPayload at this moment. Children that are neither action
        // views nor filter views do not affect the action.
        action = new EventAction(
            targetResId,
            eventPayload,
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
    public void setEventPayload(@Nullable String eventPayload) {
        this.eventPayload = eventPayload;
    }

    /**
     * Reaches the action only if called before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
