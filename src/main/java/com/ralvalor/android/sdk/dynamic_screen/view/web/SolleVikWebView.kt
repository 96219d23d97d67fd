/*
 * A WebView that exposes two JavaScript bridges to the pages it loads and forwards their calls to
 * a UserAction chosen at construction. In layout edit mode that UserAction is a stub that does
 * nothing; otherwise it is a SolleVikWebViewPresenter built from SDK members and a Screen created
 * by this view. The Screen lets the presenter run ScreenActions on the main thread, blocking its
 * caller until they finish, and pass JavaScript to loadUrl. Actions and action-done events travel
 * up the view hierarchy to the nearest single-page or horizontal multi-pages container. setUrl
 * must be called before loadContent, and attach and detach events are passed on to the UserAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

import app.action.ScreenAction
import app.sdk2.SolleVikSdk
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.MainThread
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view.PageContainerSinglePageView
import app.pelnovik.internal.Logger
import java.util.concurrent.CountDownLatch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled")
class SolleVikWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * This is built during construction, before mainThreadHandler is assigned; the Screen reads
     * mainThreadHandler only when its methods run, so the presenter must not call the Screen from
     * its constructor.
     */
    private val userAction: SolleVikWebViewContract.UserAction = createUserAction()

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    /**
     * Stays empty until setUrl is called; while empty, loadContent does nothing and action-done
     * events carry an empty URL.
     */
    private var url = ""

    /**
     * Pages call init as webViewHostDeferredInitializer.init; bridge calls arrive on a background
     * thread, so the load is posted to the main thread where the WebView must be used.
     */
    private inner class WebViewHostDeferredInitializer {

        @JavascriptInterface
        fun init(continuation: String) {
            mainThreadHandler.post {
                this@SolleVikWebView.loadUrl(MWMJsInjector.get(continuation))
            }
        }
    }

    /**
     * JavaScript calls these methods on a background bridge thread, and most of them call
     * userAction directly on that thread.
     */
    @Suppress("unused")
    private inner class AndroidInterface {

        @JavascriptInterface
        @Throws(JSONException::class)
        fun executeNavigationAction(navigationAction: String) {
            // The argument must be a JSON object with a "kind" string, or a JSONException is
            // thrown; a missing "target" becomes an empty string, so {"kind":"next"} calls
            // executeNavigation("next", "").
            val json = JSONObject(navigationAction)
            userAction.executeNavigation(json.getString("kind"), json.optString("target"))
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getAnswerIds(questionId: String) = JSONArray(userAction.getAnswerIds(questionId)).toString()

        @JavascriptInterface
        fun getDeviceType(): String = "android"

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getProductDetails(skus: Array<String>) = userAction.getProductDetails(skus)

        @JavascriptInterface
        fun hasCurrentAccountAuthProvider() = userAction.hasCurrentAccountAuthProvider()

        @JavascriptInterface
        fun markOnboardingAsCompleted() = userAction.markOnboardingAsCompleted()

        @JavascriptInterface
        fun purchaseProduct(sku: String, operationId: String) = userAction.purchaseProduct(sku, operationId)

        @JavascriptInterface
        fun requestOneTimeCode(email: String, operationId: String) =
            userAction.requestOneTimeCode(email, operationId)

        @JavascriptInterface
        fun requestResetPassword(email: String, operationId: String) =
            userAction.requestResetPassword(email, operationId)

        /**
         * Unlike its siblings, this bypasses userAction and is handled by this view on the main
         * thread.
         */
        @JavascriptInterface
        fun sendActionDoneEvent(actionType: String, actionValue: String) =
            sendWebPageActionDoneEvent(actionType, actionValue)

        @JavascriptInterface
        fun setAnswerIds(questionId: String, answersIds: Array<String>) =
            userAction.setAnswerIds(questionId, answersIds)

        @JavascriptInterface
        fun signIn(email: String, password: String, operationId: String) =
            userAction.signIn(email, password, operationId)

        @JavascriptInterface
        fun signUp(email: String, password: String, operationId: String) = userAction.signUp(email, password, operationId)

        @JavascriptInterface
        fun signWithThirdParty(thirdParty: String, operationId: String) =
            userAction.signWithThirdParty(thirdParty, operationId)

        @JavascriptInterface
        fun submitOneTimeCode(email: String, code: String, operationId: String) =
            userAction.submitOneTimeCode(email, code, operationId)
    }

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        // Each bridge is registered under the name pages use to reach it; JavaScript is enabled
        // below so that pages can call them.
        addJavascriptInterface(AndroidInterface(), "AndroidInterface")
        addJavascriptInterface(WebViewHostDeferredInitializer(), "webViewHostDeferredInitializer")
        @Suppress("DEPRECATION") settings.javaScriptEnabled = true
        webChromeClient = WebChromeClient()
    }

    private fun createScreen() = object : SolleVikWebViewContract.Screen {
        // Runs the action on the main thread, blocking the calling thread until it is done.
        override fun executeAction(action: ScreenAction) {
            // If the call is already on the main thread, the action runs inline, because posting
            // and then waiting would deadlock the thread that has to run the post.
            if (mainThreadHandler.looper.thread == Thread.currentThread()) {
                executeActionSafely(action)
            } else {
                try {
                    // executeActionSafely catches exceptions, so the latch still counts down when
                    // an action fails and the waiting thread is released.
                    val latch = CountDownLatch(1)
                    mainThreadHandler.post {
                        executeActionSafely(action)
                        latch.countDown()
                    }
                    // If the waiting thread is interrupted, it stops waiting, but the posted
                    // action still runs later on the main thread.
                    latch.await()
                } catch (e: InterruptedException) {
                    // no-op
                }
            }
        }

        override fun loadJavascript(javascript: String) = loadUrl(javascript)
    }

    private fun createUserAction(): SolleVikWebViewContract.UserAction {
        // The layout editor preview has no initialized SDK, so it gets stubs that return empty or
        // false values and ignore every call.
        if (isInEditMode) {
            return object : SolleVikWebViewContract.UserAction {
                override fun executeNavigation(navigationAction: String, target: String) {}

                override fun getAnswerIds(questionId: String) = arrayOf<String>()

                override fun getProductDetails(skus: Array<String>) = ""

                override fun hasCurrentAccountAuthProvider(): Boolean {
                    return false
                }

                override fun markOnboardingAsCompleted() {}

                override fun onAttachedToWindow() {}

                override fun onBackPressed() {}

                override fun onDetachedFromWindow() {}

                override fun purchaseProduct(productId: String, operationId: String) {}

                override fun requestOneTimeCode(email: String, operationId: String) {}

                override fun requestResetPassword(email: String, operationId: String) {}

                override fun setAnswerIds(questionId: String, answerIds: Array<String>) {}

                override fun signIn(email: String, password: String, operationId: String) {}

                override fun signUp(email: String, password: String, operationId: String) {}

                override fun signWithThirdParty(thirdParty: String, operationId: String) {}

                override fun submitOneTimeCode(email: String, code: String, operationId: String) {}
            }
        }
        // run makes the SDK's inAppProductDetailsProvider, surveyInternalManager and
        // accountDelegate available as receivers for the presenter's constructor.
        return SolleVikSdk.run {
            SolleVikWebViewPresenter(
                createScreen(),
                inAppProductDetailsProvider,
                surveyInternalManager,
                accountDelegate
            )
        }
    }

    @MainThread
    private fun executeAction(action: ScreenAction) {
        // Both containers are looked up, and a single-page ancestor wins over a multi-pages one;
        // if neither exists, the action is dropped without notice.
        val parentSinglePageView = getParentSinglePageView()
        val parentHorizontalMultiPagesView = getParentHorizontalMultiPagesView()
        if (parentSinglePageView != null) {
            parentSinglePageView.executeAction(action)
        } else if (parentHorizontalMultiPagesView != null) {
            parentHorizontalMultiPagesView.executeAction(action)
        }
    }

    @MainThread
    private fun executeActionSafely(action: ScreenAction) {
        try {
            executeAction(action)
        } catch (e: Exception) {
            Logger.error("DSWebView", "Error while executing action.", e)
        }
    }

    private fun getParentHorizontalMultiPagesView(): PageContainerHorizontalMultiPagesPageView? =
        getParentViewOfType(PageContainerHorizontalMultiPagesPageView::class.java)

    private fun getParentSinglePageView(): PageContainerSinglePageView? =
        getParentViewOfType(PageContainerSinglePageView::class.java)

    private fun <T : View> getParentViewOfType(type: Class<T>): T? {
        // Starts at the direct parent and climbs until a parent is not a View, returning the
        // nearest ancestor of the requested type or null.
        var view: View? = parent as? View
        while (view != null) {
            if (type.isInstance(view)) {
                @Suppress("UNCHECKED_CAST")
                return view as T
            }
            view = if (view.parent is View) view.parent as View else null
        }
        return null
    }

    private fun sendWebPageActionDoneEvent(actionType: String, actionValue: String) {
        // Runs on the main thread and checks the containers in the reverse order from
        // executeAction: a multi-pages ancestor takes priority, and its openWebPage receives the
        // current url.
        mainThreadHandler.post {
            val parentHorizontalMultiPagesView = getParentHorizontalMultiPagesView()
            if (parentHorizontalMultiPagesView != null) {
                parentHorizontalMultiPagesView.openWebPage(url, actionType, actionValue)
                return@post
            }
            val parentSinglePageView = getParentSinglePageView()
            if (parentSinglePageView != null) {
                parentSinglePageView.executeWebPageAction(url, actionType, actionValue)
            }
        }
    }

    @Suppress("unused")
    fun loadContent() {
        // Nothing is loaded until setUrl has supplied a non-empty URL.
        if (url.isEmpty()) {
            return
        }
        loadUrl(url)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is notified only after the WebView has finished its own attach handling.
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }

    fun setUrl(url: String) {
        this.url = url
    }

    companion object {
        const val ds_url = "ds_url"
    }
}
