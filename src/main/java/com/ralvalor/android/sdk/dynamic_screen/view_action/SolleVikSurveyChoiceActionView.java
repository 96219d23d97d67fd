/*
 * Turns a survey answer choice declared in XML or through setters into a SurveyChoiceAction.
 * Attributes supply a target view ID, question and answer IDs, an integer answer type, an integer
 * action on the target and a default flag, while the string setters accept either a symbolic name
 * or the same digit. onFinishInflate packs these, with the next-action candidates and filter from
 * the child views, into the action that getAction returns; getAction throws if called before
 * inflation has finished.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.SurveyChoiceAction;
import app.config4.SurveyChoice;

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

public class SolleVikSurveyChoiceActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_surveyChoiceActionTarget = "ds_target";
    public static final String ds_surveyChoiceActionOnTarget = "ds_surveyChoiceActionOnTarget";
    public static final String ds_surveyChoiceQuestionId = "ds_surveyChoiceQuestionId";
    public static final String ds_surveyChoiceAnswerId = "ds_surveyChoiceAnswerId";
    public static final String ds_surveyChoiceAnswerType = "ds_surveyChoiceAnswerType";
    public static final String ds_surveyChoiceDefault = "ds_surveyChoiceDefault";

    @IdRes
    private int targetResId;
    /**
     * Null when the attribute is absent; passed to the action as it is.
     */
    private String surveyChoiceQuestionId;
    private String surveyChoiceAnswerId;
    /**
     * These initial values match the fallbacks extractAttributes applies, so a view built without
     * attributes keeps SET, NOTHING and false.
     */
    private SurveyChoice.AnswerType surveyAnswerType = SurveyChoice.AnswerType.SET;
    private SurveyChoiceAction.ActionOnTargetType actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.NOTHING;
    private boolean surveyChoiceDefault = false;

    private SurveyChoiceAction action;

    public SolleVikSurveyChoiceActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveyChoiceActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikSurveyChoiceActionView, defStyleAttr, 0);

        targetResId = attributes.getResourceId(R.styleable.SolleVikSurveyChoiceActionView_ds_target, 0);
        surveyChoiceQuestionId = attributes.getString(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceQuestionId);
        surveyChoiceAnswerId = attributes.getString(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerId);
        // A missing attribute reads as 1; codes map 1 to SET, 2 to ADD, 3 to REMOVE and 4 to
        // TOGGLE, and any other number, e.g. 7, falls back to SET.
        int anwerType = attributes.getInteger(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceAnswerType, 1);
        switch (anwerType) {
            case 2:
                surveyAnswerType = SurveyChoice.AnswerType.ADD;
                break;
            case 3:
                surveyAnswerType = SurveyChoice.AnswerType.REMOVE;
                break;
            case 4:
                surveyAnswerType = SurveyChoice.AnswerType.TOGGLE;
                break;
            case 1:
            default:
                surveyAnswerType = SurveyChoice.AnswerType.SET;
                break;
        }

        // A missing attribute reads as 1; 2 selects TOGGLE_SELECTED and every other value gives
        // NOTHING.
        int actionOnTarget = attributes.getInteger(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceActionOnTarget, 1);
        switch (actionOnTarget) {
            case 2:
                actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                break;
            case 1:
            default:
                actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                break;
        }

        surveyChoiceDefault = attributes.getBoolean(R.styleable.SolleVikSurveyChoiceActionView_ds_surveyChoiceDefault, false);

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
     * Children are not positioned; they are read only in onFinishInflate.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Not used
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Values are captured when inflation finishes, so the setters below must run before this
        // to reach the action.
        action = new SurveyChoiceAction(targetResId,
                surveyChoiceQuestionId,
                surveyChoiceAnswerId,
                surveyAnswerType,
                actionOnTargetType,
                surveyChoiceDefault,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    /**
     * Accepts the name survey_choice_action_on_target_toggle_selected or "2" for TOGGLE_SELECTED;
     * null and any other string, including "1", give NOTHING, mirroring the integer attribute.
     */
    public void setActionOnTarget(@Nullable String actionOnTarget) {
        if (actionOnTarget == null) {
            this.actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.NOTHING;
        } else {
            switch (actionOnTarget) {
                case "survey_choice_action_on_target_toggle_selected":
                case "2":
                    this.actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED;
                    break;
                default:
                    this.actionOnTargetType = SurveyChoiceAction.ActionOnTargetType.NOTHING;
                    break;
            }
        }
    }

    public void setSurveyChoiceAnswerId(@Nullable String surveyChoiceAnswerId) {
        this.surveyChoiceAnswerId = surveyChoiceAnswerId;
    }

    /**
     * String form of the answer-type attribute: each type accepts its name or its digit, e.g.
     * "survey_choice_answer_remove" and "3" both give REMOVE, while null or an unknown string such
     * as "5" resets to SET.
     */
    public void setSurveyChoiceAnswerType(@Nullable String surveyChoiceAnswerType) {
        if (surveyChoiceAnswerType == null) {
            surveyAnswerType = SurveyChoice.AnswerType.SET;
        } else {
            switch (surveyChoiceAnswerType) {
                case "survey_choice_answer_set":
                case "1":
                    surveyAnswerType = SurveyChoice.AnswerType.SET;
                    break;
                case "survey_choice_answer_add":
                case "2":
                    surveyAnswerType = SurveyChoice.AnswerType.ADD;
                    break;
                case "survey_choice_answer_remove":
                case "3":
                    surveyAnswerType = SurveyChoice.AnswerType.REMOVE;
                    break;
                case "survey_choice_answer_toggle":
                case "4":
                    surveyAnswerType = SurveyChoice.AnswerType.TOGGLE;
                    break;
                default:
                    surveyAnswerType = SurveyChoice.AnswerType.SET;
                    break;
            }
        }
    }

    public void setSurveyChoiceDefault(boolean surveyChoiceDefault) {
        this.surveyChoiceDefault = surveyChoiceDefault;
    }

    public void setSurveyChoiceQuestionId(@Nullable String surveyChoiceQuestionId) {
        this.surveyChoiceQuestionId = surveyChoiceQuestionId;
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
