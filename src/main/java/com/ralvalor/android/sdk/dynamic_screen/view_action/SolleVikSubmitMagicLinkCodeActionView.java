/*
 * Collects two view IDs, a target and a code field, from XML attributes or setters and turns them
 * into a SubmitMagicLinkCodeAction when inflation finishes, together with the next-action
 * candidates and filter taken from its child views. getAction returns that action and throws if
 * onFinishInflate has not run yet, so the setters matter only before that point.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.SubmitMagicLinkCodeAction;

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

public class SolleVikSubmitMagicLinkCodeActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Attribute names as strings; ds_target is shared with the other action views in this package.
     */
    public static final String ds_submitMagicLinkActionCode = "ds_submitMagicLinkActionCode";
    public static final String ds_submitMagicLinkActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    /**
     * ID of the view holding the code; 0 when the attribute is absent, as with the target.
     */
    @IdRes
    private int codeResId;

    private SubmitMagicLinkCodeAction action;

    public SolleVikSubmitMagicLinkCodeActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikSubmitMagicLinkCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikSubmitMagicLinkCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSubmitMagicLinkCodeActionView, defStyleAttr, 0);
        targetResId = attributes.getResourceId(R.styleable.SolleVikSubmitMagicLinkCodeActionView_ds_target, 0);
        codeResId = attributes.getResourceId(R.styleable.SolleVikSubmitMagicLinkCodeActionView_ds_submitMagicLinkActionCode, 0);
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
     * No layout is performed; the child views serve only as input to onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Not used
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Both IDs are copied by value into the action here, so setCodeResId or setTargetResId
        // calls after this point do not change it.
        action = new SubmitMagicLinkCodeAction(targetResId,
                codeResId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setCodeResId(@IdRes int codeResId) {
        this.codeResId = codeResId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
