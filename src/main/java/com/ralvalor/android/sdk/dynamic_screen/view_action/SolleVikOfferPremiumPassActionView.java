/*
 * Builds an OfferPremiumPassAction from one XML attribute, ds_target, and the child views, and
 * hands it out through getAction. The constructors read the target id, and setTargetResId may
 * replace it. onFinishInflate combines the id with the next-action candidates and the filter that
 * SolleVikActionViewUtils extracts from the children. getAction only works after that step.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.OfferPremiumPassAction;
import app.action.ScreenAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikOfferPremiumPassActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_offerPremiumPassActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    private OfferPremiumPassAction action;

    public SolleVikOfferPremiumPassActionView(Context context) {
        super(context);
        extractAttrs(context, null);
    }

    public SolleVikOfferPremiumPassActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs);
    }

    public SolleVikOfferPremiumPassActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs);
    }

    private void extractAttrs(Context context, AttributeSet attrs) {
        // Attributes are resolved with no default style, so the defStyleAttr passed to the
        // three-argument constructor has no effect here. The finally block recycles the array even
        // if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikOfferPremiumPassActionView, 0, 0);
        try {
            // An absent ds_target yields 0.
            targetResId = typedArray.getResourceId(R.styleable.SolleVikOfferPremiumPassActionView_ds_target, 0);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Empty layout: the children only describe the action and are never placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    public ScreenAction getAction() {
        // Before onFinishInflate the action is null, so this throws rather than return null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate.");
        } else {
            return action;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The target id is copied into the action at this moment; setTargetResId has effect only
        // if called earlier.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new OfferPremiumPassAction(targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
