/*
 * Plays one video inside a FrameLayout whose own size follows a width:height ratio, and keeps the
 * inner video view centred and sized to the video. Construction reads the XML attributes, inflates
 * a placeholder image and a video view, and turns either a URI or a raw resource ID into one
 * source URI string. prepare() hands that URI to a VideoPlayerAdapter and installs callbacks that
 * advance a NOT_PREPARED, PREPARING, PREPARED status, notify a PrepareListener, resize the video
 * view and fan out completion. A startVideo() call before preparation only records the request.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.sdk2.SolleVikSdk;
import notification.Preconditions2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.android.sdk.dynamic_screen.R;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.AudioFocusManager;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.AudioFocusManagerImpl;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.TransientVideoView;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoLayoutCalculator;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoPlayer;
import com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader.VideoPlayerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Video Reader layout.
 * <p>
 * The view's layout is determined by its width and height ratio.
 * <p>
 * Usage: Add {@code <com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView ... />} in
 * your layout.
 * <p>
 * Attributes (app:&lt;name&gt;):
 * -  <strong>ds_videoReaderRatioWidth</strong>: Ratio width. Default value is "1".
 * <p>
 * - <strong>ds_videoReaderRatioHeight</strong>: Ratio height. Default value is "1".
 * <p>
 * - <strong>ds_videoReaderRatioWidthReference</strong>: {@code true} to fit the ratio with respect to
 * the parent's width, {@code false} with respect to the parent's height. Default value is {@code true}.
 * <p>
 * - <strong>ds_videoReaderRatioReference</strong>: Determines how the view fits the provided ratio.
 * Possible values are: {@code parent_width}, {@code parent_height}, {@code
 * min_parent_width_parent_height}, {@code max_parent_width_parent_height}.
 * <p>
 * -  <strong>ds_videoReaderSrcUri</strong>: Video source URI. Cannot be used together with
 * {@code ds_videoReaderSrcId} (or an exception will be thrown).
 * <p>
 * - <strong>ds_videoReaderSrcId</strong>: Video source Android resource ID. Cannot be used together
 * with {@code ds_videoReaderSrcUri} (or an exception will be thrown).
 * <p>
 * - <strong>ds_videoReaderSrcPlaceholder</strong>: Drawable displayed until the video starts. If
 * missing, no placeholder is displayed.
 * <p>
 * - <strong>ds_videoReaderLooping</strong>: The video will keep playing after reaching its end if
 * this is set to {@code true}. Default value is {@code true}.
 * <p>
 * - <strong>ds_videoReaderRequestAudioFocus</strong>: Request AudioFocus while the video is playing.
 * Default value is {@code true}.
 */
@Keep
public class SolleVikVideoReaderView extends FrameLayout {

    // Attribute names
    public static final String ds_videoReaderRatioWidth = "ds_videoReaderRatioWidth";
    public static final String ds_videoReaderRatioHeight = "ds_videoReaderRatioHeight";
    public static final String ds_videoReaderRatioReference = "ds_videoReaderRatioReference";
    public static final String ds_videoReaderRatioWidthReference = "ds_videoReaderRatioWidthReference";
    public static final String ds_videoReaderSrcUri = "ds_videoReaderSrcUri";
    public static final String ds_videoReaderSrcId = "ds_videoReaderSrcId";
    public static final String ds_videoReaderSrcPlaceholder = "ds_videoReaderSrcPlaceholder";
    public static final String ds_videoReaderLooping = "ds_videoReaderLooping";
    public static final String ds_videoReaderRequestAudioFocus = "ds_videoReaderRequestAudioFocus";
    /**
     * Wraps the player and holds the inner video view; it has no view in the layout editor, since
     * buildView returns before inflating.
     */
    private final VideoPlayerAdapter<View> videoViewHolder = new VideoPlayerAdapter<>();
    /**
     * Assigned in each constructor before buildView, because the final field must be set there.
     */
    private final AudioFocusManager audioFocusManager;
    /**
     * Reused output holder that VideoLayoutCalculator fills with the inner view's width and
     * height, avoiding an allocation per resize.
     */
    private final PointF layoutParamsDimens = new PointF();
    /**
     * Never null: setPrepareListener swaps null for a no-op, so the callbacks are invoked without
     * checks.
     */
    @NonNull
    private PrepareListener prepareListener = new NoOpPrepareListener();

