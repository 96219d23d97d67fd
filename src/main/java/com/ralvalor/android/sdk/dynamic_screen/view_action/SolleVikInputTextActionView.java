/*
 * Turns a layout-declared ViewGroup into a text-input screen action with length limits and error
 * messages. The constructors copy the styled attributes into fields, and the setters may replace
 * them. onFinishInflate then fixes those values, along with the next-action candidates and filter
 * taken from the child views, into one TextInputAction that getAction returns. Before that method
 * runs, getAction throws, and setters used after it have no effect on the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.TextInputAction;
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

public class SolleVikInputTextActionView extends ViewGroup implements SolleVikActionView {
    /**
     * Attribute names as written in layout XML; each matches a styleable entry read in
     * extractAttributes.
     */
    public final static String ds_inputTextId = "ds_inputTextId";
    public final static String ds_inputTextMinError = "ds_inputTextMinError";
    public final static String ds_inputTextMaxError = "ds_inputTextMaxError";
    public final static String ds_inputTextMinLength = "ds_inputTextMinLength";
    public final static String ds_inputTextMaxLength = "ds_inputTextMaxLength";
    public final static String ds_inputTextActionTarget = "ds_target";

    @IdRes
    private int targetResId;
    private String inputTextId;
    /**
     * Both lengths start at 0 and also fall back to 0 when their attribute is missing.
     */
    private int inputTextMinLength = 0;
    private int inputTextMaxLength = 0;
    /**
     * Error texts stay null unless the layout supplies them.
     */
    private String inputTextMinError;
    private String inputTextMaxError;

    private TextInputAction action;

    public SolleVikInputTextActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikInputTextActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // Example: a layout giving only ds_inputTextId and ds_inputTextMinLength=3 yields min 3,
        // max 0, both error texts null and target 0 in the built action, provided no setter runs
        // in between.
        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikInputTextActionView, defStyleAttr, 0
        );
        targetResId = styledAttrs.getResourceId(R.styleable.SolleVikInputTextActionView_ds_target, 0);
        inputTextId = styledAttrs.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextId);
        inputTextMinLength = styledAttrs.getInteger(R.styleable.SolleVikInputTextActionView_ds_inputTextMinLength, 0);
        inputTextMaxLength = styledAttrs.getInteger(R.styleable.SolleVikInputTextActionView_ds_inputTextMaxLength, 0);
        inputTextMinError = styledAttrs.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextMinError);
        inputTextMaxError = styledAttrs.getString(R.styleable.SolleVikInputTextActionView_ds_inputTextMaxError);
        // Recycled after the last read; the array must not be touched afterwards.
        styledAttrs.recycle();
    }

    @Override
    public ScreenAction getAction() {
        // action exists only after onFinishInflate, so earlier calls, or calls on a view built in
        // code that never went through XML inflation, end here.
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
        // The child views are passed to the helpers that extract the next-action candidates and
        // filter; onLayout never positions them.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);

        // The fields are passed by value, so later setter calls leave this action unchanged.
        action = new TextInputAction(
            targetResId,
            inputTextId,
            inputTextMinLength,
            inputTextMaxLength,
            inputTextMinError,
            inputTextMaxError,
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        );
    }

    public void setInputTextId(String inputTextId) {
        this.inputTextId = inputTextId;
    }

    public void setInputTextMaxError(String inputTextMaxError) {
        this.inputTextMaxError = inputTextMaxError;
    }

    public void setInputTextMaxLength(int inputTextMaxLength) {
        this.inputTextMaxLength = inputTextMaxLength;
    }

    public void setInputTextMinError(String inputTextMinError) {
        this.inputTextMinError = inputTextMinError;
    }

    public void setInputTextMinLength(int inputTextMinLength) {
        this.inputTextMinLength = inputTextMinLength;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }
}
