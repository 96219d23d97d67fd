/*
 * Builds a TrackEventAction from XML configuration. The constructors read a target view id and an
 * event payload string, and the setters can replace them. onFinishInflate combines these with
 * next-action candidates and a filter taken from this view's children. The view never positions
 * its children and exposes the built action through getAction, which fails until inflation
 * completes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.ScreenAction;
import app.action.TrackEventAction;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikGoToLastStepActionView extends ViewGroup implements SolleVikActionView {

    public static final String ds_goToLastStepActionTarget = "ds_target";
    public static final String ds_goToLastStepEventPayload = "ds_goToLastStepEventPayload";

    @IdRes
    private int targetResId;
    /**
     * Kept non-null so the action always receives a string, at worst an empty one.
     */
    @NonNull
    private String eventPayload;
    private TrackEventAction action;

    public SolleVikGoToLastStepActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikGoToLastStepActionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikGoToLastStepActionView, defStyleAttr, 0
        );
        targetResId = attributes.getResourceId(R.styleable.SolleVikGoToLastStepActionView_ds_target, 0);
        // getString returns null when the layout sets no payload, hence the fallback to the empty
        // string on the next line.
        String payload = attributes.getString(R.styleable.SolleVikGoToLastStepActionView_ds_goToLastStepEventPayload);
        eventPayload = payload != null ? payload : "";
        attributes.recycle();
    }

    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * A payload set after onFinishInflate is not seen by the already-built action, which holds the
     * earlier string.
     */
    public void setEventPayload(@NonNull String eventPayload) {
        this.eventPayload = eventPayload;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are not laid out
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> siblings = SolleVikActionViewUtils.collectChildren(this);
        // Field values are captured at this moment, so a layout with no payload attribute yields
        // an action carrying an empty string.
        action = new TrackEventAction(
                targetResId,
                eventPayload,
                SolleVikActionViewUtils.extractNextActionCandidates(siblings),
                SolleVikActionViewUtils.extractFilter(siblings)
        );
    }

    @Override
    public ScreenAction getAction() {
        // Thrown when called before onFinishInflate has created the action.
        if (action == null) throw new IllegalStateException("getAction should be called after inflate");

        return action;
    }
}
