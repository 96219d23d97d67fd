/*
 * Turns a layout-declared ViewGroup into a screen action that imports an input image. The
 * constructors read the styled attributes into fields, and the setters may overwrite them.
 * onFinishInflate then builds one InputImageImportAction from those fields plus the next-action
 * candidates and filter drawn from the child views. getAction hands that action out and throws
 * until it exists, so setters only count when called before inflation finishes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InputImageImportAction;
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

public class SolleVikInputImageImportActionView extends ViewGroup implements SolleVikActionView {
    /**
     * Attribute names as written in layout XML; the target attribute is named ds_target here and
     * in each of the other action views shown.
     */
    public static final String ds_inputImageImportId = "ds_inputImageImportId";
    public static final String ds_inputImageImportActionTarget = "ds_target";
    public static final String ds_inputImageImportMaxWidthPixel = "ds_inputImageImportMaxWidthPixel";
    public static final String ds_inputImageImportMaxHeightPixel = "ds_inputImageImportMaxHeightPixel";

    @IdRes
    private int targetResId;
    private String inputImageId;
    /**
     * Both limits start at -1, which is also the default extractAttributes uses when the attribute
     * is absent, so a layout that sets neither passes -1 for both to the action.
     */
    private int inputImageImportMaxWidth = -1;
    private int inputImageImportMaxHeight = -1;

    private InputImageImportAction action;

    public SolleVikInputImageImportActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputImageImportActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // With null attrs from the one-argument constructor and no default style, each getter
        // below returns its fallback: 0 for the target id, null for the image id, -1 for each
        // limit.
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikInputImageImportActionView, defStyleAttr, 0
        );
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikInputImageImportActionView_ds_target, 0);
        inputImageId = styledAttrs.getString(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportId);
        inputImageImportMaxWidth = styledAttrs.getInt(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportMaxWidthPixel, -1);
        inputImageImportMaxHeight = styledAttrs.getInt(R.styleable.SolleVikInputImageImportActionView_ds_inputImageImportMaxHeightPixel, -1);
        // The TypedArray has to be recycled after use and must not be read afterwards, so
        // recycling comes last.
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // action is set only in onFinishInflate, so this throws when called earlier or on an
        // instance created in code that was never inflated from XML.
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

        // Field values are passed by value here; a setter called after this point changes the
        // field but not the action already built.
        action = new InputImageImportAction(
            targetResId,
                inputImageId,
                inputImageImportMaxWidth,
                inputImageImportMaxHeight,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setInputImageId(String inputImageId) {
        this.inputImageId = inputImageId;
    }

    public void setInputImageImportMaxHeight(int inputImageImportMaxHeight) {
        this.inputImageImportMaxHeight = inputImageImportMaxHeight;
    }

    public void setInputImageImportMaxWidth(int inputImageImportMaxWidth) {
        this.inputImageImportMaxWidth = inputImageImportMaxWidth;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
