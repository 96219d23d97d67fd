/*
 * Routes image attributes onto a SolleVikImageSetActionView. Layers: source, background,
 * foreground and video placeholder. For each layer, a URL name with no density suffix and the
 * plain layer name both write ImageSet.Density.Default, and suffixed URL names write Mdpi through
 * Xxxhdpi. The plain layer name is tried first as a drawable through
 * AttributeParser.parseDrawable. If that yields null, the same value is treated as a color and as
 * the Default URL. All parsing uses the view's Context, and unknown names return false.
 */
package app.sollevik.binding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import app.imageset.ImageSet;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikImageSetActionView;

/**
 * Binds the source, background, foreground and video-placeholder layers of a
 * SolleVikImageSetActionView. Each layer takes one drawable-or-color attribute plus one URL
 * attribute per density.
 */
public final class ImageSetActionBinder implements ViewActionBinder<SolleVikImageSetActionView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikImageSetActionView;
    }

    @Override
    public boolean bindAttribute(SolleVikImageSetActionView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // Plain URL form: the resolved string goes to the Default density slot with no
            // drawable or color attempt.
            case "app:ds_imageSetSrcUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrc": {
                // parseDrawable is tried first, and a non-null result returns at once, so a value
                // that parses as a drawable never reaches parseColor or the URL setter.
                Drawable drawable = AttributeParser.parseDrawable(context, value);
                if (drawable != null) {
                    view.setImageSetSrcDrawable(drawable);
                    return true;
                }
                // Without a drawable, the value is applied as a color and as the default URL.
                view.setImageSetSrcColor(AttributeParser.parseColor(context, value));
                // This writes the same Default slot as app:ds_imageSetSrcUrl. When both attributes
                // are present, the one bound later is the last value passed to setImageSetSrcUrl.
                view.setImageSetSrcUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            }
            // Density URLs map by suffix: for example app:ds_imageSetSrcXhdpiUrl calls
            // setImageSetSrcUrl(Density.Xhdpi, resolved value).
            case "app:ds_imageSetSrcHdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXxhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcXxxhdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetSrcMdpiUrl":
                view.setImageSetSrcUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The background layer repeats the source layer's plain-URL, drawable-or-color and
            // per-density cases with its own setters.
            case "app:ds_imageSetBackgroundUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackground": {
                // As with the source layer, parseDrawable returning null is the only path to the
                // color and URL fallback below.
                Drawable drawable = AttributeParser.parseDrawable(context, value);
                if (drawable != null) {
                    view.setImageSetBackgroundDrawable(drawable);
                    return true;
                }
                // Without a drawable, the value is applied as a color and as the default URL.
                view.setImageSetBackgroundColor(AttributeParser.parseColor(context, value));
                // This shares the Default background slot with app:ds_imageSetBackgroundUrl, so
                // call order decides which value the setter sees last.
                view.setImageSetBackgroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            }
            case "app:ds_imageSetBackgroundHdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundXxxhdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetBackgroundMdpiUrl":
                view.setImageSetBackgroundUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The foreground layer follows the same pattern and calls the Foreground setters.
            case "app:ds_imageSetForegroundUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForeground": {
                // A drawable result stops here and skips setImageSetForegroundColor and the
                // Default URL entirely.
                Drawable drawable = AttributeParser.parseDrawable(context, value);
                if (drawable != null) {
                    view.setImageSetForegroundDrawable(drawable);
                    return true;
                }
                // Without a drawable, the value is applied as a color and as the default URL.
                view.setImageSetForegroundColor(AttributeParser.parseColor(context, value));
                // Both the color and the URL calls run on this path, so one value can set the
                // foreground color and its Default URL together.
                view.setImageSetForegroundUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            }
            case "app:ds_imageSetForegroundHdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXxhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundXxxhdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetForegroundMdpiUrl":
                view.setImageSetForegroundUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The video placeholder is the fourth layer, and it too writes the Default slot from a
            // plain URL name.
            case "app:ds_imageSetVideoPlaceholderSrcUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrc": {
                // Same drawable-first rule as the other layers, applied through the video
                // placeholder setters.
                Drawable drawable = AttributeParser.parseDrawable(context, value);
                if (drawable != null) {
                    view.setImageSetVideoPlaceholderSrcDrawable(drawable);
                    return true;
                }
                // Without a drawable, the value is applied as a color and as the default URL.
                view.setImageSetVideoPlaceholderSrcColor(AttributeParser.parseColor(context, value));
                // This writes the same Default placeholder slot as
                // app:ds_imageSetVideoPlaceholderSrcUrl.
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Default, AttributeParser.resolveString(context, value));
                return true;
            }
            // The placeholder density cases mirror the source ones: the Hdpi through Xxxhdpi
            // suffixes, with Mdpi last.
            case "app:ds_imageSetVideoPlaceholderSrcHdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Hdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXhdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Xhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXxhdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Xxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcXxxhdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Xxxhdpi, AttributeParser.resolveString(context, value));
                return true;
            case "app:ds_imageSetVideoPlaceholderSrcMdpiUrl":
                view.setImageSetVideoPlaceholderSrcUrl(ImageSet.Density.Mdpi, AttributeParser.resolveString(context, value));
                return true;
            // The target is parsed into a view id; it is the only case here that does not touch an
            // image layer.
            case "app:ds_target":
                view.setTargetResId(AttributeParser.parseViewId(context, value));
                return true;
            // Names such as app:ds_drawableSetSrcUrl, used by the drawable-set binder, have no
            // case here and return false.
            default:
                return false;
        }
    }
}
