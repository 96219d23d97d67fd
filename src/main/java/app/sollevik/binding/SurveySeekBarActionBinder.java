/*
 * Binds two attributes onto a SolleVikSurveySeekBarActionView after accepts has checked the type.
 * Each value is converted with AttributeParser using the view's Context.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveySeekBarActionView;

/**
 * Binds the question id and target of a SolleVikSurveySeekBarActionView.
 */
public final class SurveySeekBarActionBinder implements ViewActionBinder<SolleVikSurveySeekBarActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSurveySeekBarActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSurveySeekBarActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The question id is stored as the string from resolveString. Any other seek-bar
            // attribute name has no case here and returns false.
            case "app:ds_surveySeekBarQuestionId":
                view.setSurveySeekBarQuestionId(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
