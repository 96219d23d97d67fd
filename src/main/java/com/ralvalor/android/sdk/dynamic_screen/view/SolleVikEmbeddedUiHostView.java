package com.ralvalor.android.sdk.dynamic_screen.view;

import app.sdk2.SolleVikSdk;

import app.threading.Scheduler;

import app.action.ScreenAction;

import app.billing.ProductFilter;

import account.AccountDelegate;

import app.billing2.InAppDetailsRepository;

import app.billing2.InAppProductDetails;

import app.billing2.InAppProductId;

import billing.store.AndroidStoreDetector;

import app.config4.DebugParams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView;
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/** A {@code View} that displays an embedded ui. */
public class SolleVikEmbeddedUiHostView extends FrameLayout {

  public static final String ds_embeddedUiHostViewId = "ds_embedded_ui_host_view_id";
  public static final String ds_embeddedUiHostViewClassPath = "ds_embedded_ui_host_view_class_path";

  @Nullable private String embeddedUiClassPath;

  /**
   * This is created during field initialization, before any constructor body runs. So
   * extractAttribute can already pass the ID to it.
   */
  private final EmbeddedUiHostImpl embeddedUiHost = new EmbeddedUiHostImpl(this);

  /**
   * No attributes are read here. Nothing is embedded until setEmbeddedUiHostClassPath is called.
   */
  public SolleVikEmbeddedUiHostView(Context context) {
    super(context);
  }

  public SolleVikEmbeddedUiHostView(Context context, AttributeSet attrs) {
    super(context, attrs);

    extractAttribute(context, attrs);
  }

