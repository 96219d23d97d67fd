/*
 * Routes image URL attributes onto a SolleVikDrawableSetActionView. Each attribute name stands for
 * a layer (source, background or foreground) and a density. A name with no density suffix maps to
 * ImageSet.Density.Default, and the others map to Mdpi, Hdpi, Xhdpi, Xxhdpi or Xxxhdpi. Every URL
 * value is first passed through AttributeParser.resolveString with the view's Context, then handed
 * to the layer's setter along with that density. accepts must be checked first, because
 * bindAttribute takes only this view type. Names outside the table return false without changing
 * the view.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import app.imageset.ImageSet;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikDrawableSetActionView;

/**
 * Binds per-density image URLs for the source, background and foreground layers of a
 * SolleVikDrawableSetActionView. Unlike the image-set binder, it accepts URLs only, with no
 * drawable or color attributes.
 */
public final class DrawableSetActionBinder implements ViewActionBinder<SolleVikDrawableSetActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikDrawableSetActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikDrawableSetActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // The name without a suffix feeds the Default slot of the source layer; the suffixed
            // names below fill the per-density slots of the same layer.
            case "app:ds_drawableSetSrcUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcHdpiUrl":
                // Example: app:ds_drawableSetSrcHdpiUrl calls setImageSetSrcUrl(Density.Hdpi,
                // resolved value) and touches no other density or layer.
                view.setImageSetSrcUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXxhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetSrcXxxhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            // Mdpi is listed after Xxxhdpi, but a switch has no fall-through between cases that
            // return, so case order does not affect the result.
            case "app:ds_drawableSetSrcMdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The background layer repeats the source layer's six-density pattern and calls
            // setImageSetBackgroundUrl instead.
            case "app:ds_drawableSetBackgroundUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundHdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetBackgroundXxxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            // Every case returns right after its setter, so one attribute changes exactly one
            // layer at one density.
            case "app:ds_drawableSetBackgroundMdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The foreground layer uses the same six names with the Foreground prefix and calls
            // setImageSetForegroundUrl.
            case "app:ds_drawableSetForegroundUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundHdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundXhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundXxhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundXxxhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_drawableSetForegroundMdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The target is the only attribute here that is not a URL; parseViewId turns its value
            // into the id passed to setTargetResId.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            // Drawable or color names such as app:ds_drawableSetSrc have no case here and come
            // back false.
            default:
                return false;
        }
    }
}
