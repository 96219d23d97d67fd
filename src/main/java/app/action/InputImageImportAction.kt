/*
 * Targeted action that packs an input image id and a maximum width and height into one
 * InputImageImportMetadata at construction.
 */
package app.action

import action.selection.TargetedAction
import androidx.annotation.IdRes
import app.filter2.ActionFilter
import input_image.InputImageImportMetadata

class InputImageImportAction(
    @IdRes
    targetResId: Int,
    inputImageId: String,
    imageMaxWidth: Int,
    imageMaxHeight: Int,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * Built once, so inputImageImportMetadata returns the same instance on every read.
     */
    private val imageMetadata = InputImageImportMetadata(
        id = inputImageId,
        maxWidth = imageMaxWidth,
        maxHeight = imageMaxHeight
    )

    val inputImageImportMetadata: InputImageImportMetadata
        get() = imageMetadata

    override fun toString(): String {
        return "InputImageImportAction(inputImageImportMetadata=${imageMetadata})"
    }
}
