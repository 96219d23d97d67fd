/*
 * Declares the two interfaces that connect the web view to its logic: UserAction receives calls
 * from the page bridge and the view's attach and detach events, and Screen lets the implementation
 * run actions and JavaScript on the view.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

import app.action.ScreenAction
import org.json.JSONException

class SolleVikWebViewContract {

    interface UserAction {

        /**
         * The bridge does not catch this exception, so it propagates back to the JavaScript call.
         */
        @Throws(IllegalStateException::class)
        fun executeNavigation(
            navigationAction: String,
            target: String
        )

        fun getAnswerIds(questionId: String): Array<String>

        /**
         * Returns a string that is passed straight back to the page as the bridge's result.
         */
        @Throws(JSONException::class)
        fun getProductDetails(skus: Array<String>): String

        fun hasCurrentAccountAuthProvider(): Boolean

        fun markOnboardingAsCompleted()

        fun onAttachedToWindow()

        fun onBackPressed()

        fun onDetachedFromWindow()

        fun purchaseProduct(productId: String, operationId: String)

        fun requestOneTimeCode(email: String, operationId: String)

        fun requestResetPassword(email: String, operationId: String)

        fun setAnswerIds(questionId: String, answerIds: Array<String>)

        fun signIn(email: String, password: String, operationId: String)

        fun signUp(email: String, password: String, operationId: String)

        fun signWithThirdParty(thirdParty: String, operationId: String)

        fun submitOneTimeCode(email: String, code: String, operationId: String)
    }

    interface Screen {

        /**
         * The web view implementation blocks the calling thread until the action has run on the
         * main thread.
         */
        fun executeAction(action: ScreenAction)

        fun loadJavascript(javascript: String)
    }
}
