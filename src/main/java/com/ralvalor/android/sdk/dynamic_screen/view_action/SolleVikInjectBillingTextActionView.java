/*
 * Reads billing text settings from layout attributes: a target id, a SKU, a default price string,
 * a subscription duration and a free-trial period. The duration is parsed with DurationParser and
 * the trial period with CurrencyFormatter into a day count, and both parses are skipped in the
 * layout editor. onFinishInflate packs these fields, together with the candidates and filter taken
 * from the child views, into an InjectBillingTextAction. The setters only change fields, so they
 * must run before inflation finishes to affect the action.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.InjectBillingTextAction;
import app.action.ScreenAction;

import billing.CurrencyFormatter;
import billing.DurationParser;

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

public class SolleVikInjectBillingTextActionView extends ViewGroup
    implements SolleVikActionView {

  /**
   * Shares the generic "ds_target" attribute name with the other action views.
   */
  public static final String ds_injectBillingTextTarget = "ds_target";
  public static final String ds_injectBillingTextSku = "ds_injectBillingTextSku";
  public static final String ds_injectBillingTextDefaultPriceWithCurrency =
      "ds_injectBillingTextDefaultPriceWithCurrency";
  public static final String ds_injectBillingTextDefaultSubscriptionDuration =
      "ds_injectBillingTextDefaultSubscriptionDuration";
  public static final String ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod =
      "ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod";

  private InjectBillingTextAction action;

  @IdRes
  private int targetResId;
  private String sku;
  private String defaultPriceWithCurrency;
  @Nullable
  private String defaultSubscriptionDuration;
  @Nullable
  private Integer defaultSubscriptionFreeTrialPeriodInDays;

  public SolleVikInjectBillingTextActionView(Context context) {
    super(context);
    extractAttrs(context, null, 0);
  }

  public SolleVikInjectBillingTextActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);

    extractAttrs(context, attrs, 0);
  }

  public SolleVikInjectBillingTextActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    extractAttrs(context, attrs, defStyleAttr);
  }

  private void extractAttrs(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {

    final TypedArray a = context.obtainStyledAttributes(
        attrs,
        R.styleable.SolleVikInjectBillingTextActionView,
        defStyleAttr,
        0);

    targetResId = a.getResourceId(R.styleable.SolleVikInjectBillingTextActionView_ds_target, 0);
    sku = a.getString(R.styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextSku);
    defaultPriceWithCurrency = a.getString(
        R.styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultPriceWithCurrency);

    String duration = a.getString(
        R.styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionDuration);
    // Skipping the parse in the editor keeps the field null there, so DurationParser is never
    // called in previews.
    if (duration != null && !isInEditMode()) {
      defaultSubscriptionDuration = DurationParser.parse(duration);
    } else {
      defaultSubscriptionDuration = null;
    }

    String freeTrialPeriodInDaysRaw = a.getString(
        R.styleable.SolleVikInjectBillingTextActionView_ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod);
    // The raw text is parsed with CurrencyFormatter, and only the day count from the result is
    // stored.
    if (freeTrialPeriodInDaysRaw != null && !isInEditMode()) {
      defaultSubscriptionFreeTrialPeriodInDays = CurrencyFormatter
          .parse(freeTrialPeriodInDaysRaw)
          .getDays();
    } else {
      defaultSubscriptionFreeTrialPeriodInDays = null;
    }

    a.recycle();
  }

  /**
   * Throws until onFinishInflate has built the action.
   */
  @Override public ScreenAction getAction() {
    if (action == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }
    return action;
  }

  /**
   * All fields are read at this point, so later setter calls do not change the built action.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    List<View> childrenList = SolleVikActionViewUtils.collectChildren(this);
    action = new InjectBillingTextAction(
        targetResId,
        sku,
        defaultPriceWithCurrency,
        defaultSubscriptionDuration,
        defaultSubscriptionFreeTrialPeriodInDays,
        SolleVikActionViewUtils.extractNextActionCandidates(childrenList),
        SolleVikActionViewUtils.extractFilter(childrenList)
    );
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

  public void setDefaultPriceWithCurrency(String defaultPriceWithCurrency) {
    this.defaultPriceWithCurrency = defaultPriceWithCurrency;
  }

  /**
   * The argument must be non-null because startsWith is called on it. Strings beginning with the
   * placeholder prefix leave the current value unchanged; anything else is parsed and replaces it.
   */
  public void setDefaultSubscriptionDuration(String subscriptionDuration) {
    if (subscriptionDuration.startsWith("{{ .IAPs.")) {
      // Unresolved template placeholder. Keep the previous value.
      return;
    }
    defaultSubscriptionDuration = DurationParser.parse(subscriptionDuration);
  }

  /**
   * Same guard as the duration setter; the stored value is the day count of the parsed period.
   */
  public void setDefaultSubscriptionFreeTrialPeriod(String freeTrialPeriod) {
    if (freeTrialPeriod.startsWith("{{ .IAPs.")) {
      // Unresolved template placeholder. Keep the previous value.
      return;
    }
    defaultSubscriptionFreeTrialPeriodInDays = CurrencyFormatter.parse(freeTrialPeriod).getDays();
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public void setTargetResId(@IdRes int targetResId) {
    this.targetResId = targetResId;
  }
}
