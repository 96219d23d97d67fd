/*
 * Turns a layout-declared ViewGroup into a LoginGoogleAction screen action. The constructors read
 * the target view id from styled attributes. onFinishInflate builds the action from it together
 * with the next-action candidates and filter taken from the child views, and getAction returns it,
 * throwing until then.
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
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction;

import java.util.List;

public class SolleVikLoginGoogleActionView extends ViewGroup implements SolleVikActionView {

    public final static String ds_loginActionTarget = "ds_target";

    @IdRes private int targetResId;
    private LoginGoogleAction action;

    public SolleVikLoginGoogleActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikLoginGoogleActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikLoginGoogleActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikLoginGoogleActionView, defStyleAttr, 0
        );
        // The fallback is the field itself, which is still 0 here because it has no initializer
        // and nothing has assigned it yet, so a missing ds_target gives 0 as in the other views.
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikLoginGoogleActionView_ds_target, targetResId);
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // Still null before onFinishInflate, including on a view created in code and never
        // inflated.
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

        // The target id is copied here; setTargetResId has effect only before this runs.
        action = new LoginGoogleAction(
            targetResId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
