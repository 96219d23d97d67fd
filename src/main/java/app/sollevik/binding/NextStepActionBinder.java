/*
 * Applies layout attributes to a next-step action view. The event payload and the survey question
 * id are resolved as strings, the target is parsed as a view id, and any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikNextStepActionView;

/**
 * Binds the event payload, the survey question id and the target.
 */
public final class NextStepActionBinder implements ViewActionBinder<SolleVikNextStepActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikNextStepActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikNextStepActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_nextActionEventPayload":
                view.setEventPayload(AttributeParser.resolveString(context, value));
                return true;
            // This name is written in snake case, unlike the camel-case names around it. The
            // String switch matches exactly and by case, so a layout has to spell it this way.
            case "app:ds_survey_question_id":
                view.setSurveyQuestionId(AttributeParser.resolveString(context, value));
                return true;
            // The target is parsed with parseViewId, unlike the two string attributes above.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
