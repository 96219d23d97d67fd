/*
 * Configures a HideAction from XML. It reads a target view id and a hide mode, maps the mode to
 * View.GONE or View.INVISIBLE, and builds the action in onFinishInflate together with next-action
 * candidates and a filter taken from the view's children. setHideVisibility can also set the mode
 * from a string that accepts either names or digits. The view lays out nothing, and getAction
 * throws until the action exists.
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
import androidx.annotation.StyleRes;

import app.action.HideAction;
import app.action.ScreenAction;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikHideActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_hideActionTarget = "ds_target";
    public static final String ds_hideVisibility = "ds_hideVisibility";

    @IdRes
    private int targetResId;
    private HideAction action;
    /**
     * Only ever View.INVISIBLE or View.GONE; every assignment in the class picks one of the two.
     */
    private int hideVisibility = View.INVISIBLE;

    public SolleVikHideActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0, 0);
    }

    public SolleVikHideActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes goes only to obtainStyledAttributes; the ViewGroup constructor receives just
     * defStyleAttr.
     */
    public SolleVikHideActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // Passing defStyleRes lets a style resource supply ds_target or ds_hideVisibility when the
        // layout omits them; a missing target gives id 0.
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikHideActionView, defStyleAttr, defStyleRes
        );
        targetResId = attributes.getResourceId(R.styleable.SolleVikHideActionView_ds_target, 0);
        // Attribute value 2 means "gone", anything else "invisible"
        if (attributes.getInt(R.styleable.SolleVikHideActionView_ds_hideVisibility, 0) == 2) {
            hideVisibility = View.GONE;
        } else {
            hideVisibility = View.INVISIBLE;
        }
        attributes.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * The match is case-sensitive: "gone" or "2" give View.GONE, while null, "invisible", "1" and
     * any other text, such as "GONE" or "0", give View.INVISIBLE. Call it before onFinishInflate
     * to affect the action.
     */
    public void setHideVisibility(String hideVisibility) {
        if (hideVisibility == null) {
            this.hideVisibility = View.INVISIBLE;
            return;
        }
        switch (hideVisibility) {
            case "invisible":
            case "1":
                this.hideVisibility = View.INVISIBLE;
                break;
            case "gone":
            case "2":
                this.hideVisibility = View.GONE;
                break;
            default:
                this.hideVisibility = View.INVISIBLE;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not laid out
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> siblings = SolleVikActionViewUtils.collectChildren(this);
        // The hide mode and target are copied into the action here, after the candidates and
        // filter in argument order, so later setter calls do not change it.
        action = new HideAction(
                targetResId,
                SolleVikActionViewUtils.extractNextActionCandidates(siblings),
                SolleVikActionViewUtils.extractFilter(siblings),
                hideVisibility
        );
    }

    @Override
    public ScreenAction getAction() {
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");

        return action;
    }
}
