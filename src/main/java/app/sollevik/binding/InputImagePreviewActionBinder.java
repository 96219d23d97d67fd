/*
 * Applies layout attributes to an image-preview action view. bindAttribute handles the input image
 * id and the target and returns false for any other name.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImagePreviewActionView;

/**
 * Binds the input image id and the target.
 */
public final class InputImagePreviewActionBinder implements ViewActionBinder<SolleVikInputImagePreviewActionView> {
    @Override
    public boolean accepts(View view) {
        // The instanceof check also admits subclasses of this view type.
        return view instanceof SolleVikInputImagePreviewActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInputImagePreviewActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // This is the same attribute name, ds_inputImageImportId, that
            // InputImageImportActionBinder reads, and it is resolved the same way, with
            // resolveString.
            case "app:ds_inputImageImportId":
                view.setInputImageId(AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
