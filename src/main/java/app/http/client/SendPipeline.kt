/*
 * Defines a send-side pipeline over responses with no context, with three phases: Before, Prior,
 * After.
 */
package app.http.client

import app.pipeline.Pipeline
import app.pipeline.PipelinePhase

class SendPipeline(
    override val isDevelopmentMode: Boolean = true
) : Pipeline<HttpResponse, Unit>(Before, Prior, After) {

    companion object Phases {
        val Before = PipelinePhase("Before")
        val Prior = PipelinePhase("State")
        val After = PipelinePhase("After")
    }
}
