/*
 * Builds a RequestOneTimeCodeAction from two XML attributes, a target id and an email field id,
 * together with data taken from the view's children. The constructors store the ids.
 * onFinishInflate then asks SolleVikActionViewUtils for the next-action candidates and the filter
 * found among the children and creates the action. getAction throws until then. The empty onLayout
 * leaves the children unpositioned, because they only configure the action.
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
import com.ralvalor.android.sdk.dynamic_screen.action.RequestOneTimeCodeAction;

import java.util.List;

public class SolleVikRequestOneTimeCodeActionView extends ViewGroup
        implements SolleVikActionView {

    /**
     * Attribute names as strings; they match the styleable entries read in extractAttrs.
     */
    public static final String ds_requestOneTimeCodeActionTarget = "ds_target";
    public static final String ds_requestOnetimeCodeActionEmail = "ds_requestOnetimeCodeActionEmail";

    @IdRes
    private int targetResId;
    @IdRes
    private int emailResId;
    /**
     * Null until onFinishInflate; getAction uses this to reject early calls.
     */
    private RequestOneTimeCodeAction action;

    public SolleVikRequestOneTimeCodeActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRequestOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRequestOneTimeCodeActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // With no AttributeSet, the getters below return their defaults unless a style sets the
        // attributes.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRequestOneTimeCodeActionView, defStyleAttr, 0);
        // An absent attribute gives 0, which is never a valid resource id.
        targetResId =  attributes.getResourceId(R.styleable.SolleVikRequestOneTimeCodeActionView_ds_target, 0);
        emailResId =  attributes.getResourceId(R.styleable.SolleVikRequestOneTimeCodeActionView_ds_requestOnetimeCodeActionEmail, 0);

        // Recycling must follow the last read, because the array is returned to a pool.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Occurs when the view was created in code and never inflated.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // super.onFinishInflate has run and every XML child is attached, so the collected list is
        // complete.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // The ids are copied now, so setter calls made after inflation do not affect this action.
        action = new RequestOneTimeCodeAction(
                targetResId,
                emailResId,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Intentionally left empty. Layout is not needed for this view.
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Takes a view id, not an email address; it is used only if called before onFinishInflate.
     */
    public void setEmail(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }
}
