/*
 * Turns a layout-declared ViewGroup into a login screen action. The constructors read three view
 * ids from styled attributes: the target plus the email and password fields. onFinishInflate packs
 * them with the next-action candidates and filter taken from the child views into a LoginAction,
 * and getAction returns that action, throwing until it exists.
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

import app.action.ScreenAction;
import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction;

import java.util.List;

public class SolleVikLoginActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_loginActionTarget = "ds_target";
    /**
     * These name attributes that hold view ids rather than text; extractAttrs reads them with
     * getResourceId.
     */
    public final static String ds_loginActionEmail = "ds_loginActionEmail";
    public final static String ds_loginActionPassword = "ds_loginActionPassword";

    @IdRes
    private int targetResId;
    @IdRes
    private int emailResId;
    @IdRes
    private int passwordResId;

    private LoginAction action;

    public SolleVikLoginActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikLoginActionView, defStyleAttr, 0
        );

        // Each id falls back to 0 when its attribute is missing, so a layout that omits the
        // password attribute hands 0 to the action as the password id.
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikLoginActionView_ds_target, 0);
        emailResId = styledAttrs.getResourceId(R.styleable.SolleVikLoginActionView_ds_loginActionEmail, 0);
        passwordResId = styledAttrs.getResourceId(R.styleable.SolleVikLoginActionView_ds_loginActionPassword, 0);

        // Recycled only after all three reads, since the array may not be read once recycled.
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // Set only in onFinishInflate; a view created in code and never inflated from XML reaches
        // this throw.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to lay out.
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // Ids are copied at this moment, so setEmail or setPassword only change the action if
        // called before inflation completes.
        action = new LoginAction(
                targetResId,
                emailResId,
                passwordResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    public void setPassword(@IdRes int passwordResId) {
        this.passwordResId = passwordResId;
    }
}
