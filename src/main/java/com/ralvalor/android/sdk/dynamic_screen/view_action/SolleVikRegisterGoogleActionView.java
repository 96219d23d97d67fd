/*
 * Builds a RegisterGoogleAction from XML attributes and child views, following the same pattern as
 * the other action views in this package. The constructors read a target id, a terms checkbox id
 * and an inverse flag. onFinishInflate then combines these with the next-action candidates and the
 * filter that SolleVikActionViewUtils derives from the children. getAction throws until that has
 * happened, and onLayout does nothing, so the children act as configuration only.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RegisterGoogleAction;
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

public class SolleVikRegisterGoogleActionView extends ViewGroup implements SolleVikActionView {

    /**
     * String forms of the styleable attribute names read in extractAttrs.
     */
    public static final String ds_registerGoogleActionTarget = "ds_target";
    public static final String ds_registerGoogleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerGoogleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;
    /**
     * Stays null until onFinishInflate runs, which is how getAction tells an early call from a
     * valid one.
     */
    private RegisterGoogleAction action;

    public SolleVikRegisterGoogleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // A null attrs or a zero defStyleAttr leaves only the defaults below, unless a style
        // supplies the attributes.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRegisterGoogleActionView, defStyleAttr, 0);
        // The fallback is the field's current value, but fields still hold their Java defaults
        // during construction, so a missing ds_target gives 0 and a missing inverse flag gives
        // false.
        targetResId = attributes.getResourceId(R.styleable.SolleVikRegisterGoogleActionView_ds_target, targetResId);
        termsAcceptanceCheckboxResId = attributes.getResourceId(R.styleable.SolleVikRegisterGoogleActionView_ds_termsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = attributes.getBoolean(R.styleable.SolleVikRegisterGoogleActionView_ds_termsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);

        // Must come after all reads, because the array goes back to a shared pool.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Throws for a view built in code and never inflated, since only onFinishInflate assigns
        // the action.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after super.onFinishInflate, so they are gathered here and not
        // in the constructor.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // The primitive fields are passed by value, so setters called after this line leave the
        // built action unchanged.
        action = new RegisterGoogleAction(
                targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * An empty body means no child gets a position on screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Intentionally left empty, layout not needed.
    }

    /**
     * This takes effect only before onFinishInflate, and likewise for the two setters below.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setTermsAcceptanceCheckboxResId(@IdRes int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }
}
