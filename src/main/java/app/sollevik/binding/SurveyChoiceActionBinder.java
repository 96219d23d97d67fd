/*
 * Maps survey-choice attributes onto a SolleVikSurveyChoiceActionView. Each case converts its
 * value with AttributeParser against the view's Context and calls one setter, so the attributes
 * are independent of one another and of their order. bindAttribute returns true for the six names
 * it knows and false otherwise.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveyChoiceActionView;

/**
 * Binds survey-choice attributes onto a SolleVikSurveyChoiceActionView. The caller should
 * check accepts first, since bindAttribute takes that view type only.
 */
public final class SurveyChoiceActionBinder implements ViewActionBinder<SolleVikSurveyChoiceActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSurveyChoiceActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSurveyChoiceActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The question id, answer type and answer id are each stored as the string from
            // resolveString; this binder does no further validation.
            case "app:ds_surveyChoiceQuestionId":
                view.setSurveyChoiceQuestionId(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerType":
                view.setSurveyChoiceAnswerType(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_surveyChoiceAnswerId":
                view.setSurveyChoiceAnswerId(AttributeParser.resolveString(context, value));
                return true;
            // The default flag is the one boolean here and is parsed with parseBoolean.
            case "app:ds_surveyChoiceDefault":
                view.setSurveyChoiceDefault(AttributeParser.parseBoolean(context, value));
                return true;
            // The action-on-target setting is a string and is kept separate from the target
            // itself, which app:ds_target sets as a parsed view id.
            case "app:ds_surveyChoiceActionOnTarget":
                view.setActionOnTarget(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