    // The video will start when prepared if set to {@code true}.
    private boolean startWhenPrepared;
    private PreparationStatus preparationStatus = PreparationStatus.NOT_PREPARED;
    private Attributes attributes;
    /**
     * This default is always overwritten during construction, since extractAttributes calls
     * setRatioWidthReference, so a view without ratio attributes measures against the parent
     * width.
     */
    private RatioReference ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
    private ImageView placeholder;
    private float ratioWidth;
    private float ratioHeight;
    private String sourceUri;
    private boolean videoLooping;
    /**
     * True before extractAttributes runs, so it doubles as that attribute's default.
     */
    private boolean requestAudioFocus = true;
    /**
     * Ordered list kept free of duplicates by addOnCompletionListener.
     */
    private List<MediaPlayer.OnCompletionListener> onCompletionListeners = new ArrayList<>();

    public SolleVikVideoReaderView(Context context) {
        super(context);
        audioFocusManager = new AudioFocusManagerImpl(getContext());
        buildView(context, null, 0);
    }

    public SolleVikVideoReaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        audioFocusManager = new AudioFocusManagerImpl(getContext());
        buildView(context, attrs, 0);
    }

    public SolleVikVideoReaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        audioFocusManager = new AudioFocusManagerImpl(getContext());
        buildView(context, attrs, defStyleAttr);
    }

    /**
     * Allows at most one of the two sources; UNDEFINED_SOURCE_ID marks an absent resource ID.
     */
    private static void assertSourceCoherence(@Nullable String sourceUri, int sourceAndroidResourceId) {
        if (sourceUri != null && sourceAndroidResourceId != Attributes.UNDEFINED_SOURCE_ID) {
            throw new IllegalArgumentException("Do not use the sourceUri and sourceId at the same time");
        }
    }

    /**
     * Attributes are read even in the layout editor, so the ratio fields drive measuring there,
     * but inflation, source resolution and placeholder setup are skipped and placeholder stays
     * null.
     */
    private void buildView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this.attributes = extractAttributes(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }

        inflate(context, R.layout.dynamic_screen_video_reader_view, this);

        placeholder = findViewById(R.id.dynamic_screen_video_reader_view_placeholder);

        // Gets source
        @Nullable final String sourceUri = this.attributes.sourceUri;
        final int sourceAndroidResourceId = this.attributes.sourceId;
        assertSourceCoherence(sourceUri, sourceAndroidResourceId);
        if (sourceUri != null) {
            this.sourceUri = sourceUri;
        } else if (sourceAndroidResourceId != Attributes.UNDEFINED_SOURCE_ID) {
            this.sourceUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getApplicationContext().getPackageName() + "/" + sourceAndroidResourceId;
        }

        // Gets video source placeholder
        setSourcePlaceHolder(this.attributes.sourcePlaceholderResId);
        // Hands the inflated video view to the adapter; until this runs, updateTextureViewSize
        // finds no view and returns.
        setupContentView();
    }

    /**
     * Besides returning an immutable snapshot, this writes the ratio, ratio reference, looping and
     * audio-focus fields directly, and those fields are what measuring and playback read. An
     * absent resource ID or placeholder reads as UNDEFINED_SOURCE_ID, and both ratios default to
     * 1. Building the snapshot throws if both a URI and a resource ID were given.
     */
    private Attributes extractAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikVideoReaderView,
                defStyleAttr, 0
        );

        final String sourceUri = typedArray.getString(R.styleable.SolleVikVideoReaderView_ds_videoReaderSrcUri);
        final int sourceId = typedArray.getResourceId(R.styleable.SolleVikVideoReaderView_ds_videoReaderSrcId, Attributes.UNDEFINED_SOURCE_ID);
        final int sourcePlaceHolderDrawableId = typedArray.getResourceId(R.styleable.SolleVikVideoReaderView_ds_videoReaderSrcPlaceholder, Attributes.UNDEFINED_SOURCE_ID);
        ratioWidth = typedArray.getFloat(R.styleable.SolleVikVideoReaderView_ds_videoReaderRatioWidth, 1);
        ratioHeight = typedArray.getFloat(R.styleable.SolleVikVideoReaderView_ds_videoReaderRatioHeight, 1);
        // This runs before the ratio-reference attribute below, so that attribute, when the layout
        // gives it, decides the final ratioReference.
        setRatioWidthReference(typedArray.getBoolean(R.styleable.SolleVikVideoReaderView_ds_videoReaderRatioWidthReference, true));

        if (typedArray.hasValue(R.styleable.SolleVikVideoReaderView_ds_videoReaderRatioReference)) {
            // The fallback 4 is never used, as hasValue has confirmed the attribute is present;
            // values outside 1 to 4 throw.
            setRatioReference(typedArray.getInt(R.styleable.SolleVikVideoReaderView_ds_videoReaderRatioReference, 4));
        }

        videoLooping = typedArray.getBoolean(R.styleable.SolleVikVideoReaderView_ds_videoReaderLooping, true);
        requestAudioFocus = typedArray.getBoolean(R.styleable.SolleVikVideoReaderView_ds_videoReaderRequestAudioFocus, requestAudioFocus);

        typedArray.recycle();

        return new Attributes(
                sourceUri, sourceId, sourcePlaceHolderDrawableId,
                ratioWidth, ratioHeight, ratioReference,
                videoLooping, requestAudioFocus
        );
    }

    private void setupContentView() {
        final TransientVideoView view = findViewById(R.id.dynamic_screen_video_reader_view_video);
        videoViewHolder.setView(view);
    }

    /**
     * Sizes the inner video view from this layout's current size and the video's dimensions, then
     * centres it. Fractional results are truncated, so 540.9 pixels becomes 540.
     */
    private void updateTextureViewSize() {
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();

        final View view = videoViewHolder.getView();
        // No view exists in the layout editor or before setupContentView.
        if (view == null) {
            return;
        }

        VideoLayoutCalculator.calculate(
                parentWidth, parentHeight,
                videoViewHolder.getVideoWidth(), videoViewHolder.getVideoHeight(),
                layoutParamsDimens
        );

        final int adjustedWidth = (int) layoutParamsDimens.x;
        final int adjustedHeight = (int) layoutParamsDimens.y;

        /*
         * Centers the video view in this layout.
         */
        final int gravity = Gravity.CENTER;

        final FrameLayout.LayoutParams layoutParams = new LayoutParams(adjustedWidth, adjustedHeight, gravity);
        view.setLayoutParams(layoutParams);
    }

    public void addOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        Preconditions2.checkNotNull(onCompletionListener);
        if (onCompletionListeners.contains(onCompletionListener)) {
            return;
        }
        onCompletionListeners.add(onCompletionListener);
    }

    /**
     * Takes only the sizes from the incoming specs, ignoring their modes, and forces both
     * dimensions to EXACTLY: one side is the parent size and the other is derived from the ratio.
     * Example with PARENT_WIDTH, a 1080 wide parent and ratio 16:9: the height factor is 9/16 =
     * 0.5625, and 1080 * 0.5625 = 607.5 truncates to 607. The ratio used as divisor must be
     * non-zero.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        switch (ratioReference) {
            case PARENT_WIDTH:
                final float heightFactor = ratioHeight / ratioWidth;
                final int parentWidthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                final int ratioHeightSpec = MeasureSpec.makeMeasureSpec((int) (parentWidth * heightFactor), MeasureSpec.EXACTLY);
                super.onMeasure(parentWidthSpec, ratioHeightSpec);
                break;

            case PARENT_HEIGHT:
                final float widthFactor = ratioWidth / ratioHeight;
                final int ratioWidthSpec = MeasureSpec.makeMeasureSpec((int) (parentHeight * widthFactor), MeasureSpec.EXACTLY);
                final int parentHeightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
                super.onMeasure(ratioWidthSpec, parentHeightSpec);
                break;

            case MAX_PARENT_WIDTH_PARENT_HEIGHT:
                // MAX takes the longer parent side as reference: 1080 by 600 measures from the
                // width, and a square parent takes the height branch.
                if (parentWidth > parentHeight) {
                    final float heightFactor2 = ratioHeight / ratioWidth;
                    final int parentWidthSpec2 = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                    final int ratioHeightSpec2 = MeasureSpec.makeMeasureSpec((int) (parentWidth * heightFactor2), MeasureSpec.EXACTLY);
                    super.onMeasure(parentWidthSpec2, ratioHeightSpec2);

                } else {
                    final float widthFactor2 = ratioWidth / ratioHeight;
                    final int ratioWidthSpec2 = MeasureSpec.makeMeasureSpec((int) (parentHeight * widthFactor2), MeasureSpec.EXACTLY);
                    final int parentHeightSpec2 = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
                    super.onMeasure(ratioWidthSpec2, parentHeightSpec2);

                }
                break;

            case MIN_PARENT_WIDTH_PARENT_HEIGHT:
                // MIN takes the shorter parent side: 1080 by 600 measures from the height, 600 by
                // 1080 from the width, and a square parent takes the height branch.
                if (parentWidth < parentHeight) {
                    final float heightFactor2 = ratioHeight / ratioWidth;
                    final int parentWidthSpec2 = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
                    final int ratioHeightSpec2 = MeasureSpec.makeMeasureSpec((int) (parentWidth * heightFactor2), MeasureSpec.EXACTLY);
                    super.onMeasure(parentWidthSpec2, ratioHeightSpec2);

                } else {
                    final float widthFactor2 = ratioWidth / ratioHeight;
                    final int ratioWidthSpec2 = MeasureSpec.makeMeasureSpec((int) (parentHeight * widthFactor2), MeasureSpec.EXACTLY);
                    final int parentHeightSpec2 = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
                    super.onMeasure(ratioWidthSpec2, parentHeightSpec2);

                }
                break;

            // All four enum values are handled above; this branch sizes from the parent height, as
            // PARENT_HEIGHT does.
            default:
                final float widthFactor3 = ratioWidth / ratioHeight;
                final int ratioWidthSpec3 = MeasureSpec.makeMeasureSpec((int) (parentHeight * widthFactor3), MeasureSpec.EXACTLY);
                final int parentHeightSpec3 = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
                super.onMeasure(ratioWidthSpec3, parentHeightSpec3);
                break;
        }
    }

    /**
     * Clearing the flag cancels a start that was requested before preparation finished. Focus is
     * abandoned whether or not it was requested.
     */
    public void pauseVideo() {
        startWhenPrepared = false;
        videoViewHolder.pause();
        audioFocusManager.abandonFocus();
    }

    /**
     * Prepares the video in initially paused state.
     */
    public void prepare() {
        // The URI is captured once so every callback reports the source actually prepared, even if
        // setSourceUri changes it later; with no source nothing happens and the status is
        // unchanged.
        final String uri = this.sourceUri;
        if (uri == null) {
            return;
        }

        // Status and onPrepare are updated before the path is handed to the player.
        preparationStatus = PreparationStatus.PREPARING;
        prepareListener.onPrepare(uri);

        videoViewHolder.setVideoPath(uri);
        videoViewHolder.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                preparationStatus = PreparationStatus.PREPARED;
                prepareListener.onPrepareSucceeded(uri);
                // Looping is applied here because setVideoLooping forwards to the player only once
                // the status is PREPARED.
                mediaPlayer.setLooping(videoLooping);
                // Starts a playback requested while preparing; startVideo now sees PREPARED and
                // runs fully.
                if (startWhenPrepared) {
                    startVideo();
                }
            }
        });
        videoViewHolder.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Going back to NOT_PREPARED makes a later startVideo only set the flag; focus is
                // released, and returning true reports the error as handled.
                preparationStatus = PreparationStatus.NOT_PREPARED;
                prepareListener.onPrepareFailed(uri, what, extra);
                audioFocusManager.abandonFocus();
                return true;
            }
        });
        videoViewHolder.setDimensChangeListener(new VideoPlayer.VideoDimensListener() {
            @Override
            public void onVideoDimensChanged(VideoPlayer videoPlayer) {
                // Recomputes the inner view's size whenever the video reports new dimensions.
                updateTextureViewSize();
            }
        });
        videoViewHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Notifies the listeners in registration order.
                for (MediaPlayer.OnCompletionListener currentListener : onCompletionListeners) {
                    currentListener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    public void removeOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        onCompletionListeners.remove(onCompletionListener);
    }

    /**
     * Sets the {@link PrepareListener} to be notified on preparation changes.
     *
     * @param prepareListener the {@link PrepareListener}
     */
    public void setPrepareListener(@Nullable PrepareListener prepareListener) {
        // Null is replaced by a no-op rather than stored.
        if (prepareListener == null) {
            this.prepareListener = new NoOpPrepareListener();
        } else {
            this.prepareListener = prepareListener;
        }
    }

    /**
     * Neither ratio setter requests a layout; the new value is read at the next measure pass.
     */
    public void setRatioHeight(float ratioHeight) {
        this.ratioHeight = ratioHeight;
    }

    /**
     * @param ratioReferenceAttrEnum the ratio reference
     */
    public void setRatioReference(int ratioReferenceAttrEnum) {
        // Numbers follow the String overload: 1 parent width, 2 parent height, 3 max, 4 min; any
        // other value throws IllegalArgumentException and leaves the current reference unchanged.
        switch (ratioReferenceAttrEnum) {
            case 1:
                ratioReference = RatioReference.PARENT_WIDTH;
                break;
            case 2:
                ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            case 3:
                ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            case 4:
                ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            default:
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrEnum);
        }
    }

    /**
     * @param ratioReferenceAttrString the ratio reference
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void setRatioReference(String ratioReferenceAttrString) {
        // Accepts either the number or the name, so "2" and "parent_height" both select
        // PARENT_HEIGHT; a null argument makes the String switch throw NullPointerException.
        switch (ratioReferenceAttrString) {
            case "1":
            case "parent_width":
                ratioReference = RatioReference.PARENT_WIDTH;
                break;
            case "2":
            case "parent_height":
                ratioReference = RatioReference.PARENT_HEIGHT;
                break;
            case "3":
            case "max_parent_width_parent_height":
                ratioReference = RatioReference.MAX_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            case "4":
            case "min_parent_width_parent_height":
                ratioReference = RatioReference.MIN_PARENT_WIDTH_PARENT_HEIGHT;
                break;
            default:
                throw new IllegalArgumentException("Not supported ratioReferenceAttrEnum: " + ratioReferenceAttrString);
        }
    }

    public void setRatioWidth(float ratioWidth) {
        this.ratioWidth = ratioWidth;
    }

    /**
     * Selects one of the two fixed references and overwrites any MIN or MAX choice made earlier.
     */
    public void setRatioWidthReference(boolean isRatioRelativeToWidth) {
        if (isRatioRelativeToWidth) {
            ratioReference = RatioReference.PARENT_WIDTH;
        } else {
            ratioReference = RatioReference.PARENT_HEIGHT;
        }
    }

    /**
     * Set the reference of the resource.
     * <p>
     * Override the {@code ds_videoReaderSrcUri} attribute value if set.
     */
    public void setSourceId(@IdRes int sourceResId) {
        // Replaces the current source string without re-preparing; it takes effect at the next
        // prepare().
        sourceUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getApplicationContext().getPackageName() + "/" + sourceResId;
    }

    /**
     * Set the placeholder to display.
     */
    public void setSourcePlaceHolder(@DrawableRes int placeholderResId) {
        // The sentinel -1 hides the placeholder; GONE also removes it from layout.
        if (placeholderResId != Attributes.UNDEFINED_SOURCE_ID) {
            placeholder.setVisibility(VISIBLE);
            //Workaround for set Image source in edit mode
            if (isInEditMode()) {
                placeholder.setImageResource(placeholderResId);
            } else {
                // Outside the layout editor the image is loaded through the SDK image loader.
                SolleVikSdk.getImageLoader().showResourceImage(placeholderResId, placeholder);
            }
        } else {
            placeholder.setVisibility(GONE);
        }
    }

    public void setSourcePlaceHolder(@Nullable Drawable placeholderDrawable) {
        if (placeholderDrawable != null) {
            placeholder.setVisibility(View.VISIBLE);
            //Workaround for set Image source in edit mode
            if (isInEditMode()) {
                placeholder.setImageDrawable(placeholderDrawable);
            } else {
                SolleVikSdk.getImageLoader().applyDrawable(placeholderDrawable, placeholder);
            }
        } else {
            // Passes null to the image loader before hiding the placeholder.
            SolleVikSdk.getImageLoader().applyDrawable(null, placeholder);
            placeholder.setVisibility(View.GONE);
        }

    }

    /**
     * Set the source URI.
     * <p>
     * Override the {@code ds_videoReaderSrcId} attribute value if set.
     *
     * @param sourceUri source URI
     */
    public void setSourceUri(@NonNull String sourceUri) {
        // Only stored, like setSourceId; the next prepare() uses it.
        this.sourceUri = sourceUri;
    }

    /**
     * If set to {@code true}, the video will replay indefinitely when end is reached.
     *
     * @param looping {@code true} for looping video
     */
    public void setVideoLooping(boolean looping) {
        // Unchanged values are ignored. Before preparation the value is only stored, and the
        // prepared callback applies it.
        if (looping == videoLooping) {
            return;
        }
        videoLooping = looping;
        if (preparationStatus == PreparationStatus.PREPARED) {
            videoViewHolder.setLooping(videoLooping);
        }
    }

    public void setVideoRequestAudioFocus(boolean requestAudioFocus) {
        if (requestAudioFocus == this.requestAudioFocus) {
            return;
        }
        this.requestAudioFocus = requestAudioFocus;
        // Focus is requested or abandoned at once, whether or not a video is playing; later
        // startVideo calls request focus only while this flag is true.
        if (requestAudioFocus) {
            audioFocusManager.requestFocus();
        } else {
            audioFocusManager.abandonFocus();
        }
    }

    /**
     * The video will start as soon as it is prepared.
     */
    public void startVideo() {
        // If not prepared, flagging to start when prepared
        if (preparationStatus != PreparationStatus.PREPARED) {
            // Covers both PREPARING and NOT_PREPARED; in the latter case the start waits for a
            // later prepare() to succeed.
            startWhenPrepared = true;
            return;
        }

        startWhenPrepared = false; // Guaranteed the video start now

        // Focus is requested before playback starts.
        if (requestAudioFocus) {
            audioFocusManager.requestFocus();
        }

        videoViewHolder.start();
        // The placeholder is hidden only once playback has been started.
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Ratio reference. Determines how the view fits the provided ratio: with respect to
     * its parent's height or width.
     */
    private enum RatioReference {
        /*
         * Equivalent to {@code isRatioRelativeToWidth = true}.
         */
        PARENT_WIDTH,

        /*
         * Equivalent to {@code isRatioRelativeToWidth = false}.
         */
        PARENT_HEIGHT,

        /*
         * Equivalent to {@code PARENT_WIDTH} if the parent's width < height, otherwise to {@code PARENT_HEIGHT}.
         */
        MIN_PARENT_WIDTH_PARENT_HEIGHT,

        /*
         * Equivalent to {@code PARENT_WIDTH} if the parent's width > height, otherwise to {@code PARENT_HEIGHT}.
         */
        MAX_PARENT_WIDTH_PARENT_HEIGHT,
    }

    /**
     * Goes from NOT_PREPARED to PREPARING in prepare(), then to PREPARED on success or back to
     * NOT_PREPARED on error.
     */
    private enum PreparationStatus {
        NOT_PREPARED,
        PREPARING,
        PREPARED,
    }

    /**
     * Default listener that ignores every callback.
     */
    private static class NoOpPrepareListener implements PrepareListener {

        @Override
        public void onPrepare(String videoSource) {

        }

        @Override
        public void onPrepareFailed(String videoSource, int what, int extra) {

        }

        @Override
        public void onPrepareSucceeded(String videoSource) {

        }
    }

    /**
     * Immutable snapshot of the XML attributes taken at construction; the setters change the
     * view's own fields, not this object.
     */
    private static class Attributes {
        /**
         * Sentinel for an absent resource ID, passed as the default to getResourceId.
         */
        private static final int UNDEFINED_SOURCE_ID = -1;

        @Nullable
        final String sourceUri;
        final int sourceId;
        final int sourcePlaceholderResId;

        final float ratioWidth;
        final float ratioHeight;
        final RatioReference ratioReference;

        final boolean videoLooping;
        final boolean requestAudioFocus;

        Attributes(
                @Nullable final String sourceUri, final int sourceId, final int sourcePlaceholderResId,
                final float ratioWidth, final float ratioHeight, final RatioReference ratioReference,
                final boolean videoLooping, final boolean requestAudioFocus
        ) {
            // Construction fails if both a URI and a resource ID were given.
            assertSourceCoherence(sourceUri, sourceId);
            Preconditions2.checkNotNull(ratioReference);

            this.sourceUri = sourceUri;
            this.sourceId = sourceId;
            this.sourcePlaceholderResId = sourcePlaceholderResId;

            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
            this.ratioReference = ratioReference;

            this.videoLooping = videoLooping;
            this.requestAudioFocus = requestAudioFocus;
        }
    }

    /**
     * Callbacks receive the URI string that prepare() captured; what and extra are passed through
     * unchanged from the MediaPlayer error callback.
     */
    public interface PrepareListener {
        /**
         * Called when the preparation starts.
         *
         * @param videoSource the video source URI
         */
        void onPrepare(String videoSource);

        /**
         * Called when the preparation fails.
         *
         * @param videoSource the video source URI
         */
        void onPrepareFailed(String videoSource, int what, int extra);

        /**
         * Called when the preparation finishes successfully.
         *
         * @param videoSource the video source URI
         */
        void onPrepareSucceeded(String videoSource);
    }
}
