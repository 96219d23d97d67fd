package com.ralvalor.android.sdk.dynamic_screen.view;

/**
 * The contract between SolleVikSurveySelectedPositionTextView and its presenter: the view writes
 * text, the presenter hears the ids and the window attachment.
 */
interface SolleVikSurveySelectedPositionTextViewContract {

    interface Screen {
        void setText(String text);
    }

    interface UserAction {
        void onQuestionIdSet(String questionId);

        void onAnswerIdSet(String answerId);

        void onAttachedToWindow();

        void onDetachedFromWindow();
    }
}
