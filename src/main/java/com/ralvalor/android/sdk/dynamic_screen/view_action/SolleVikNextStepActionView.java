/*
 * Turns a layout-declared element into a SurveyAction that the screen can fetch through getAction.
 * Each constructor reads the XML attributes into fields, which the setters can also overwrite.
 * onFinishInflate then freezes those fields, together with the next-action candidates and the
 * filter taken from the child views, into one action object. Calls must therefore follow this
 * order: construct, optionally set, inflate, then getAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.SurveyAction;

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

public class SolleVikNextStepActionView extends ViewGroup implements SolleVikActionView {

    // XML properties
    public static final String ds_nextStepActionTarget = "ds_target";
    public static final String ds_nextStepSurveyQuestionId = "ds_survey_question_id";
    public static final String ds_nextActionEventPayload = "ds_nextActionEventPayload";
    public static final String ds_nextPageAnimationDurationMs = "ds_nextPageAnimationDurationMs";

    /**
     * Read from ds_target; 0 when the attribute is absent, because getResourceId returns the
     * supplied default.
     */
    @IdRes
    private int targetResId;
    @Nullable
    private String surveyQuestionId;
    @Nullable
    private String eventPayload;
    /**
     * Starts at 0 and is written only by setAnimationDurationMs, since no attribute is read for
     * it, so it stays 0 unless set before onFinishInflate.
     */
    private int animationDurationMs;
    private SurveyAction action;

    public SolleVikNextStepActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikNextStepActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * getString returns null for an absent attribute, which is why surveyQuestionId and
     * eventPayload may be null when they reach SurveyAction.
     */
    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SolleVikNextStepActionView, defStyleAttr, 0);
        targetResId = typedArray.getResourceId(R.styleable.SolleVikNextStepActionView_ds_target, 0);
        surveyQuestionId = typedArray.getString(R.styleable.SolleVikNextStepActionView_ds_survey_question_id);
        eventPayload = typedArray.getString(R.styleable.SolleVikNextStepActionView_ds_nextActionEventPayload);
        typedArray.recycle();
    }

    /**
     * Left empty, so children are never positioned; they are read as data in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We do no action
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation has finished, so the action is built here; later
        // setter calls change fields but not this already-built action.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new SurveyAction(targetResId,
                eventPayload,
                surveyQuestionId,
                animationDurationMs,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    @Override
    public ScreenAction getAction() {
        // action stays null until onFinishInflate runs, for example for a view created in code and
        // never inflated, so an early call fails instead of returning null.
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setAnimationDurationMs(int animationDurationMs) {
        // Rejects only negative values, so 0 passes; the message names the
        // ds_nextPageAnimationDurationMs attribute.
        if (animationDurationMs < 0) {
            throw new IllegalStateException(ds_nextPageAnimationDurationMs + " can not be negative");
        }

        this.animationDurationMs = animationDurationMs;
    }

    public void setEventPayload(@Nullable String eventPayload) {
        this.eventPayload = eventPayload;
    }

    public void setSurveyQuestionId(@Nullable String surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }
}
