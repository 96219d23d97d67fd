/*
 * Builds a RegisterAppleAction from layout XML. The action holds a target id, the id of a
 * terms-acceptance checkbox view, and an inverse flag for that checkbox. The constructors read
 * these three attributes with explicit defaults, and the setters can replace them before
 * inflation. onFinishInflate captures them together with the next-action candidates and filter
 * from the children. getAction returns the result only after that step.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RegisterAppleAction;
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

public class SolleVikRegisterAppleActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_registerAppleActionTarget = "ds_target";
    public static final String ds_registerAppleActionTermsAcceptanceCheckbox = "ds_termsAcceptanceCheckbox";
    public static final String ds_registerAppleActionTermsAcceptanceCheckboxInverse = "ds_termsAcceptanceCheckboxInverse";

    @IdRes
    private int targetResId;
    /**
     * A view id pointing at the checkbox; 0 when ds_termsAcceptanceCheckbox is absent.
     */
    @IdRes
    private int termsAcceptanceCheckboxResId;
    private RegisterAppleAction action;
    /**
     * Passed unchanged to RegisterAppleAction, which determines how it is applied to the checkbox;
     * false when the attribute is absent.
     */
    private boolean termsAcceptanceCheckboxInverse;

    public SolleVikRegisterAppleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRegisterAppleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRegisterAppleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // defStyleAttr is forwarded, so a theme style can supply these attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRegisterAppleActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikRegisterAppleActionView_ds_target, 0);
        termsAcceptanceCheckboxResId = typedArray.getResourceId(R.styleable.SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckbox, 0);
        termsAcceptanceCheckboxInverse = typedArray.getBoolean(R.styleable.SolleVikRegisterAppleActionView_ds_termsAcceptanceCheckboxInverse, false);
        typedArray.recycle();
    }

    /**
     * Empty by design of this class: children are never placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    public ScreenAction getAction() {
        // Null until onFinishInflate, so an early call fails fast.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Values are captured once here; setter calls after inflation do not change the action.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new RegisterAppleAction(targetResId,
                termsAcceptanceCheckboxResId,
                termsAcceptanceCheckboxInverse,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * The setters below take effect only when called before onFinishInflate.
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
