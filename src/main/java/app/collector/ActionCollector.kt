/*
 * Gathers the screen actions a dynamic screen declares. It finds the metadata view by its fixed
 * id, takes the action of every action-view child in child order, and then appends one video
 * reader action for each video reader view under the root. While collecting, it rejects two
 * inject-input-text actions, or two visibility-condition actions, aimed at the same target id. The
 * two target sets are shared state that only matters during a single collectActions call.
 */
package app.collector

import android.view.View
import androidx.core.view.children
import app.action.InjectInputTextAction
import app.action.ScreenAction
import app.action.VideoReaderAction
import app.action.VisibilityConditionAction
import app.sollevik.view.Views
import app.filter2.BooleanFilter
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView

class ActionCollector {

    /**
     * Target ids already claimed by inject-input-text actions in the current collection; the set
     * is emptied before and after each pass, as is the show/hide set below.
     */
    private val injectInputTextTargets = mutableSetOf<Int>()
    private val showHideTargets = mutableSetOf<Int>()

    /**
     * Only these two action kinds are recorded; any other action passes through without a
     * duplicate check.
     */
    private fun registerAction(action: ScreenAction) {
        when (action) {
            is InjectInputTextAction -> registerInjectInputText(action)
            is VisibilityConditionAction -> registerShowHideWithInputs(action)
        }
    }

    private fun registerInjectInputText(injectInputTextAction: InjectInputTextAction) {
        // Set.add returns false when the id is already present, so check throws
        // IllegalStateException on the second action for a target, e.g. two actions both aimed at
        // id 42.
        check(injectInputTextTargets.add(injectInputTextAction.targetResId)) {
            "Multiples InjectInputTextAction targeting the same ds_target is prohibited"
        }
    }

    private fun registerShowHideWithInputs(showHideOnConditionsAction: VisibilityConditionAction) {
        check(showHideTargets.add(showHideOnConditionsAction.targetResId)) {
            "Multiples ShowHideWithInputsConditionsAction targeting the same ds_target is prohibited"
        }
    }

    private fun createVideoReaderInput(view: SolleVikVideoReaderView): VideoReaderAction {
        // Each video reader gets an action bound to its own view and view id, with an empty list
        // and BooleanFilter(true) as the remaining arguments.
        return VideoReaderAction(
            view,
            view.id,
            emptyList(),
            BooleanFilter(true),
        )
    }

    private fun findVideoReaderViews(rootView: View): List<VideoReaderAction> =
        Views.findViewsOfType(rootView, SolleVikVideoReaderView::class.java)
            .map { createVideoReaderInput(it) }


    private fun findMetadataView(rootView: View): SolleVikMetadataView {
        // error throws IllegalStateException when the root holds no metadata view, so a screen
        // without one cannot be collected at all.
        return rootView.findViewById<SolleVikMetadataView>(R.id.ds_metadata_id)
            ?: error("Cannot find SolleVikMetadataView with id R.id.ds_metadata_id: ${R.id.ds_metadata_id}")
    }

    /**
     * Collects the actions of the action views held by the metadata view of the given root view,
     * followed by one [VideoReaderAction] per video reader view.
     */
    fun collectActions(rootView: View): List<ScreenAction> {
        val metadataView = findMetadataView(rootView)
        val list = mutableListOf<ScreenAction>()

        // Cleared first so that targets left by an earlier call, including one that threw midway
        // before the second clear, do not count as duplicates now.
        injectInputTextTargets.clear()
        showHideTargets.clear()

        metadataView.children.forEach { child ->
            if (child is SolleVikActionView) {
                val screenAction = child.getAction()
                registerAction(screenAction)
                list.add(screenAction)
            }
        }

        // Cleared again so the sets hold nothing between calls.
        injectInputTextTargets.clear()
        showHideTargets.clear()

        // Video reader actions come after all metadata actions and are not checked for duplicate
        // targets.
        list.addAll(findVideoReaderViews(rootView))
        return list
    }
}
