/*
 * Builds a RequestMagicLinkAction from a target id, an email field id and a destination URL read
 * from XML attributes. The children also contribute the next-action candidates and a filter
 * through SolleVikActionViewUtils. Construction fills the fields, and onFinishInflate combines
 * them into the action. getAction only returns the action after inflation. The view lays out
 * nothing, so its children are configuration rather than visible content.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.RequestMagicLinkAction;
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

public class SolleVikRequestMagicLinkActionView extends ViewGroup
        implements SolleVikActionView {
    /**
     * String forms of the styleable attribute names read in extractAttrs.
     */
    public static final String ds_requestMagicLinkActionTarget = "ds_target";
    public static final String ds_requestMagicLinkActionEmail = "ds_requestMagicLinkActionEmail";
    public static final String ds_requestMagicLinkActionDestinationUrl = "ds_requestMagicLinkActionDestinationUrl";

    @IdRes
    private int targetResId;
    @IdRes
    private int emailResId;
    /**
     * Null when the attribute is absent, and passed on to the action as null in that case.
     */
    private String destinationUrl;

    /**
     * Assigned only in onFinishInflate; getAction throws while it is null.
     */
    private RequestMagicLinkAction action;

    public SolleVikRequestMagicLinkActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikRequestMagicLinkActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikRequestMagicLinkActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    /**
     * A null attrs, from the one-argument constructor, yields defaults for every value below
     * unless a style supplies them.
     */
    private void extractAttrs(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikRequestMagicLinkActionView, defStyleAttr, 0);
        // Missing ids fall back to 0, which is not a valid resource id.
        targetResId =  attributes.getResourceId(R.styleable.SolleVikRequestMagicLinkActionView_ds_target, 0);
        emailResId =  attributes.getResourceId(R.styleable.SolleVikRequestMagicLinkActionView_ds_requestMagicLinkActionEmail, 0);
        // TypedArray.getString returns null for an attribute that is not set, so destinationUrl
        // can be null here.
        destinationUrl = attributes.getString(R.styleable.SolleVikRequestMagicLinkActionView_ds_requestMagicLinkActionDestinationUrl);

        // Recycling must come after the last read, since a recycled array is reused by the
        // framework.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Triggered if the view was never inflated, because only onFinishInflate creates the
        // action.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children become available only after inflation, which is why they are gathered here.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // The action receives the field values as they stand now; reassigning the fields later
        // through the setters does not change this action.
        action = new RequestMagicLinkAction(
                targetResId,
                emailResId,
                destinationUrl,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * Empty, so the child views are never positioned.
     */
    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // Intentionally left empty. Layout is not needed for this view.
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setEmailResId(@IdRes int emailResId) {
        this.emailResId = emailResId;
    }

    /**
     * Has an effect only before onFinishInflate builds the action.
     */
    public void setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
    }
}
