/*
 * Applies layout attributes to an image-import action view, one setter per attribute name. The id
 * is resolved as a string, the two size limits are parsed as integers, and the target is parsed as
 * a view id. Any other name returns false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInputImageImportActionView;

/**
 * Binds the input image id, the largest size it is kept at, and the target.
 */
public final class InputImageImportActionBinder implements ViewActionBinder<SolleVikInputImageImportActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikInputImageImportActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikInputImageImportActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            case "app:ds_inputImageImportId":
                view.setInputImageId(AttributeParser.resolveString(context, value));
                return true;
            // Width and height are separate attributes. Each call sets only its own bound and
            // leaves the other setter uncalled. The parsed integer is handed to the setter as is.
            case "app:ds_inputImageImportMaxWidthPixel":
                view.setInputImageImportMaxWidth(AttributeParser.parseIntegerValue(context, value));
                return true;
            case "app:ds_inputImageImportMaxHeightPixel":
                view.setInputImageImportMaxHeight(AttributeParser.parseIntegerValue(context, value));
                return true;
            // The target is a view id, not a string, so it goes through parseViewId rather than
            // resolveString.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            default:
                return false;
        }
    }
}
