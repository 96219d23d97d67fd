/*
 * Turns a layout-declared ViewGroup into a screen action tied to an input image id. The
 * constructors read the target id and image id from styled attributes. onFinishInflate combines
 * them with the next-action candidates and filter taken from the child views into an
 * InputImageIdAction, and getAction returns it, throwing until that has happened.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InputImageIdAction;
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

public class SolleVikInputImagePreviewActionView extends ViewGroup implements SolleVikActionView {
    /**
     * These values match the import view's constants, so both views read the image id and target
     * from identically named XML attributes.
     */
    public static final String ds_inputImageImportId = "ds_inputImageImportId";
    public static final String ds_inputImageImportActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    private String inputImageId;

    private InputImageIdAction action;

    public SolleVikInputImagePreviewActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImagePreviewActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Absent attributes leave targetResId at 0 and inputImageId null; the TypedArray is
        // recycled only after both reads.
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikInputImagePreviewActionView, defStyleAttr, 0
        );
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikInputImagePreviewActionView_ds_target, 0);
        inputImageId = styledAttrs.getString(R.styleable.SolleVikInputImagePreviewActionView_ds_inputImageImportId);
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // Thrown until onFinishInflate has built the action, for instance on an instance made in
        // code and never inflated.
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

        // Built once from the current fields; setTargetResId or setInputImageId called after this
        // no longer reach the action.
        action = new InputImageIdAction(
            targetResId,
                inputImageId,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
