/*
 * Turns XML attributes and child views into a RegisterWithoutPasswordAction, carrying a target id,
 * an email field id, a terms checkbox id and an inverse flag. The constructors fill these fields
 * through extractAttrs. onFinishInflate then builds the action from them, along with the
 * next-action candidates and the filter that SolleVikActionViewUtils takes from the children.
 * getAction refuses to answer until that build has happened. onLayout is empty, so the children
 * are data only and are never placed on screen.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RegisterWithoutPasswordAction;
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

public class SolleVikRegisterWithoutPasswordActionView extends ViewGroup
        implements SolleVikActionView {

    /**
     * Attribute names as strings, matching the styleable entries read in extractAttrs.
     */
    public static final String ds_registerWithoutPasswordActionTarget = "ds_target";
    public static final String ds_registerWithoutPasswordActionEmail = "ds_registerWithoutPasswordActionEmail";
    public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerWithoutPasswordActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;
    /**
     * The id of the view that holds the email, not the email text itself.
     */
    @IdRes
    private int emailResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private boolean termsAcceptanceCheckboxInverse;
    /**
     * Null before onFinishInflate; getAction checks this null.
     */
    private RegisterWithoutPasswordAction action;

    public SolleVikRegisterWithoutPasswordActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterWithoutPasswordActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Without an AttributeSet each getter below falls back to its default unless a style sets
        // the attribute.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRegisterWithoutPasswordActionView, defStyleAttr, 0);
        // Each getter below falls back to the field's current value, which is still 0 or false
        // during construction; for example, a layout without the email attribute leaves emailResId
        // at 0, which is not a valid resource id.
        targetResId =  attributes.getResourceId(R.styleable.SolleVikRegisterWithoutPasswordActionView_ds_target, targetResId);
        emailResId =  attributes.getResourceId(R.styleable.SolleVikRegisterWithoutPasswordActionView_ds_registerWithoutPasswordActionEmail, emailResId);
        termsAcceptanceCheckboxResId =  attributes.getResourceId(R.styleable.SolleVikRegisterWithoutPasswordActionView_ds_termsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse =  attributes.getBoolean(R.styleable.SolleVikRegisterWithoutPasswordActionView_ds_termsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);

        // The array must be recycled after the last read so that it can be returned to the
        // framework's pool.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Reached when the view was created in code without being inflated, because only
        // onFinishInflate sets the action.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after super.onFinishInflate, so all the XML children are already attached and
        // collected.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // The four field values are copied into the action now, so later setter calls do not reach
        // it.
        action = new RegisterWithoutPasswordAction(
                targetResId,
                emailResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * Nothing is positioned, so the children are never laid out.
     */
    @Override
    protected void onLayout(boolean b, int i, int j, int i2, int i3) {
        // Intentionally left empty. Layout is not needed in this view.
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Takes a view id rather than an address, despite its name; it matters only before the action
     * is built in onFinishInflate.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Like the other setters, this has an effect only before onFinishInflate.
     */
    public void setTermsAcceptanceCheckboxResId(@IdRes int id) {
        this.termsAcceptanceCheckboxResId = id;
    }

    public void setTermsAcceptanceCheckboxInverse(boolean value) {
        this.termsAcceptanceCheckboxInverse = value;
    }
}
