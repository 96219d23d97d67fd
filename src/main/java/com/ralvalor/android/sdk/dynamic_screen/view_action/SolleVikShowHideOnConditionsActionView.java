/*
 * Declares a visibility condition through XML attributes or setters and turns it into a
 * VisibilityConditionAction once inflation finishes. Each constructor reads the styleable
 * attributes into fields: a target view ID, comma-separated sets of text and image input IDs, and
 * two JSON strings parsed into survey conditions. onFinishInflate then collects the child views
 * and passes the fields, plus the next-action candidates and filter drawn from those children, to
 * the action. getAction returns that action and throws if called before onFinishInflate has run,
 * so setters meant to shape the action must be called before then.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.VisibilityConditionAction;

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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SolleVikShowHideOnConditionsActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Attribute names as strings; "ds_target" is the same name the other action views in this
     * package use for their target.
     */
    public static final String ds_showHideOnConditionsActionTarget = "ds_target";
    public static final String ds_showHideOnConditionsInputTextIds = "ds_showHideOnConditionsInputTextIds";
    public static final String ds_showHideOnConditionsInputImageIds = "ds_showHideOnConditionsInputImageIds";
    public static final String ds_showHideOnConditionsSurveyMultiChoiceJsonMap = "ds_showHideOnConditionsSurveyMultiChoiceJsonMap";
    public static final String ds_showHideOnConditionsSurveySingleChoiceJsonMap = "ds_showHideOnConditionsSurveySingleChoiceJsonMap";

    @IdRes
    private int targetResId;
    /**
     * Both ID sets are empty rather than null when their attribute is absent, and setters replace
     * them with a freshly parsed set.
     */
    private Set<String> inputTextIds;
    private Set<String> inputImageIds;
    /**
     * Stays null unless a single-choice JSON was given, in which case it holds one question and
     * answer pair.
     */
    @Nullable
    private VisibilityConditionAction.SurveySingleChoiceCondition surveySingleChoiceCondition;
    /**
     * Final, so this same map instance is handed to the action; updates go through clear and
     * putAll rather than reassignment.
     */
    private final Map<String, VisibilityConditionAction.SurveyMultiChoiceCondition> surveyQuestionIdToSurveyMultiChoiceCondition = new HashMap<>();

    private VisibilityConditionAction action;

    public SolleVikShowHideOnConditionsActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikShowHideOnConditionsActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolleVikShowHideOnConditionsActionView, defStyleAttr, 0);
        // getResourceId returns 0 when ds_target is not set.
        targetResId = attributes.getResourceId(R.styleable.SolleVikShowHideOnConditionsActionView_ds_target, 0);
        String inputTextIdsParam = attributes.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputTextIds);
        inputTextIds = (inputTextIdsParam != null) ? extractInputIds(inputTextIdsParam) : new HashSet<String>();
        String inputImageIdsParam = attributes.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsInputImageIds);
        inputImageIds = (inputImageIdsParam != null) ? extractInputIds(inputImageIdsParam) : new HashSet<String>();
        String surveyJsonMapMultiChoiceParam = attributes.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveyMultiChoiceJsonMap);
        // JSON parse errors are rethrown as IllegalStateException, so a malformed attribute makes
        // view construction fail.
        if (surveyJsonMapMultiChoiceParam != null) {
            try {
                setSurveyMultiChoiceJsonMap(surveyJsonMapMultiChoiceParam);
            } catch (JSONException e) {
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveyMultiChoiceJsonMap.", e);
            }
        }
        String surveyJsonMapSingleChoiceParam = attributes.getString(R.styleable.SolleVikShowHideOnConditionsActionView_ds_showHideOnConditionsSurveySingleChoiceJsonMap);
        if (surveyJsonMapSingleChoiceParam != null) {
            try {
                setSurveySingleChoiceJsonMap(surveyJsonMapSingleChoiceParam);
            } catch (JSONException e) {
                throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json surveySingleChoiceJsonMap.", e);
            }
        }
        attributes.recycle();
    }

    /**
     * Splits on commas and trims each piece, so " a, b ,a" gives {"a","b"}; an empty string yields
     * a set holding one empty ID, and trailing commas add nothing because split drops trailing
     * empty strings.
     */
    private static Set<String> extractInputIds(String inputValue) {
        Set<String> inputIds = new HashSet<>();
        String[] ids = inputValue.trim().split(",");
        for (String nextId : ids) {
            inputIds.add(nextId.trim());
        }
        return inputIds;
    }

    @Override
    public ScreenAction getAction() {
        if (null != action) {
            return action;
        } else {
            throw new IllegalStateException("getAction should be called after inflate");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Not used
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are gathered here because they have been added only once inflation finishes.
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        action = new VisibilityConditionAction(targetResId,
                inputImageIds,
                inputTextIds,
                surveyQuestionIdToSurveyMultiChoiceCondition,
                surveySingleChoiceCondition,
                SolleVikActionViewUtils.extractNextActionCandidates(children),
                SolleVikActionViewUtils.extractFilter(children));
    }

    public void setInputImageIds(String inputImageIds) {
        this.inputImageIds = extractInputIds(inputImageIds);
    }

    public void setInputTextIds(String inputTextIds) {
        this.inputTextIds = extractInputIds(inputTextIds);
    }

    /**
     * Parses an object keyed by survey question ID, e.g. {"q1":{"min_answer_to_be_valid":2}}
     * becomes q1 mapped to a condition with minimum 2; a missing min_answer_to_be_valid gives 0,
     * and a value that is not an object throws JSONException.
     */
    public void setSurveyMultiChoiceJsonMap(String json) throws JSONException {
        // Filling a fresh map first means a parse failure leaves the previous contents of the
        // shared map untouched.
        Map<String, VisibilityConditionAction.SurveyMultiChoiceCondition> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int minAnswerToBeValid = jsonObject.getJSONObject(key).optInt("min_answer_to_be_valid");
            VisibilityConditionAction.SurveyMultiChoiceCondition multiChoice =
                    new VisibilityConditionAction.SurveyMultiChoiceCondition(key, minAnswerToBeValid);
            map.put(key, multiChoice);
        }
        surveyQuestionIdToSurveyMultiChoiceCondition.clear();
        surveyQuestionIdToSurveyMultiChoiceCondition.putAll(map);
    }

    /**
     * Expects one object such as {"question_id":"q1","answer_id":"a2"}; if either key is missing
     * it throws IllegalStateException and keeps the previous condition.
     */
    public void setSurveySingleChoiceJsonMap(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        if (!jsonObject.has("question_id")) {
            throw new IllegalStateException("Should contains \"question_id\"");
        }
        if (!jsonObject.has("answer_id")) {
            throw new IllegalStateException("Should contains \"answer_id\"");
        }
        surveySingleChoiceCondition = new VisibilityConditionAction.SurveySingleChoiceCondition(jsonObject.getString("question_id"), jsonObject.getString("answer_id"));
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

}
