/*
 * Defines the receive-side pipeline over response containers in a call context. Its five phases
 * are handed to Pipeline in the order Receive, Parse, Transform, Prior, After.
 */
package app.http.client

import app.call.HttpCall
import app.pipeline.Pipeline
import app.pipeline.PipelinePhase

public class ReceivePipeline public constructor (
    override val isDevelopmentMode: Boolean = true
) : Pipeline<HttpResponseContainer, HttpCall>(
    Receive, Parse, Transform, Prior, After
) {

    public companion object Phases {
        public val Receive: PipelinePhase = PipelinePhase("Receive")
        public val Parse: PipelinePhase = PipelinePhase("Parse")
        public val Transform: PipelinePhase = PipelinePhase("Transform")
        /**
         * This phase's name is "State", not "Prior".
         */
        public val Prior: PipelinePhase = PipelinePhase("State")
        public val After: PipelinePhase = PipelinePhase("After")
    }
}
