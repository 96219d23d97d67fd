/*
 * Turns a layout-declared ViewGroup into a navigation screen action. The constructors read the
 * target view id and a navigation target string, accepting either the current attribute or the
 * deprecated screen-name one. onFinishInflate builds a NavigateAction from them plus the
 * next-action candidates and filter taken from the child views. getAction returns that action and
 * throws until onFinishInflate has run.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.NavigateAction;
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

public class SolleVikNavigateActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_navigateActionTarget = "ds_target";
    public final static String ds_navigateActionNavigationTarget = "ds_navigateActionNavigationTarget";

    /**
     * @deprecated
     * Use ds_navigateActionNavigationTarget instead.
     *
     */
    @Deprecated
    public final static String ds_navigateActionScreenName = "ds_navigateActionScreenName";

    @IdRes
    private int targetResId;
    /**
     * Stays null when neither navigation attribute is set and no setter is called.
     */
    private String navigationTarget;

    private NavigateAction action;

    public SolleVikNavigateActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikNavigateActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikNavigateActionView, defStyleAttr, 0
        );
        // Falls back to the field's current value, which is 0 because nothing has set it yet.
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikNavigateActionView_ds_target, targetResId);
        String tmpScreenName = styledAttrs.getString(R.styleable.SolleVikNavigateActionView_ds_navigateActionScreenName);
        String tmpNavigationTarget = styledAttrs.getString(R.styleable.SolleVikNavigateActionView_ds_navigateActionNavigationTarget);
        // Priority to navigation target over screen name.
        if (tmpNavigationTarget != null) {
            // Example: with ds_navigateActionNavigationTarget set to x and
            // ds_navigateActionScreenName set to y the result is x; with only the screen name it
            // is y; with neither, navigationTarget keeps its prior value.
            navigationTarget = tmpNavigationTarget;
        } else if (tmpScreenName != null) {
            navigationTarget = tmpScreenName;
        }
        // Recycled only after both strings are read out.
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // Null until onFinishInflate, so calls before inflation or on a code-built view throw.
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

        // navigationTarget is copied here, so setNavigationTarget after inflation does not change
        // the built action.
        action = new NavigateAction(
                targetResId,
                navigationTarget,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setNavigationTarget(String navigationTarget) {
        this.navigationTarget = navigationTarget;
    }
}
