/*
 * Declares, in layout XML, an OpenUrlAction that carries a target id and a URL string. The
 * constructors mark the view as non-drawing and read both attributes, and the setters can
 * overwrite them before inflation ends. onFinishInflate wraps the current values and the
 * next-action candidates and filter, both taken from the children, into the action that getAction
 * returns.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.OpenUrlAction;
import app.action.ScreenAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikOpenUrlActionView extends ViewGroup implements SolleVikActionView {

    // XML attributes
    public static final String ds_openUrlActionUrl = "ds_openUrlActionUrl";
    public static final String ds_openUrlActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    /**
     * Null when ds_openUrlActionUrl is absent, since getString returns null; it is passed to
     * OpenUrlAction unchanged.
     */
    private String url;

    private OpenUrlAction action;

    public SolleVikOpenUrlActionView(Context context) {
        super(context);
        init(context, null);
    }

    public SolleVikOpenUrlActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SolleVikOpenUrlActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        // No default style is applied, so the defStyleAttr of the three-argument constructor is
        // not used for these lookups.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikOpenUrlActionView, 0, 0);
        try {
            targetResId = typedArray.getResourceId(R.styleable.SolleVikOpenUrlActionView_ds_target, 0);
            url = typedArray.getString(R.styleable.SolleVikOpenUrlActionView_ds_openUrlActionUrl);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Shared by all constructors. setWillNotDraw(true) tells the framework this view draws
     * nothing, so its own drawing can be skipped.
     */
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(true);
        extractAttrs(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    public ScreenAction getAction() {
        // action is set only in onFinishInflate, so calling this earlier fails fast.
        if (action == null) {
            throw new IllegalStateException("get Action should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Values are read here once; a setUrl or setTargetResId call after this point does not
        // reach the action.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new OpenUrlAction(targetResId,
                url,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
