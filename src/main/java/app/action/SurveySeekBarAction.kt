/*
 * Links a seek bar to the stored survey answer for surveyQuestionId through SurveyInternalManager.
 * The companion has two binders, one for SeekBar and one for SolleVikSeekBar, and both apply the
 * same rule. If an answer is already stored, the bar's progress is set from the first one.
 * Otherwise the bar's current progress is recorded as the answer.
 */
package app.action

import action.selection.TargetedAction
import android.widget.SeekBar
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import survey.SurveyInternalManager
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar

class SurveySeekBarAction(@IdRes targetResId: Int,
                          val surveyQuestionId: String,
                          nextActionCandidates: List<ScreenAction>,
                          filter: ActionFilter) : TargetedAction(targetResId, nextActionCandidates, filter) {

    companion object SeekBarBinder {

        fun bindSeekBar(
                seekBar: SeekBar,
                surveyInternalManager: SurveyInternalManager,
                surveyQuestionId: String
        ) {
            // Only replies[0] is used, and any further stored answers are ignored. toInt throws
            // NumberFormatException if that answer is not a decimal integer.
            val replies = surveyInternalManager.getAnswerIds(surveyQuestionId)
            if (replies.isNotEmpty()) {
                // A stored reply exists, so the progress is restored from it
                seekBar.progress = replies[0].toInt()
            } else {
                // With nothing stored, the starting progress is saved as text. For example,
                // progress 50 becomes "50", the same decimal form the restore branch parses with
                // toInt.
                surveyInternalManager.addAnswer(surveyQuestionId, seekBar.progress.toString())
            }
        }

        /**
         * Same rule as bindSeekBar, for SolleVikSeekBar.
         */
        fun bindDynamicSeekBar(
                seekBar: SolleVikSeekBar,
                surveyInternalManager: SurveyInternalManager,
                surveyQuestionId: String
        ) {
            // The lookup and restore work exactly as in bindSeekBar, so the two methods must be
            // changed together.
            val replies = surveyInternalManager.getAnswerIds(surveyQuestionId)
            if (replies.isNotEmpty()) {
                // A stored reply exists, so the progress is restored from it
                seekBar.progress = replies[0].toInt()
            } else {
                // Records the current progress as a decimal string, as in bindSeekBar.
                surveyInternalManager.addAnswer(surveyQuestionId, seekBar.progress.toString())
            }
        }
    }
}
