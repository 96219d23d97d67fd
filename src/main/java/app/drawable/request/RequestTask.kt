/*
 * Delivers an image result to a target when executed, packing both drawables, sizes, a flag and
 * crossfade into RequestParams and calling onSuccess or onError by result type.
 */
package app.drawable.request

import params.RequestParams
import results.ErrorResult
import results.ImageResult
import results.SuccessResult

class RequestTask : RequestAction {

    private lateinit var target: Target

    private lateinit var result: ImageResult

    var requestSize: Int = 0
        private set

    var crossfade: Boolean = false
        private set

    constructor(target: Target, result: ImageResult, requestSize: Int, crossfade: Boolean) {
        this.target = target
        this.result = result
        this.requestSize = requestSize
        this.crossfade = crossfade
    }

    override fun execute() {
        // The local copy lets the check below smart-cast; the flag is false only for a
        // SuccessResult whose placeholder is cached.
        val current = result
        val params = RequestParams(
            target.drawable, result.drawable, result.request.size(), requestSize,
            current !is SuccessResult || !current.isPlaceholderCached, crossfade
        )

        when (result) {
            is SuccessResult -> target.onSuccess(params)
            is ErrorResult -> target.onError(params)
        }
    }
}
