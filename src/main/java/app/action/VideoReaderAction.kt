/*
 * Unlike the other actions, holds a SolleVikVideoReaderView instance beside the TargetedAction
 * fields.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * The view is stored as given next to targetResId, and nothing here checks that the two refer to
 * the same widget.
 */
class VideoReaderAction(
    val view: SolleVikVideoReaderView,
    @IdRes targetResId: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter)
