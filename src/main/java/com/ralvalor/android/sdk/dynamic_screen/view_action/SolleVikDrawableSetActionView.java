/*
 * Gathers image URLs by density for three layers through its setters. In onFinishInflate it builds
 * one ImageAction from them, together with the next-action candidates and filter taken from its
 * child views. getAction returns that action and throws if inflation has not finished. It lays out
 * nothing.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.action.ImageAction;
import app.action.ScreenAction;
import app.imageset.ImageSet;
import app.sdk2.SolleVikSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout-only holder of a drawable set: the src, background and foreground URLs per density that
 * its binder sets, turned into an ImageAction once inflation ends. Each layer takes the URL of the
 * device density, else the nearest lower density's, else none.
 */
public class SolleVikDrawableSetActionView extends ViewGroup implements SolleVikActionView {

    /**
     * Ordered from highest to lowest density, so source() can walk down from the device density.
     */
    private static final ImageSet.Density[] DENSITIES = {
        ImageSet.Density.Xxxhdpi, ImageSet.Density.Xxhdpi, ImageSet.Density.Xhdpi,
        ImageSet.Density.Hdpi, ImageSet.Density.Mdpi, ImageSet.Density.Default
    };

    @IdRes
    private int targetResId;
    private final Map<ImageSet.Density, String> srcUrls = new HashMap<>();
    private final Map<ImageSet.Density, String> backgroundUrls = new HashMap<>();
    private final Map<ImageSet.Density, String> foregroundUrls = new HashMap<>();
    private ImageAction action;

    public SolleVikDrawableSetActionView(Context context) {
        super(context);
    }

    public SolleVikDrawableSetActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    public void setImageSetSrcUrl(ImageSet.Density density, String url) {
        srcUrls.put(density, url);
    }

    public void setImageSetBackgroundUrl(ImageSet.Density density, String url) {
        backgroundUrls.put(density, url);
    }

    public void setImageSetForegroundUrl(ImageSet.Density density, String url) {
        foregroundUrls.put(density, url);
    }

    @Override
    public ScreenAction getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = SolleVikActionViewUtils.collectChildren(this);
        // Built once. A target id or URLs set after this point do not reach the action.
        action = new ImageAction(
            targetResId,
            source(srcUrls),
            source(backgroundUrls),
            source(foregroundUrls),
            SolleVikActionViewUtils.extractNextActionCandidates(children),
            SolleVikActionViewUtils.extractFilter(children)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    @Nullable
    private ImageAction.ImageSource source(Map<ImageSet.Density, String> urls) {
        // A layer with no URLs gets null.
        if (urls.isEmpty()) {
            return null;
        }
        ImageSet.Density deviceDensity = SolleVikSdk.getDensity().getDensity();
        boolean reached = false;
        for (ImageSet.Density density : DENSITIES) {
            // Stays true once the device density is reached, so only that density and lower ones
            // count. Example: on an Xhdpi device with URLs for Xxhdpi and Hdpi, Xxhdpi is skipped,
            // Xhdpi is absent and the Hdpi URL is used.
            reached |= density == deviceDensity;
            if (reached && urls.containsKey(density)) {
                return new ImageAction.UrlImageSource(urls.get(density));
            }
        }
        // Null when only higher densities have URLs, or when the device density is not in
        // DENSITIES.
        return null;
    }
}
