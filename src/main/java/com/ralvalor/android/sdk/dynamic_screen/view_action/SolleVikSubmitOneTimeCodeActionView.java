/*
 * Gathers three view IDs, a target, a code field and an email field, from XML attributes or
 * setters, and when inflation finishes builds a SubmitOneTimeCodeAction from them plus the
 * next-action candidates and filter found among its child views. getAction returns the built
 * action and throws IllegalStateException before onFinishInflate, so setters have an effect only
 * when called before then.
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
import com.ralvalor.android.sdk.dynamic_screen.action.SubmitOneTimeCodeAction;

import java.util.List;

public class SolleVikSubmitOneTimeCodeActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_submitOneTimeCodeActionTarget = "ds_target";
    /**
     * The lowercase t in Onetime matches the styleable names read in extractAttrs.
     */
    public static final String ds_submitOnetimeCodeActionCode = "ds_submitOnetimeCodeActionCode";
    public static final String ds_submitOnetimeCodeActionEmail = "ds_submitOnetimeCodeActionEmail";

    @IdRes
    private int targetResId;
    @IdRes
    private int codeResId;
    /**
     * Email field ID; like the other IDs it is 0 when its attribute is absent.
     */
    @IdRes
    private int emailResId;

    private SubmitOneTimeCodeAction action;

    public SolleVikSubmitOneTimeCodeActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikSubmitOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikSubmitOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSubmitOneTimeCodeActionView, defStyleAttr, 0);
        targetResId = attributes.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_target, 0);
        codeResId = attributes.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionCode, 0);
        emailResId = attributes.getResourceId(R.styleable.SolleVikSubmitOneTimeCodeActionView_ds_submitOnetimeCodeActionEmail, 0);
        attributes.recycle();
    }

    @Override
    public ScreenAction getAction() {
        if (null != action) {
            return action;
        } else {
            throw new IllegalStateException("getAction should be called after inflate");
        }
    }

    /**
     * Children are not laid out; they are read only in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Not used
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // IDs are passed by value, so later setCode, setEmail or setTargetResId calls leave this
        // action unchanged.
        action = new SubmitOneTimeCodeAction(targetResId,
                codeResId,
                emailResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Sets the same field that the ds_submitOnetimeCodeActionCode attribute fills.
     */
    public void setCode(@IdRes int codeResId) {
        this.codeResId = codeResId;
    }

    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
