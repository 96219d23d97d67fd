/*
 * Turns a question ID and an answer ID into the answer's position, counted from 1, among that
 * question's selected answers, and sends it as text to the Screen. The text is recomputed whenever
 * either ID is set and when the view attaches. While the view is attached it is also recomputed
 * whenever the survey manager reports a change to the tracked question; the listener is added on
 * attach and removed on detach.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import notification.Preconditions2;

import androidx.annotation.Nullable;

import java.util.List;

import survey.SurveyInternalManager;

/**
 * The {@link SolleVikSurveySelectedPositionTextViewContract} implementation
 */
class SolleVikSurveySelectedPositionTextViewPresenter implements SolleVikSurveySelectedPositionTextViewContract.UserAction {

    /* Runtime */
    private final SolleVikSurveySelectedPositionTextViewContract.Screen screen;
    private final SurveyInternalManager surveyInternalManager;
    /**
     * Created once in a field initializer so the same instance goes to addListener and
     * removeListener; it reads questionId at callback time, so a later question change needs no
     * re-registration.
     */
    private final SurveyInternalManager.SurveyChangeListener surveyInternalManagerListener
            = createSurveyInternalManagerListener();
    @Nullable
    private String questionId;
    @Nullable
    private String answerId;

    SolleVikSurveySelectedPositionTextViewPresenter(
            final SolleVikSurveySelectedPositionTextViewContract.Screen screen,
            final SurveyInternalManager surveyInternalManager
    ) {
        Preconditions2.checkNotNull(screen);
        Preconditions2.checkNotNull(surveyInternalManager);
        this.screen = screen;
        this.surveyInternalManager = surveyInternalManager;
    }

    private SurveyInternalManager.SurveyChangeListener createSurveyInternalManagerListener() {
        return new SurveyInternalManager.SurveyChangeListener() {
            @Override
            public void onChanged(String changedQuestionId) {
                // Changes to other questions are ignored; until a question ID is set the field is
                // null, so every change is ignored.
                if (!changedQuestionId.equals(questionId)) {
                    return;
                }
                updateText();
            }
        };
    }

    /**
     * Returns the position of the first matching selected answer, or an empty string if either ID
     * is missing or the answer is not selected. Example: selected IDs [a, b, c] with answer b give
     * "2"; answer d gives "".
     */
    private String createText() {
        final String questionId = this.questionId;
        final String answerId = this.answerId;
        final StringBuilder text = new StringBuilder(); // imply empty string by default

        if (questionId != null && answerId != null) {

            final List<String> selectedAnswerIds = surveyInternalManager.getAnswerIds(questionId);

            int position = 1;
            for (String anAnswerId : selectedAnswerIds) {
                if (answerId.equals(anAnswerId)) {
                    text.append(position);
                    break;
                }
                position++;
            }
        }
        return text.toString();
    }

    private void updateText() {
        screen.setText(createText());
    }

    @Override
    public void onAnswerIdSet(final String answerId) {
        Preconditions2.checkNotNull(answerId);
        this.answerId = answerId;
        updateText();
    }

    @Override
    public void onAttachedToWindow() {
        surveyInternalManager.addListener(surveyInternalManagerListener);
        // Refreshes on attach because changes made while detached were not heard.
        updateText();
    }

    @Override
    public void onDetachedFromWindow() {
        surveyInternalManager.removeListener(surveyInternalManagerListener);
    }

    @Override
    public void onQuestionIdSet(final String questionId) {
        Preconditions2.checkNotNull(questionId);
        this.questionId = questionId;
        updateText();
    }
}
