/*
 * Shows where one answer sits, counted from 1, among the answers selected for one survey question,
 * or empty text when that answer is not selected. The view only gathers inputs and passes each to
 * a UserAction: question and answer IDs from XML attributes or the setters, plus attach and detach
 * events. A presenter computes the text and writes it back through a Screen that calls this view's
 * setText. In the layout editor the UserAction ignores every call, so the view keeps whatever text
 * it was given.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.sdk2.SolleVikSdk;
import notification.Preconditions2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralvalor.android.sdk.dynamic_screen.R;

/**
 * {@link android.widget.TextView} subclass displaying the position (1-based) of an answer among the answers selected
 * for a survey question.
 * <p>
 * If the answer is not among the selected answers, nothing (empty string) is displayed.
 * <p>
 * Attributes:
 * - <strong>ds_surveySelectedPositionQuestionId</strong>: ID of the survey question.
 * <p>
 * - <strong>ds_surveySelectedPositionAnswerId</strong>: ID of the answer whose position is displayed.
 *
 * Usage: Add {@code <com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSurveySelectedPositionTextView ... />} in
 * your layout.
 */
@Keep
public class SolleVikSurveySelectedPositionTextView extends AppCompatTextView {

    /* Attributes */
    // Attribute names
    public static final String ds_surveySelectedPositionQuestionId = "ds_surveySelectedPositionQuestionId";
    public static final String ds_surveySelectedPositionAnswerId = "ds_surveySelectedPositionAnswerId";

    /* Runtime */
    private final SolleVikSurveySelectedPositionTextViewContract.UserAction userAction = createUserAction();

    public SolleVikSurveySelectedPositionTextView(Context context) {
        super(context);
        extractAttributes(context, null, 0);
    }

    public SolleVikSurveySelectedPositionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttributes(context, attrs, 0);
    }

    public SolleVikSurveySelectedPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Adapts this view to the Screen the presenter writes to; each call replaces the whole
     * displayed text.
     */
    private SolleVikSurveySelectedPositionTextViewContract.Screen createScreen() {
        return new SolleVikSurveySelectedPositionTextViewContract.Screen() {
            @Override
            public void setText(String text) {
                SolleVikSurveySelectedPositionTextView.this.setText(text);
            }
        };
    }

    /**
     * In the layout editor a no-op action is used, so previews never touch SolleVikSdk or the
     * survey manager.
     */
    private SolleVikSurveySelectedPositionTextViewContract.UserAction createUserAction() {
        if (isInEditMode()) {
            return new SolleVikSurveySelectedPositionTextViewContract.UserAction() {
                @Override
                public void onAttachedToWindow() {
                }

                @Override
                public void onAnswerIdSet(String answerId) {
                }

                @Override
                public void onDetachedFromWindow() {
                }

                @Override
                public void onQuestionIdSet(String questionId) {
                }
            };
        } else {
            return new SolleVikSurveySelectedPositionTextViewPresenter(
                    createScreen(),
                    SolleVikSdk.getSurveyInternalManager()
            );
        }
    }

    /**
     * Forwards only the IDs the layout actually sets, so a missing attribute leaves the
     * presenter's ID null and the text empty. Each forwarded ID makes the presenter recompute the
     * text at once, and in this order the question ID is applied before the answer ID.
     */
    private void extractAttributes(@NonNull final Context context,
                                   @Nullable final AttributeSet attrs,
                                   @AttrRes final int defStyleAttr) {
        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SolleVikSurveySelectedPositionTextView,
                defStyleAttr, 0);

        final String questionId = typedArray.getString(
                R.styleable.SolleVikSurveySelectedPositionTextView_ds_surveySelectedPositionQuestionId);
        if (questionId != null) {
            userAction.onQuestionIdSet(questionId);
        }

        final String answerId = typedArray.getString(
                R.styleable.SolleVikSurveySelectedPositionTextView_ds_surveySelectedPositionAnswerId);
        if (answerId != null) {
            userAction.onAnswerIdSet(answerId);
        }
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forwarded after super so the presenter starts listening for survey changes and refreshes
        // the text once the view is attached.
        userAction.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops survey updates to the presenter while the view is detached.
        userAction.onDetachedFromWindow();
    }

    /**
     * Replaces the answer ID and refreshes the text at once; null is rejected here, whereas an
     * absent XML attribute is simply skipped.
     */
    public void setAnswerId(String answerId) {
        Preconditions2.checkNotNull(answerId);
        userAction.onAnswerIdSet(answerId);
    }

    /**
     * Same contract as setAnswerId, for the question whose selected answers are searched.
     */
    public void setQuestionId(String questionId) {
        Preconditions2.checkNotNull(questionId);
        userAction.onQuestionIdSet(questionId);
    }
}
