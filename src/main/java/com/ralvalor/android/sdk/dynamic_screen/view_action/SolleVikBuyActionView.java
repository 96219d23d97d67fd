/*
 * Turns its XML attributes and child views into one PurchaseAction. The constructors read the
 * target id, sku, consume flag and cancel navigation target. Then onFinishInflate combines them
 * with the actions of direct child action views and the first child filter. getAction returns the
 * result, so callers must wait for inflation to finish. The setters can replace the attribute
 * values only before that point, because the action copies the fields when it is built.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.PurchaseAction;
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

public class SolleVikBuyActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Same shared ds_target string as the other action views use.
     */
    public static final String ds_buyActionTarget = SolleVikActionViewUtils.ds_target;
    public static final String ds_buyActionSku = "ds_buyActionSku";
    public static final String ds_buyActionConsumeDirectly = "ds_buyActionConsumeDirectly";
    public static final String ds_buyActionUserCancelBuyNavigationTarget = "ds_buyActionUserCancelBuyNavigationTarget";

    /**
     * Null until onFinishInflate runs.
     */
    private PurchaseAction action;
    /**
     * This is 0 when ds_target is absent.
     */
    @IdRes
    private int targetResId;
    /**
     * Null when the ds_buyActionSku attribute is not set.
     */
    private String sku;
    private boolean consumeDirectly = false;
    /**
     * A plain string rather than a resource id like the target. It is null when unset.
     */
    private String userCancelBuyNavigationTarget;

    public SolleVikBuyActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikBuyActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikBuyActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        extractAttrs(context, attrs, defStyle);
    }

    private void extractAttrs(
        @NonNull Context context,
        @Nullable AttributeSet attrs,
        @AttrRes int defStyle
    ) {
        // Resolves attrs against the given default style attribute, with no default style
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SolleVikBuyActionView,
            defStyle,
            0
        );
        targetResId = typedArray.getResourceId(
            R.styleable.SolleVikBuyActionView_ds_target,
            0
        );
        sku = typedArray.getString(
            R.styleable.SolleVikBuyActionView_ds_buyActionSku
        );
        // Defaults to false when the attribute is missing, matching the field initializer.
        consumeDirectly = typedArray.getBoolean(
            R.styleable.SolleVikBuyActionView_ds_buyActionConsumeDirectly,
            false
        );
        userCancelBuyNavigationTarget = typedArray.getString(
            R.styleable.SolleVikBuyActionView_ds_buyActionUserCancelBuyNavigationTarget
        );
        // Recycling happens only after all four values are copied, because the TypedArray must not
        // be read afterwards.
        typedArray.recycle();
    }

    /**
     * Positions no children, so the nested action and filter views get no bounds of their own.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public ScreenAction getAction() {
        // Throws when called before onFinishInflate, which the layout inflater alone triggers.
        // This includes a view built in code with the one-argument constructor.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        List<View> children = SolleVikActionViewUtils.collectChildren(
            this
        );

        // Arguments in order: target id, sku, consume flag, cancel target, a null fifth value,
        // then the nested candidates and filter. All field values are fixed here.
        action = new PurchaseAction(
            targetResId,
            sku,
            consumeDirectly,
            userCancelBuyNavigationTarget,
            null,
            SolleVikActionViewUtils.extractNextActionCandidates(
                children
            ),
            SolleVikActionViewUtils.extractFilter(
                children
            )
        );
    }

    /**
     * Like the other setters below, this reaches the action only if called before onFinishInflate.
     */
    public void setConsumeDirectly(boolean consumeDirectly) {
        this.consumeDirectly = consumeDirectly;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setUserCancelBuyNavigationTarget(String userCancelBuyNavigationTarget) {
        this.userCancelBuyNavigationTarget = userCancelBuyNavigationTarget;
    }
}
