/*
 * Copies page attributes onto a SolleVikSetVideoReaderLoopingActionView: the looping attribute
 * becomes a boolean through parseBoolean and the target a view id through parseViewId, both
 * resolved in the view's context. Any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSetVideoReaderLoopingActionView;

/**
 * Binds the looping flag and the target.
 */
public final class SetVideoReaderLoopingActionBinder implements ViewActionBinder<SolleVikSetVideoReaderLoopingActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikSetVideoReaderLoopingActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikSetVideoReaderLoopingActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_setVideoReaderLooping":
                // Parsed the same way as the reader's own looping attribute in
                // VideoReaderViewBinder, under a different name.
                view.setVideoLooping(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
