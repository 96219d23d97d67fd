/*
 * Applies layout attributes to an onboarding-complete action view, binding only its target.
 * accepts selects the view type with instanceof.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikOnBoardingCompleteActionView;

/**
 * Binds the target of an onboarding-complete action.
 */
public final class OnBoardingCompleteActionBinder implements ViewActionBinder<SolleVikOnBoardingCompleteActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikOnBoardingCompleteActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikOnBoardingCompleteActionView view, String name, String value) {
        Context context = view.getContext();

        // A null name throws NullPointerException from the String switch.
        switch (name) {
            case "app:ds_target":
                // The target is parsed as a view id. Any name other than ds_target falls to the
                // default and returns false.
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
