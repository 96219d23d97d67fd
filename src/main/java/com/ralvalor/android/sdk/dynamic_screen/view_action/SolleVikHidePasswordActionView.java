/*
 * Builds a DismissAction from a layout element. The constructors read only a target view id, and
 * setTargetResId can replace it. onFinishInflate pairs that id with next-action candidates and a
 * filter taken from the view's children. The group lays nothing out, and getAction throws until
 * inflation has created the action.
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

import app.action.DismissAction;
import app.action.ScreenAction;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikHidePasswordActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_hidePasswordActionTarget = "ds_target";

    private @IdRes int targetResId;
    private DismissAction action;

    public SolleVikHidePasswordActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikHidePasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikHidePasswordActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * A missing ds_target yields id 0, which is passed unchanged to the DismissAction. Recycling
     * comes last because the TypedArray cannot be read afterwards.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikHidePasswordActionView, defStyleAttr, 0
        );
        targetResId = attributes.getResourceId(R.styleable.SolleVikHidePasswordActionView_ds_target, 0);
        attributes.recycle();
    }

    /**
     * Has no effect on an action already built by onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not laid out
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> siblings = SolleVikActionViewUtils.collectChildren(this);
        // Each onFinishInflate call creates a new action from the current target id and the
        // children collected at that time.
        action = new DismissAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(siblings),
                SolleVikActionViewUtils.extractFilter(siblings)
        );
    }

    @Override
    public ScreenAction getAction() {
        // action is null until onFinishInflate has run.
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");

        return action;
    }
}
