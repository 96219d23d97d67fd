/*
 * Copies page attributes onto a SolleVikShowHideOnConditionsActionView. The input text ids, input
 * image ids and both survey JSON maps are passed on as resolved strings, and the target as a
 * parsed view id. bindAttribute calls bindCondition inside one try block, so a JSONException from
 * any case turns into an IllegalStateException whose message names the attribute. Unknown names
 * return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikShowHideOnConditionsActionView;

import org.json.JSONException;

/**
 * Binds the input and survey conditions and the target.
 */
public final class ShowHideOnConditionsActionBinder implements ViewActionBinder<SolleVikShowHideOnConditionsActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikShowHideOnConditionsActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikShowHideOnConditionsActionView view, String name, String value) {
        Context context = view.getContext();

        try {
            // The checked JSONException can't leave bindAttribute as it is, because the interface
            // method declares no exceptions.
            return bindCondition(view, context, name, value);
        } catch (JSONException e) {
            // As in the view's own attribute reading, a malformed survey map fails the page.
            throw new IllegalStateException("SolleVikShowHideOnConditionsActionView: Fail to parse json " + name, e);
        }
    }

    /**
     * Kept apart from bindAttribute so every case shares one handler; returns true when the name
     * was one of the five handled.
     */
    private static boolean bindCondition(SolleVikShowHideOnConditionsActionView view, Context context,
                                         String name, String value) throws JSONException {
        switch (name) {
            case "app:ds_showHideOnConditionsInputTextIds":
                view.setInputTextIds(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_showHideOnConditionsInputImageIds":
                view.setInputImageIds(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_showHideOnConditionsSurveySingleChoiceJsonMap":
                // Only the resolved text is handed over; this binder parses no JSON itself.
                view.setSurveySingleChoiceJsonMap(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_showHideOnConditionsSurveyMultiChoiceJsonMap":
                view.setSurveyMultiChoiceJsonMap(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
