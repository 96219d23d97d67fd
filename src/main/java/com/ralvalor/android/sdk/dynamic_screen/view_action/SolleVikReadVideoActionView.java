/*
 * Declares a FinishAction in layout XML, using a target id and the next-action candidates and
 * filter derived from the child views. The constructors read ds_target, forwarding any
 * defStyleAttr, and setTargetResId may replace it. onFinishInflate captures the values into the
 * action. Calling getAction before that throws.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.FinishAction;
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

public class SolleVikReadVideoActionView extends ViewGroup implements SolleVikActionView {

    // XML attributes
    public static final String ds_readVideoActionTarget = "ds_target";

    /**
     * Defaults to 0 when the ds_target attribute is missing.
     */
    @IdRes
    private int targetResId;
    private FinishAction action;

    public SolleVikReadVideoActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikReadVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikReadVideoActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // defStyleAttr is forwarded, so a style attribute from the theme can provide ds_target.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikReadVideoActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikReadVideoActionView_ds_target, 0);
        typedArray.recycle();
    }

    /**
     * No layout work: the children are read as data and are never positioned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children are available only once inflation ends, so the action is created here and
        // later setter calls do not alter it.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new FinishAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    @Override
    public ScreenAction getAction() {
        // action remains null for a view that was never inflated, so this fails instead of
        // returning null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    /**
     * Only effective before onFinishInflate.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
