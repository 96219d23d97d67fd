/*
 * Copies page attributes onto a SolleVikVideoReaderView. The case names are the view's own
 * constants behind the app: prefix. Each value is resolved by AttributeParser into the type its
 * setter takes: a string, a resource id, a drawable, a boolean or a float.
 */
package app.sollevik.binding;

import android.content.Context;
import android.view.View;

import app.obnerel.AttributeParser;
import app.sollevik.core.ViewActionBinder;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView;

/**
 * Binds the source, placeholder, looping, audio-focus and ratio attributes of a
 * SolleVikVideoReaderView. Every other name returns false.
 */
public final class VideoReaderViewBinder implements ViewActionBinder<SolleVikVideoReaderView> {
    @Override
    public boolean accepts(View view) {
        return view instanceof SolleVikVideoReaderView;
    }

    @Override
    public boolean bindAttribute(SolleVikVideoReaderView view, String name, String value) {
        Context context = view.getContext();

        switch (name) {
            // Java accepts these concatenations as case labels only because each constant is a
            // compile-time String constant, so the view's fields must stay static final with
            // literal values.
            case "app:" + SolleVikVideoReaderView.ds_videoReaderSrcUri:
                view.setSourceUri(AttributeParser.resolveString(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderSrcId:
                // The source id goes through resolveResourceId, unlike the targets of the action
                // binders, which go through parseViewId.
                view.setSourceId(AttributeParser.resolveResourceId(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderSrcPlaceholder:
                // The placeholder is parsed into a drawable here, before the view receives it.
                view.setSourcePlaceHolder(AttributeParser.parseDrawable(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderLooping:
                view.setVideoLooping(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderRequestAudioFocus:
                view.setVideoRequestAudioFocus(AttributeParser.parseBoolean(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderRatioWidth:
                // Width and height arrive as separate attributes, each parsed as a float on its
                // own.
                view.setRatioWidth(AttributeParser.parseFloatValue(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderRatioHeight:
                view.setRatioHeight(AttributeParser.parseFloatValue(context, value));
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderRatioReference:
                // The only case that passes the raw value with no AttributeParser step, so no
                // resource reference is resolved for it.
                view.setRatioReference(value);
                return true;
            case "app:" + SolleVikVideoReaderView.ds_videoReaderRatioWidthReference:
                // Whether the width is the reference side is given as a parsed boolean.
                view.setRatioWidthReference(AttributeParser.parseBoolean(context, value));
                return true;
            default:
                return false;
        }
    }
}
