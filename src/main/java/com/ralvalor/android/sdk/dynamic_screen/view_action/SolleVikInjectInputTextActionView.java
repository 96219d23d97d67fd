/*
 * Builds an InjectInputTextAction from a single layout attribute, the target view id, plus the
 * next-action candidates and filter gathered from the child views in onFinishInflate. getAction
 * throws until that has happened, and setTargetResId only matters if called before it.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InjectInputTextAction;
import app.action.ScreenAction;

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

public class SolleVikInjectInputTextActionView extends ViewGroup
    implements SolleVikActionView {

  public static final String ds_inputTextActionTarget = "ds_target";

  private InjectInputTextAction action;

  @IdRes
  private int targetResId;

  public SolleVikInjectInputTextActionView(Context context) {
    super(context);

    extractAttributes(context, null, 0);
  }

  public SolleVikInjectInputTextActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);

    extractAttributes(context, attrs, 0);
  }

  public SolleVikInjectInputTextActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    extractAttributes(context, attrs, defStyleAttr);
  }

  private void extractAttributes(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {

    final TypedArray a = context.obtainStyledAttributes(
        attrs,
        R.styleable.SolleVikInjectInputTextActionView,
        defStyleAttr,
        0);

    // Defaults to 0 when the layout gives no target.
    targetResId = a.getResourceId(R.styleable.SolleVikInjectInputTextActionView_ds_target, 0);

    a.recycle();
  }

  /**
   * Valid only after inflation has finished, when action is non-null.
   */
  @Override public ScreenAction getAction() {
    if (action == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }
    return action;
  }

  /**
   * The child list is collected once and used for both the candidates and the filter.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    final List<View> childrenList = SolleVikActionViewUtils.collectChildren(this);
    action = new InjectInputTextAction(
        targetResId,
        SolleVikActionViewUtils.extractNextActionCandidates(childrenList),
        SolleVikActionViewUtils.extractFilter(childrenList)
    );
  }

  /**
   * Children are never positioned; the view only carries configuration.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

  /**
   * Has no effect on an action already built in onFinishInflate.
   */
  public void setTargetResId(@IdRes int targetResId) {
    this.targetResId = targetResId;
  }
}