  public SolleVikEmbeddedUiHostView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    extractAttribute(context, attrs);
  }

  /**
   * With a null class path, nothing happens. A placeholder path draws a highlight in edit or
   * highlight mode and throws otherwise. Any other path is loaded by reflection and becomes the
   * only child.
   */
  private void addEmbeddedUiView() {
    if (embeddedUiClassPath == null) {
      return;
    }

    if (isInEditMode() || isTemplateModeHighlightViews()) {
      if (containsEmbeddedUiPlaceholder()) {
        // A FrameLayout skips onDraw unless willNotDraw is cleared, so the placeholder would not
        // be drawn without this.
        setWillNotDraw(false);
        invalidate();
        return;
      }
    } else if (containsEmbeddedUiPlaceholder()) {
      throw new IllegalStateException(
          "There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS"
      );
    }
    // The class must be a View with a public constructor that takes a single Context.
    View embeddedUiView = instantiateView(classForNameOrNull(embeddedUiClassPath), getContext());
    // Clearing children first keeps at most one embedded view across repeated calls.
    removeAllViews();
    addView(embeddedUiView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /**
   * This never returns null. A missing class is rethrown as IllegalStateException.
   */
  @NonNull
  private static Class<?> classForNameOrNull(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean containsEmbeddedUiPlaceholder() {
    // Only a whole-string match counts, with single spaces. For example, "{{
    // .EmbeddedUi.Paywall.ID }}" matches.
    Matcher matcher = Pattern.compile("^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}$").matcher(embeddedUiClassPath);
    return matcher.find();
  }

  private void extractAttribute(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SolleVikEmbeddedUiHostView, 0, 0);

    try {
      // Both values are read before addEmbeddedUiView, so the host already has its ID when the
      // child is created. Either may be null.
      embeddedUiClassPath = a.getString(R.styleable.SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewClassPath);
      embeddedUiHost.setEmbeddedUiId(a.getString(R.styleable.SolleVikEmbeddedUiHostView_ds_embeddedUiHostViewId));
      // The TypedArray is still open here. The finally block recycles it even if instantiation
      // throws.
      addEmbeddedUiView();
    } finally {
      a.recycle();
    }
  }

  private static View instantiateView(@NonNull Class<?> klass, @NonNull Context context) {
    try {
      // A class that is not a View fails the cast with a ClassCastException, which is not wrapped.
      return  (View) klass.getConstructor(Context.class).newInstance(context);
    } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean isTemplateModeHighlightViews() {
    return SolleVikSdk.Companion.getDebugSettings().getDebugParams().getTemplateMode() == DebugParams.TemplateMode.HIGHLIGHT_VIEWS;
  }

  @NonNull
  public EmbeddedUiHost getEmbeddedUiHost() {
    return embeddedUiHost;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The account listener is registered only while attached, so a detached view gets no status
    // changes.
    embeddedUiHost.attach();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    embeddedUiHost.detach();
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The placeholder is drawn only in edit or highlight mode: a red fill with the path as black
    // 25 px text.
    if ((isInEditMode() || isTemplateModeHighlightViews()) && embeddedUiClassPath != null && containsEmbeddedUiPlaceholder()) {
      canvas.drawColor(Color.RED);
      Paint textPaint = new Paint();
      textPaint.setColor(Color.BLACK);
      textPaint.setTextSize(25);

      Rect textBounds = new Rect();
      textPaint.getTextBounds(embeddedUiClassPath, 0, embeddedUiClassPath.length(), textBounds);
      // x is centered, for example (400 - 200) / 2 = 100. y is the text baseline, so the text sits
      // just above the vertical center.
      canvas.drawText(embeddedUiClassPath, (getMeasuredWidth() - textBounds.width()) / 2, getMeasuredHeight() / 2, textPaint);
    }
  }

  /**
   * Set the class path of the embedded ui.
   *
   * @param embeddedUiClassPath class path of the embedded ui
   */
  public void setEmbeddedUiHostClassPath(@NonNull String embeddedUiClassPath) {
    // Each call replaces the current child with a new instance.
    this.embeddedUiClassPath = embeddedUiClassPath;
    addEmbeddedUiView();
  }

  /**
   * Set the ID of the embedded ui.
   *
   * @param embeddedUiId ID of the embedded ui
   */
  public void setEmbeddedUiId(String embeddedUiId) {
    // This only changes the ID sent with later events. The current child is kept.
    embeddedUiHost.setEmbeddedUiId(embeddedUiId);
  }

  /** Host given to the embedded ui view. */
  @SuppressLint("UnsafeOptInUsageError")
  static class EmbeddedUiHostImpl implements EmbeddedUiHost {

    /**
     * One instance is kept so that removeListener receives the same object that addListener got.
     */
    private final AccountDelegate.AccountDelegateListener accountDelegateListener =
        createAccountDelegateListener();
    private final List<InAppProductId> products = new ArrayList<>();
    private final View view;
    private final Scheduler mainThread;
    private final InAppDetailsRepository inAppProductDetailsProvider;

    private String embeddedUiId;

    private @Nullable Listener listener;

    private AccountDelegate accountDelegate;

    private EmbeddedUiHostImpl(View view) {
      this.mainThread = SolleVikSdk.getScheduler();
      this.inAppProductDetailsProvider = SolleVikSdk.getInAppProductDetailsProvider();

      this.view = view;
      // In edit mode accountDelegate stays null, which is why attach and detach check edit mode.
      if (!view.isInEditMode()) {
        accountDelegate = SolleVikSdk.getAccountDelegate();
      }
    }

    private AccountDelegate.AccountDelegateListener createAccountDelegateListener() {
      return () -> notifyUserStatusChanged();
    }

    /**
     * Exactly one of the two page container types must be an ancestor. Having none or both throws.
     */
    @MainThread
    private void executeActionInternal(ScreenAction screenAction) {
      PageContainerSinglePageView singlePageView =
          getParentViewOfType(PageContainerSinglePageView.class);
      PageContainerHorizontalMultiPagesPageView multiPagesView =
          getParentViewOfType(PageContainerHorizontalMultiPagesPageView.class);
      if (singlePageView != null && multiPagesView != null) {
        throw new IllegalStateException(
            "View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
      } else if (singlePageView != null) {
        singlePageView.executeAction(screenAction);
      } else if (multiPagesView != null) {
        multiPagesView.executeAction(screenAction);
      } else {
        throw new IllegalStateException(
            "View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
      }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getParentViewOfType(Class<T> type) {
      // The search starts at the parent, so the view itself is never matched. It returns the
      // nearest matching ancestor.
      View v = (View) view.getParent();
      while (v != null) {
        if (type.isInstance(v)) {
          return (T) v;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof View) {
          v = (View) parent;
        } else {
          // No other parent can have the right type.
          v = null;
        }
      }
      return null;
    }

    private void notifyUserStatusChanged() {
      // Without a listener, status changes are dropped.
      if (listener == null) {
        return;
      }
      listener.onUserStatusChanged();
    }

    // region EmbeddedUiHost

    /**
     * Registers the account listener so that the embedded ui is notified when the user status changes.
     */
    public void attach() {
      if (!view.isInEditMode()) {
        accountDelegate.addListener(accountDelegateListener);
      }
    }

    /**
     * Unregisters the account listener.
     */
    public void detach() {
      if (!view.isInEditMode()) {
        accountDelegate.removeListener(accountDelegateListener);
      }
    }

    /**
     * Execute the given action on the main thread, waiting for it when called from another thread.
     *
     * @param action triggered action.
     */
    @Override
    public void executeAction(
        @NonNull ScreenAction action) {
      // On the main thread the action runs inline. Posting it and then waiting would block the
      // thread that has to run it.
      if (mainThread.isCurrentThread()) {
        executeActionInternal(action);
      } else {
        try {
          // Off the main thread, the caller blocks until the posted action has run. An exception
          // from the action is thrown on the main thread, not to the caller.
          final CountDownLatch sync = new CountDownLatch(1);
          mainThread.post(() -> {
            try {
              executeActionInternal(action);
            } finally {
              // Counting down in finally releases the waiting thread even if the action throws.
              sync.countDown();
            }
          });
          // If the waiting thread is interrupted, it returns early, and the posted action may
          // still run afterwards.
          sync.await();
        } catch (InterruptedException ignored) {
          Thread.currentThread().interrupt();
        }
      }
    }

    /**
     * @return Returns the details of the given in-app product, or {@code null}.
     */
    @Override
    @Nullable
    public InAppProductDetails getInAppProductDetails(@NonNull InAppProductId productId) {
      return SolleVikSdk.getInAppProductDetailsProvider().getInAppProductDetails(productId);
    }

    /**
     * @return Returns the user status.
     */
    @Override
    @NonNull
    public UserStatus getUserStatus() {
      // "Registered" means the state is Active. "Validated" additionally requires isValidated().
      // Premium comes from the store detector, independent of the account.
      AccountDelegate.AccountState accountState = accountDelegate.getAccountState();
      boolean accountRegistered = accountState instanceof AccountDelegate.AccountState.Active;
      boolean accountValidated = accountState instanceof AccountDelegate.AccountState.Active ? ((AccountDelegate.AccountState.Active) accountState).isValidated() : false;
      // This uses the products from setInAppSkus, which is an empty list until that is called.
      boolean eligibleToIntroOffer = ProductFilter.hasFreeOffer(products, inAppProductDetailsProvider);
      boolean premium = AndroidStoreDetector.INSTANCE.hasAndroidPurchase();
      // The argument order is premium, validated, registered, eligible. All four are booleans, so
      // swapped arguments still compile.
      return new UserStatus(premium, accountValidated, accountRegistered, eligibleToIntroOffer);
    }

    /**
     * Sends an embedded ui action to the page containing this view.
     *
     * @param actionType embedded ui action type
     * @param actionData embedded ui data
     *
     * @throws JSONException
     */
    @Override
    public void sendEmbeddedUiEventActionDone(String actionType, String actionData) throws JSONException {
      PageContainerSinglePageView singlePageView =
          getParentViewOfType(PageContainerSinglePageView.class);
      PageContainerHorizontalMultiPagesPageView multiPagesView =
          getParentViewOfType(PageContainerHorizontalMultiPagesPageView.class);
      if (singlePageView != null && multiPagesView != null) {
        throw new IllegalStateException(
            "View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView");
      } else if (singlePageView != null) {
        // embeddedUiId may be null if it was never set.
        singlePageView.executeEmbeddedUiAction(embeddedUiId, actionType, actionData);
      } else if (multiPagesView != null) {
        multiPagesView.executeEmbeddedUiAction(embeddedUiId, actionType, actionData);
      } else {
        throw new IllegalStateException(
            "View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView");
      }
    }

    /**
     * @param listener The listener that will be notified when the user status changes.
     */
    @Override
    public void setListener(@Nullable Listener listener) {
      this.listener = listener;
    }

    // endregion EmbeddedUiHost

    // region Set embedded ui properties

    /**
     * Set the embedded ui ID
     *
     * @param embeddedUiId embedded ui id
     */
    public void setEmbeddedUiId(String embeddedUiId){
      this.embeddedUiId = embeddedUiId;
    }

    /**
     * Set the skus used to compute whether the user is eligible to an intro offer.
     *
     * @param skuList The list of the skus of inapp.
     */
    @Override
    public void setInAppSkus(@NonNull List<String> skuList) {
      // The previous list is replaced, not appended to. Duplicate skus are kept.
      this.products.clear();
      for (String sku : skuList) {
        this.products.add(new InAppProductId(sku));
      }
    }

    //endregion

  }

  /** API given to the embedded ui view by its host. */
  public interface EmbeddedUiHost {

    /**
     * Execute the given action.
     *
     * @param action triggered action.
     */
    void executeAction(@NonNull ScreenAction action);


    /**
     * @return Returns the details of the given in-app product, or {@code null}.
     */
    @Nullable
    InAppProductDetails getInAppProductDetails(@NonNull InAppProductId productId);

    /**
     * @return Returns the user status.
     */
    @NonNull
    UserStatus getUserStatus();

    /**
     * Sends an embedded ui action to the page containing the host.
     *
     * @param actionType embedded ui action type
     * @param actionData embedded ui data
     *
     * @throws JSONException
     */
    void sendEmbeddedUiEventActionDone(String actionType, String actionData) throws JSONException;

    /**
     * Set the skus used to compute whether the user is eligible to an intro offer.
     *
     * @param skuList The list of the skus of inapp.
     */
    void setInAppSkus(@NotNull List<String> skuList);

    /**
     * @param listener The listener that will be notified when the user status changes.
     */
    void setListener(@Nullable Listener listener);

    /** Listener for the EmbeddedUiHost. */
    interface Listener {

      /**
       * Called when the user status changes.
       *
       * @see EmbeddedUiHost#setListener(Listener)
       */
      void onUserStatusChanged();
    }

    /** The status of the user. */
    class UserStatus {
      /**
       * All fields are final, so a UserStatus is a snapshot. Call getUserStatus again after
       * onUserStatusChanged.
       */
      private final boolean isPremium;
      private final boolean isAccountValidated;
      private final boolean isAccountRegistered;
      private final boolean isEligibleToIntroOffer;

      public UserStatus(boolean isPremium, boolean isAccountValidated, boolean isAccountRegistered, boolean isEligibleToIntroOffer) {
        this.isPremium = isPremium;
        this.isAccountValidated = isAccountValidated;
        this.isAccountRegistered = isAccountRegistered;
        this.isEligibleToIntroOffer = isEligibleToIntroOffer;
      }

      /**
       * Returns \c true if the account is registered.
       *
       * @return \c true if the account is registered, \c false otherwise.
       */
      public boolean isAccountRegistered() {
        return isAccountRegistered;
      }

      /**
       * Returns \c true if the account is validated.
       *
       * @return \c true if the account is validated, \c false otherwise.
       */
      public boolean isAccountValidated() {
        return isAccountValidated;
      }

      /**
       * Returns {@code true} if the user is eligible to free trials.
       *
       * @return {@code true} if the user is eligible to free trials, {@code false} otherwise.
       */
      public boolean isEligibleToIntroOffer() {
        return isEligibleToIntroOffer;
      }

      /**
       * Returns \c true if the user is premium.
       *
       * @return \c true if the user is premium, \c false otherwise.
       */
      public boolean isPremium() {
        return isPremium;
      }
    }
  }
}
