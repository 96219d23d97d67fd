/*
 * Builds a SurveySeekBarAction from a target view ID and a survey question ID once inflation
 * finishes, adding the next-action candidates and filter read from its child views. The question
 * ID may come from the ds_surveySeekBarQuestionId attribute or from setSurveySeekBarQuestionId,
 * and it must be set by the time onFinishInflate runs, otherwise an IllegalStateException is
 * thrown. getAction likewise throws until the action exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.SurveySeekBarAction;
import app.filter2.ActionFilter;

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

public class SolleVikSurveySeekBarActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_surveySeekBarActionTarget = "ds_target";
    public static final String ds_surveySeekBarQuestionId = "ds_surveySeekBarQuestionId";

    @IdRes
    private int targetResId;
    /**
     * May be null after construction; it is checked in onFinishInflate.
     */
    private String surveySeekBarQuestionId;

    private SurveySeekBarAction action;

    public SolleVikSurveySeekBarActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveySeekBarActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSurveySeekBarActionView, defStyleAttr, 0);
        targetResId = attributes.getResourceId(R.styleable.SolleVikSurveySeekBarActionView_ds_target, 0);
        surveySeekBarQuestionId = attributes.getString(R.styleable.SolleVikSurveySeekBarActionView_ds_surveySeekBarQuestionId);
        // During construction a missing question ID is rejected only in edit mode; at runtime the
        // check waits for onFinishInflate, so a setter can still supply it.
        if ((surveySeekBarQuestionId == null) && isInEditMode()) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }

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
     * Children are not laid out; they are read only in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Not used
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // A local copy lets the null check and the constructor argument read the same value.
        String safeSurveySeekBarQuestionId = surveySeekBarQuestionId;
        // The filter is extracted before the null check, so this extraction runs even when the
        // method then throws.
        ActionFilter filter = SolleVikActionViewUtils.extractFilter(children);
        if (safeSurveySeekBarQuestionId == null) {
            throw new IllegalStateException("surveySeekBarQuestionId must not be null");
        }
        action = new SurveySeekBarAction(targetResId,
                safeSurveySeekBarQuestionId,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                filter);
    }

    /**
     * Must be called before onFinishInflate to take effect; a null there makes inflation fail.
     */
    public void setSurveySeekBarQuestionId(@Nullable String surveySeekBarQuestionId) {
        this.surveySeekBarQuestionId = surveySeekBarQuestionId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }


}
