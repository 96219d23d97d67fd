/*
 * Builds a RegisterFacebookAction for a dynamic screen from XML attributes and from the view's own
 * children, acting as a data holder rather than something drawn. Each constructor reads the target
 * id, the terms checkbox id and the inverse flag into fields. Once the inflater has added the
 * children, onFinishInflate passes those fields to the action's constructor, together with the
 * next-action candidates and the filter that SolleVikActionViewUtils derives from the children.
 * getAction returns that object only after this step, so callers must query it after inflation.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RegisterFacebookAction;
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

public class SolleVikRegisterFacebookActionView extends ViewGroup
        implements SolleVikActionView {

    /**
     * Attribute names as plain strings, the same names as the styleable entries read in
     * extractAttrs.
     */
    public static final String ds_registerFacebookActionTarget = "ds_target";
    public static final String ds_registerFacebookActionTermsAcceptanceCheckbox =
            "ds_termsAcceptanceCheckbox";
    public static final String ds_registerFacebookActionTermsAcceptanceCheckboxInverse =
            "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;
    /**
     * Null until onFinishInflate builds it; getAction relies on this null to detect a call made
     * too early.
     */
    private RegisterFacebookAction action;

    public SolleVikRegisterFacebookActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterFacebookActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterFacebookActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // With a null AttributeSet, as from the one-argument constructor, there are no XML values,
        // so each getter below returns its default unless a style supplies the attribute.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRegisterFacebookActionView, defStyleAttr, 0);
        // A missing id becomes a literal 0, and 0 is never a valid resource id.
        targetResId =  attributes.getResourceId(R.styleable.SolleVikRegisterFacebookActionView_ds_target, 0);
        termsAcceptanceCheckboxResId =  attributes.getResourceId(R.styleable.SolleVikRegisterFacebookActionView_ds_termsAcceptanceCheckbox, 0);
        termsAcceptanceCheckboxInverse =  attributes.getBoolean(R.styleable.SolleVikRegisterFacebookActionView_ds_termsAcceptanceCheckboxInverse, false);

        // Recycling hands the array back to the framework's pool, so it must come after the last
        // read; a recycled array may not be read again.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // A view created only in code never passes through the inflater, so action stays null and
        // this throws.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are all present at this point, so the candidates and the filter reflect
        // exactly the XML children.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // Field values are copied into the action here, so setter calls made after this point do
        // not change the action that was built.
        action = new RegisterFacebookAction(
                targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * With an empty body the children are never positioned; they serve only as data for the
     * action.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Intentionally left empty. Layout is not needed for this view.
    }

    /**
     * This has an effect only if called before onFinishInflate builds the action.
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
