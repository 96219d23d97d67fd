/*
 * Builds a SetVideoLoopingAction from a target id and a looping flag read from XML attributes,
 * together with the next-action candidates and the filter that SolleVikActionViewUtils takes from
 * the children. The constructors store the attribute values. onFinishInflate then freezes them
 * into the action. getAction refuses to answer before that. onLayout does nothing, so the children
 * serve only as data.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.SetVideoLoopingAction;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.List;

public class SolleVikSetVideoReaderLoopingActionView extends ViewGroup
        implements SolleVikActionView {

    /**
     * String forms of the attribute names; the looping one reads ds_setVideoReaderLooping, the
     * same styleable entry used in extractAttributes.
     */
    public static final String ds_setVideoReaderLoopingActionTarget = "ds_target";
    public static final String ds_setVideoReaderLoopingActionLooping =
            "ds_setVideoReaderLooping";

    @IdRes
    private int targetResId;
    /**
     * false unless the XML sets ds_setVideoReaderLooping to true.
     */
    private boolean videoLooping;

    /**
     * Null until onFinishInflate assigns it; getAction throws while it is null.
     */
    private SetVideoLoopingAction action;

    public SolleVikSetVideoReaderLoopingActionView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSetVideoReaderLoopingActionView(@NonNull Context context, @Nullable AttributeSet attrs,
                                          @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    private void extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs,
                                   @AttrRes int defStyleAttr) {
        // A null attrs from the one-argument constructor means both values come from their
        // defaults unless a style sets them.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SolleVikSetVideoReaderLoopingActionView, defStyleAttr, 0);
        // An absent target becomes 0, which is not a valid resource id.
        targetResId = attributes.getResourceId(R.styleable.SolleVikSetVideoReaderLoopingActionView_ds_target, 0);
        // An absent flag gives false, so the action is built with looping off.
        videoLooping = attributes.getBoolean(R.styleable.SolleVikSetVideoReaderLoopingActionView_ds_setVideoReaderLooping, false);
        // Recycling must follow the last read, because the array returns to the framework's pool.
        attributes.recycle();
    }

    /**
     * Provide the action.
     * Should be called after inflate.
     * @return the action.
     */
    @Override
    public ScreenAction getAction() {
        // Thrown when the view was never inflated, because only onFinishInflate creates the
        // action.
        if(action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }

        return action;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All XML children are attached once super.onFinishInflate has returned, so this list is
        // complete.
        List<View> subActionViews = SolleVikActionViewUtils.collectChildren(this);
        // Both values are copied by value now, so the two setters below change only the fields,
        // not this action.
        action = new SetVideoLoopingAction(
                targetResId,
                videoLooping,
                SolleVikActionViewUtils.extractNextActionCandidates(subActionViews),
                SolleVikActionViewUtils.extractFilter(subActionViews)
        );
    }

    /**
     * Children are never positioned, because they exist only to configure the action.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout not needed.
    }

    /**
     * Set the action target view id.
     * @param targetResId the id of target view.
     */
    public void setTargetResId(@IdRes int targetResId) {
        this.targetResId = targetResId;
    }

    /**
     * Set the video looping state for the target.
     * @param videoLooping true if the video should loop, false otherwise.
     */
    public void setVideoLooping(boolean videoLooping) {
        this.videoLooping = videoLooping;
    }
}
