/*
 * Builds a RegisterAction from layout XML. The action holds a target id, the ids of the email,
 * password and terms-checkbox views, and an inverse flag for the checkbox. The constructors read
 * all five attributes, and the setters can overwrite them before inflation finishes.
 * onFinishInflate combines them with the next-action candidates and filter derived from the
 * children into the action that getAction returns.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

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
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction;

import java.util.List;

public class SolleVikRegisterActionView extends ViewGroup implements SolleVikActionView {

    // XML attributes
    public static final String ds_registerActionTarget = "ds_target";
    public static final String ds_registerActionEmail = "ds_registerActionEmail";
    public static final String ds_registerActionPassword = "ds_registerActionPassword";
    public static final String ds_registerActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;
    /**
     * The email, password and checkbox fields hold resource ids of other views, not the values
     * those views contain.
     */
    @IdRes
    private int emailResId;
    @IdRes
    private int passwordResId;
    @IdRes
    private int termsAcceptanceCheckboxResId;
    /**
     * Passed unchanged to RegisterAction, which determines how it is applied to the checkbox.
     */
    private boolean termsAcceptanceCheckboxInverse;
    private RegisterAction action;

    public SolleVikRegisterActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Each lookup uses the field's current value as its default. During construction those fields
     * still hold 0 and false, so absent attributes give 0 ids and false.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRegisterActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikRegisterActionView_ds_target, targetResId);
        emailResId = typedArray.getResourceId(R.styleable.SolleVikRegisterActionView_ds_registerActionEmail, emailResId);
        passwordResId = typedArray.getResourceId(R.styleable.SolleVikRegisterActionView_ds_registerActionPassword, passwordResId);
        termsAcceptanceCheckboxResId = typedArray.getResourceId(R.styleable.SolleVikRegisterActionView_ds_termsAcceptanceCheckbox, termsAcceptanceCheckboxResId);
        termsAcceptanceCheckboxInverse = typedArray.getBoolean(R.styleable.SolleVikRegisterActionView_ds_termsAcceptanceCheckboxInverse, termsAcceptanceCheckboxInverse);
        typedArray.recycle();
    }

    /**
     * Empty: the children serve only to describe the action and are never laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    public ScreenAction getAction() {
        // action is assigned only in onFinishInflate, so calling earlier throws.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All five values are copied into the action here, so setter calls made after inflation do
        // not reach it.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new RegisterAction(targetResId,
                emailResId,
                passwordResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Expects a view id, not an email address.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Expects a view id, not a password.
     */
    public void setPassword(@IdRes int passwordResId) {
        this.passwordResId = passwordResId;
    }

    public void setTermsAcceptanceCheckboxResId(@IdRes int termsAcceptanceCheckboxResId) {
        this.termsAcceptanceCheckboxResId = termsAcceptanceCheckboxResId;
    }

    public void setTermsAcceptanceCheckboxInverse(boolean termsAcceptanceCheckboxInverse) {
        this.termsAcceptanceCheckboxInverse = termsAcceptanceCheckboxInverse;
    }
}
