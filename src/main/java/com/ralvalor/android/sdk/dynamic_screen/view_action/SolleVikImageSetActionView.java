/*
 * Turns layout attributes into a VideoImageAction that describes four image slots: source,
 * background, foreground and video placeholder. The constructors read each slot into an immutable
 * Image that holds an optional drawable, a color and a map of per-density URLs. onFinishInflate
 * converts each Image into a source and combines them with the target id and with the next-action
 * candidates and filter taken from the child views. The setters swap in new Image values but never
 * rebuild the action, so they only take effect if called before onFinishInflate runs. getAction
 * throws until that point.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import app.action.ScreenAction;
import app.action.VideoImageAction;

import app.imageset.ImageSet.Density;

import app.sdk2.SolleVikSdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolleVikImageSetActionView extends ViewGroup implements SolleVikActionView {

  /**
   * Public names of the XML attributes this view reads; the target key is the shared "ds_target"
   * name rather than an image-set specific one.
   */
  public static final String ds_imageSetActionTarget = "ds_target";
  public static final String ds_imageSetSrcMdpiUrl = "ds_imageSetSrcMdpiUrl";
  public static final String ds_imageSetSrcHdpiUrl = "ds_imageSetSrcHdpiUrl";
  public static final String ds_imageSetSrcXhdpiUrl = "ds_imageSetSrcXhdpiUrl";
  public static final String ds_imageSetSrcXxhdpiUrl = "ds_imageSetSrcXxhdpiUrl";
  public static final String ds_imageSetSrcXxxhdpiUrl = "ds_imageSetSrcXxxhdpiUrl";
  public static final String ds_imageSetSrcUrl = "ds_imageSetSrcUrl";
  public static final String ds_imageSetSrc = "ds_imageSetSrc";
  public static final String ds_imageSetBackgroundMdpiUrl = "ds_imageSetBackgroundMdpiUrl";
  public static final String ds_imageSetBackgroundHdpiUrl = "ds_imageSetBackgroundHdpiUrl";
  public static final String ds_imageSetBackgroundXhdpiUrl = "ds_imageSetBackgroundXhdpiUrl";
  public static final String ds_imageSetBackgroundXxhdpiUrl = "ds_imageSetBackgroundXxhdpiUrl";
  public static final String ds_imageSetBackgroundXxxhdpiUrl = "ds_imageSetBackgroundXxxhdpiUrl";
  public static final String ds_imageSetBackgroundUrl = "ds_imageSetBackgroundUrl";
  public static final String ds_imageSetBackground = "ds_imageSetBackground";
  public static final String ds_imageSetForegroundMdpiUrl = "ds_imageSetForegroundMdpiUrl";
  public static final String ds_imageSetForegroundHdpiUrl = "ds_imageSetForegroundHdpiUrl";
  public static final String ds_imageSetForegroundXhdpiUrl = "ds_imageSetForegroundXhdpiUrl";
  public static final String ds_imageSetForegroundXxhdpiUrl = "ds_imageSetForegroundXxhdpiUrl";
  public static final String ds_imageSetForegroundXxxhdpiUrl = "ds_imageSetForegroundXxxhdpiUrl";
  public static final String ds_imageSetForegroundUrl = "ds_imageSetForegroundUrl";
  public static final String ds_imageSetForeground = "ds_imageSetForeground";
  public static final String ds_imageSetVideoPlaceholderSrcMdpiUrl =
    "ds_imageSetVideoPlaceholderSrcMdpiUrl";
  public static final String ds_imageSetVideoPlaceholderSrcHdpiUrl =
    "ds_imageSetVideoPlaceholderSrcHdpiUrl";
  public static final String ds_imageSetVideoPlaceholderSrcXhdpiUrl =
    "ds_imageSetVideoPlaceholderSrcXhdpiUrl";
  public static final String ds_imageSetVideoPlaceholderSrcXxhdpiUrl =
    "ds_imageSetVideoPlaceholderSrcXxhdpiUrl";
  public static final String ds_imageSetVideoPlaceholderSrcXxxhdpiUrl =
    "ds_imageSetVideoPlaceholderSrcXxxhdpiUrl";
  public static final String ds_imageSetVideoPlaceholderSrcUrl =
    "ds_imageSetVideoPlaceholderSrcUrl";
  public static final String ds_imageSetVideoPlaceholderSrc = "ds_imageSetVideoPlaceholderSrc";

  /**
   * Id of the view the action applies to; getResourceId leaves it 0 when the layout omits the
   * attribute.
   */
  @IdRes
  private int targetResId;

  /**
   * Stays null until onFinishInflate builds it, which is what getAction checks.
   */
  private VideoImageAction action;

  /**
   * Assigned by every constructor through extractAttributes and afterwards replaced wholesale by
   * the setters, never mutated in place.
   */
  private Image srcImage;
  private Image backgroundImage;
  private Image foregroundImage;
  private Image videoPlaceholderSrcImage;

  public SolleVikImageSetActionView(Context context) {
    super(context);
    extractAttributes(context, null, 0);
  }

  public SolleVikImageSetActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    extractAttributes(context, attrs, 0);
  }

  public SolleVikImageSetActionView(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    extractAttributes(context, attrs, defStyleAttr);
  }

  /**
   * Called from every constructor, so all four Image fields are set before any setter or
   * onFinishInflate can run. Passing 0 as defStyleRes means only the layout, the theme and
   * defStyleAttr supply values.
   */
  private void extractAttributes(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {

    // With the one-argument constructor attrs is null, so only theme defaults apply and usually
    // every slot ends up with no drawable, color 0 and an empty URL map.
    final TypedArray a = context.obtainStyledAttributes(
        attrs,
        R.styleable.SolleVikImageSetActionView,
        defStyleAttr,
        0);

    targetResId = a.getResourceId(R.styleable.SolleVikImageSetActionView_ds_target, 0);

    // Images
    final Map<Density, Integer> srcDensityToResId = new HashMap<>();
    srcDensityToResId.put(Density.Default, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcUrl);
    srcDensityToResId.put(Density.Mdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcMdpiUrl);
    srcDensityToResId.put(Density.Hdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcHdpiUrl);
    srcDensityToResId.put(Density.Xhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcXhdpiUrl);
    srcDensityToResId.put(Density.Xxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcXxhdpiUrl);
    srcDensityToResId.put(Density.Xxxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetSrcXxxhdpiUrl);
    // The same attribute is read both as a drawable and as a color defaulting to 0; because
    // createSrcFromFields checks the drawable first, the color only matters when getDrawable
    // returns null.
    srcImage = new Image(
        a.getDrawable(R.styleable.SolleVikImageSetActionView_ds_imageSetSrc),
        a.getColor(R.styleable.SolleVikImageSetActionView_ds_imageSetSrc, 0),
        createDensityToUrlFromAttrs(a, srcDensityToResId)
    );

    final Map<Density, Integer> backgroundDensityToResId = new HashMap<>();
    backgroundDensityToResId.put(Density.Default, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundUrl);
    backgroundDensityToResId.put(Density.Mdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundMdpiUrl);
    backgroundDensityToResId.put(Density.Hdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundHdpiUrl);
    backgroundDensityToResId.put(Density.Xhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXhdpiUrl);
    backgroundDensityToResId.put(Density.Xxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXxhdpiUrl);
    backgroundDensityToResId.put(Density.Xxxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetBackgroundXxxhdpiUrl);
    backgroundImage = new Image(
        a.getDrawable(R.styleable.SolleVikImageSetActionView_ds_imageSetBackground),
        a.getColor(R.styleable.SolleVikImageSetActionView_ds_imageSetBackground, 0),
        createDensityToUrlFromAttrs(a, backgroundDensityToResId)
    );

    final Map<Density, Integer> foregroundDensityToResId = new HashMap<>();
    foregroundDensityToResId.put(Density.Default, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundUrl);
    foregroundDensityToResId.put(Density.Mdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundMdpiUrl);
    foregroundDensityToResId.put(Density.Hdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundHdpiUrl);
    foregroundDensityToResId.put(Density.Xhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundXhdpiUrl);
    foregroundDensityToResId.put(Density.Xxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundXxhdpiUrl);
    foregroundDensityToResId.put(Density.Xxxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetForegroundXxxhdpiUrl);
    foregroundImage = new Image(
        a.getDrawable(R.styleable.SolleVikImageSetActionView_ds_imageSetForeground),
        a.getColor(R.styleable.SolleVikImageSetActionView_ds_imageSetForeground, 0),
        createDensityToUrlFromAttrs(a, foregroundDensityToResId)
    );

    final Map<Density, Integer> videoPlaceholderDensityToResId = new HashMap<>();
    videoPlaceholderDensityToResId.put(Density.Default, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcUrl);
    videoPlaceholderDensityToResId.put(Density.Mdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcMdpiUrl);
    videoPlaceholderDensityToResId.put(Density.Hdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcHdpiUrl);
    videoPlaceholderDensityToResId.put(Density.Xhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXhdpiUrl);
    videoPlaceholderDensityToResId.put(Density.Xxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxhdpiUrl);
    videoPlaceholderDensityToResId.put(Density.Xxxhdpi, R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrcXxxhdpiUrl);
    videoPlaceholderSrcImage = new Image(
        a.getDrawable(R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrc),
        a.getColor(R.styleable.SolleVikImageSetActionView_ds_imageSetVideoPlaceholderSrc, 0),
        createDensityToUrlFromAttrs(a, videoPlaceholderDensityToResId)
    );

    // Every read from the TypedArray must happen above this line, since it is returned to the pool
    // here.
    a.recycle();
  }

  /**
   * Throws if called before inflation has finished, because the action is only built in
   * onFinishInflate.
   */
  @Override public ScreenAction getAction() {
    if (action == null) {
      throw new IllegalStateException("getAction should be called after inflate");
    }
    return action;
  }

  /**
   * Runs once the XML children are attached, so the child list holds the nested action views. The
   * list is collected once and shared by both extract calls. Passing isInEditMode lets Image skip
   * the SDK density lookup and URL selection in the layout editor.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    List<View> childrenList = SolleVikActionViewUtils.collectChildren(this);
    boolean isInEditMode = isInEditMode();
    action = new VideoImageAction(
        targetResId,
        Image.createSource(srcImage, isInEditMode),
        Image.createSource(backgroundImage, isInEditMode),
        Image.createSource(foregroundImage, isInEditMode),
        Image.createSource(videoPlaceholderSrcImage, isInEditMode),
        SolleVikActionViewUtils.extractNextActionCandidates(childrenList),
        SolleVikActionViewUtils.extractFilter(childrenList)
    );
  }

  /**
   * Children are never measured or positioned; this view only carries action configuration.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }

  /**
   * Keeps the drawable and URLs and replaces only the color, or starts a color-only Image when the
   * slot is null; the new value reaches the action only if set before onFinishInflate.
   */
  public void setImageSetBackgroundColor(@ColorInt int color) {
    if (backgroundImage != null) {
      backgroundImage = backgroundImage.copyWith(color);
    } else {
      backgroundImage = new Image(
          null,
          color,
          new HashMap<>()
      );
    }
  }

  /**
   * Builds a new Image with the given drawable and the old color and URLs; the constructor copies
   * the URL map. A non-null drawable will win over any URL or color when the source is created.
   */
  public void setImageSetBackgroundDrawable(Drawable drawable) {
    if (backgroundImage != null) {
      backgroundImage = new Image(
          drawable,
          backgroundImage.getColor(),
          backgroundImage.getDensityToUrl()
      );
    } else {
      backgroundImage = new Image(
          drawable,
          0,
          new HashMap<>()
      );
    }
  }

  /**
   * copyWith copies the map before adding, so the previous Image is untouched; a second call with
   * the same density overwrites that density's URL.
   */
  public void setImageSetBackgroundUrl(Density density, String url) {
    if (backgroundImage != null) {
      backgroundImage = backgroundImage.copyWith(density, url);
    } else {
      Map<Density, String> map = new HashMap<>();
      map.put(density, url);
      backgroundImage = new Image(
          null,
          0,
          map
      );
    }
  }

  /**
   * Same replace-by-copy behaviour as the background color setter, applied to the foreground slot.
   */
  public void setImageSetForegroundColor(@ColorInt int color) {
    if (foregroundImage != null) {
      foregroundImage = foregroundImage.copyWith(color);
    } else {
      foregroundImage = new Image(
          null,
          color,
          new HashMap<>()
      );
    }
  }

  /**
   * Same as the background drawable setter; a non-null drawable here overrides the foreground URLs
   * and color.
   */
  public void setImageSetForegroundDrawable(Drawable drawable) {
    if (foregroundImage != null) {
      foregroundImage = new Image(
          drawable,
          foregroundImage.getColor(),
          foregroundImage.getDensityToUrl()
      );
    } else {
      foregroundImage = new Image(
          drawable,
          0,
          new HashMap<>()
      );
    }
  }

  /**
   * Same copy-then-put behaviour as setImageSetBackgroundUrl, applied to the foreground slot.
   */
  public void setImageSetForegroundUrl(Density density, String url) {
    if (foregroundImage != null) {
      foregroundImage = foregroundImage.copyWith(density, url);
    } else {
      Map<Density, String> map = new HashMap<>();
      map.put(density, url);
      foregroundImage = new Image(
          null,
          0,
          map
      );
    }
  }

  /**
   * Source-slot counterpart of the color setters above.
   */
  public void setImageSetSrcColor(@ColorInt int color) {
    if (srcImage != null) {
      srcImage = srcImage.copyWith(color);
    } else {
      srcImage = new Image(
          null,
          color,
          new HashMap<>()
      );
    }
  }

  /**
   * Source-slot counterpart of the drawable setters above.
   */
  public void setImageSetSrcDrawable(Drawable drawable) {
    if (srcImage != null) {
      srcImage = new Image(
          drawable,
          srcImage.getColor(),
          srcImage.getDensityToUrl()
      );
    } else {
      srcImage = new Image(
          drawable,
          0,
          new HashMap<>()
      );
    }
  }

  /**
   * Source-slot counterpart of the URL setters above.
   */
  public void setImageSetSrcUrl(Density density, String url) {
    if (srcImage != null) {
      srcImage = srcImage.copyWith(density, url);
    } else {
      Map<Density, String> map = new HashMap<>();
      map.put(density, url);
      srcImage = new Image(
          null,
          0,
          map
      );
    }
  }

  /**
   * Placeholder-slot counterpart of the color setters.
   */
  public void setImageSetVideoPlaceholderSrcColor(@ColorInt int color) {
    if (videoPlaceholderSrcImage != null) {
      videoPlaceholderSrcImage = videoPlaceholderSrcImage.copyWith(color);
    } else {
      videoPlaceholderSrcImage = new Image(
          null,
          color,
          new HashMap<>()
      );
    }
  }

  /**
   * Placeholder-slot counterpart of the drawable setters.
   */
  public void setImageSetVideoPlaceholderSrcDrawable(Drawable drawable) {
    if (videoPlaceholderSrcImage != null) {
      videoPlaceholderSrcImage = new Image(
          drawable,
          videoPlaceholderSrcImage.getColor(),
          videoPlaceholderSrcImage.getDensityToUrl()
      );
    } else {
      videoPlaceholderSrcImage = new Image(
          drawable,
          0,
          new HashMap<>()
      );
    }
  }

  /**
   * Placeholder-slot counterpart of the URL setters.
   */
  public void setImageSetVideoPlaceholderSrcUrl(Density density, String url) {
    if (videoPlaceholderSrcImage != null) {
      videoPlaceholderSrcImage = videoPlaceholderSrcImage.copyWith(density, url);
    } else {
      Map<Density, String> map = new HashMap<>();
      map.put(density, url);
      videoPlaceholderSrcImage = new Image(
          null,
          0,
          map
      );
    }
  }

  /**
   * Read only in onFinishInflate, so a later change does not reach an action that has already been
   * built.
   */
  public void setTargetResId(@IdRes int targetResId) {
    this.targetResId = targetResId;
  }

  /**
   * Keeps only densities whose attribute has a string value, so absent densities have no key and
   * createSrcFromFields skips them via containsKey. Example: if only the Hdpi and plain Url
   * attributes are set, the result has the two entries Hdpi and Default.
   */
  private Map<Density, String> createDensityToUrlFromAttrs(
      TypedArray a,
      Map<Density, Integer> densityToResId) {
    Map<Density, String> densityToUrl = new HashMap<>();
    for (Density density : densityToResId.keySet()) {
      String url = a.getString(densityToResId.get(density));
      if (url != null) {
        densityToUrl.put(density, url);
      }
    }
    return densityToUrl;
  }

  /**
   * Immutable description of one image slot; each change produces a new instance through copyWith
   * or the constructor.
   */
  private static final class Image {

    @Nullable
    private final Drawable drawable;
    @ColorInt
    private final int color;
    /**
     * Filled with a copy of the caller's map, so later changes to that map do not affect this
     * Image.
     */
    private final Map<Density, String> densityToUrl = new HashMap<>();

    private Image(
        @Nullable Drawable drawable,
        @ColorInt int color,
        Map<Density, String> densityToUrl) {
      this.drawable = drawable;
      this.color = color;
      this.densityToUrl.putAll(densityToUrl);
    }

    /*package*/ static VideoImageAction.VideoImageSource createSource(Image image, boolean isInEditMode) {
      return image.createSrcFromFields(isInEditMode);
    }

    /**
     * Priority is drawable first, then a URL, then the color. The URL loop walks from the highest
     * density down, starts accepting entries once it reaches the device density, and takes the
     * first URL found. Example: with the device at Xhdpi and URLs for Xxhdpi and Hdpi, Xxhdpi is
     * passed over, Xhdpi sets the flag but has no URL, and Hdpi's URL is returned. If the device
     * density is not in the list, or no URL exists at or below it, the color is used.
     */
    private VideoImageAction.VideoImageSource createSrcFromFields(boolean isInEditMode) {
      if (drawable != null) {
        return new VideoImageAction.DrawableSource(drawable);
      }
      if (!isInEditMode) {
        // Use the best URL at or below the device density, falling back to the color.
        boolean hasFoundDpi = false;
        // The order must stay descending, because the flag only enables densities after the
        // device's own entry and so limits choices to that density or lower.
        Density[] densities = new Density[]{
          Density.Xxxhdpi,
          Density.Xxhdpi,
          Density.Xhdpi,
          Density.Hdpi,
          Density.Mdpi,
          Density.Default
        };
        // Only reached outside edit mode, so the layout editor never queries the SDK.
        Density deviceDensity = SolleVikSdk.getDensity().getDensity();
        for (Density density : densities) {
          if (!hasFoundDpi && density == deviceDensity) {
            hasFoundDpi = true;
          }
          if (hasFoundDpi && densityToUrl.containsKey(density)) {
            return new VideoImageAction.UrlSource(densityToUrl.get(density));
          }
        }
      }
      // Reached in edit mode or when no usable URL exists; the color is 0 if it was never set.
      return new VideoImageAction.ColorSource(color);
    }

    @ColorInt
    /*package*/ int getColor() {
      return color;
    }

    /**
     * Returns the internal map itself, not a copy; callers in this class only pass it to the
     * constructor, which copies it.
     */
    public Map<Density, String> getDensityToUrl() {
      return densityToUrl;
    }

    public Image copyWith(@ColorInt int color) {
      return new Image(drawable, color, densityToUrl);
    }

    public Image copyWith(Drawable drawable) {
      return new Image(drawable, color, densityToUrl);
    }

    /**
     * Copies the map before adding the entry so this instance keeps its own URLs.
     */
    public Image copyWith(Density density, String url) {
      Map<Density, String> currentDensityToUrl = new HashMap<>(densityToUrl);
      currentDensityToUrl.put(density, url);
      return new Image(drawable, color, currentDensityToUrl);
    }
  }
}
