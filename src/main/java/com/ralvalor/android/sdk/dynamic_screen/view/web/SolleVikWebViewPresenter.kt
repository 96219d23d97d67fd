/*
 * Lets a web page drive native actions: most calls from the page become actions run by the screen,
 * and asynchronous outcomes are returned by loading JavaScript that looks up a callback in
 * pendingOperations by operation id and calls it with a JSON result. Product details are read
 * synchronously from the repository and returned as one JSON string keyed by sku. Survey answers
 * are read from the survey manager and changed through survey choice actions. An account listener,
 * registered only between attach and detach, tells the page whenever the account changes.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

import account.AccountDelegate
import app.action.FinishAction2
import app.action.NavigateAction
import app.action.OnBoardingCompleteAction
import app.action.PurchaseAction
import app.action.ReturnToAppAction
import app.action.SurveyAction
import app.action.SurveyChoiceAction
import app.config4.BillingClient2
import app.config4.SurveyChoice.AnswerType
import app.filter2.BooleanFilter
import app.billing2.InAppDetailsRepository
import app.billing2.InAppManagedProductDetails
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RequestOneTimeCodeAction
import com.ralvalor.android.sdk.dynamic_screen.action.SubmitOneTimeCodeAction
import com.ralvalor.android.sdk.dynamic_screen.action.TextSource
import survey.SurveyInternalManager
import org.json.JSONObject

/**
 * Every action built here passes -1 as its first argument, no next-action candidates and
 * BooleanFilter(true), so its behaviour comes only from the action type and the completion it
 * carries.
 */
internal class SolleVikWebViewPresenter(
  private val screen: SolleVikWebViewContract.Screen,
  private val inAppProductDetailsProvider: InAppDetailsRepository,
  private val surveyManager: SurveyInternalManager,
  private val accountDelegate: AccountDelegate
) : SolleVikWebViewContract.UserAction {

  /**
   * Pushes the current auth state into the page as a bare boolean, for example an Active account
   * yields notifyHasAuthProviderChanged(true).
   */
  private val listener = object : AccountDelegate.AccountDelegateListener {
    override fun onChanged() {
      val hasCurrentAccountAuthProviderValue = hasCurrentAccountAuthProvider()
      screen.loadJavascript("javascript:notifyHasAuthProviderChanged($hasCurrentAccountAuthProviderValue)")
    }
  }

  /**
   * Paired with onDetachedFromWindow, so account changes reach the page only while the view is
   * attached.
   */
  override fun onAttachedToWindow() {
    accountDelegate.addListener(listener)
  }

  override fun onDetachedFromWindow() {
    accountDelegate.removeListener(listener)
  }

  /**
   * Maps four fixed action strings to actions; any other string throws IllegalStateException
   * through error(), so the page must send only these names.
   */
  override fun executeNavigation(
    navigationAction: String,
    target: String
  ) {
    when (navigationAction) {
      "navigate_to_target_action" -> {
        val action = NavigateAction(-1, target, emptyList(), BooleanFilter(true))
        screen.executeAction(action)
      }

      "close_navigation_graph_action" -> {
        screen.executeAction(ReturnToAppAction(-1, emptyList(), BooleanFilter(true)))
      }

      "close_page_container_action" -> {
        screen.executeAction(FinishAction2(-1, emptyList(), BooleanFilter(true)))
      }

      "go_to_next_page_navigation_action" -> {
        screen.executeAction(SurveyAction(-1, null, null, 200, emptyList(), BooleanFilter(true)))
      }

      else -> error("Action not supported")
    }
  }

  /**
   * Credentials are wrapped as raw text sources; the completion resolves the page operation with
   * {"ok":true}, or {"ok":false,"errorMessage":...} on failure, and the account methods below
   * follow the same result shape.
   */
  override fun signIn(
    email: String,
    password: String,
    operationId: String
  ) {
    screen.executeAction(
      LoginAction(
        targetResId = -1,
        emailTextSource = TextSource.RawTextSource(email),
        passwordTextSource = TextSource.RawTextSource(password),
        nextActionCandidates = emptyList(),
        filter = BooleanFilter(true)
      ) { success ->
        val result = JSONObject()
        result.put("ok", success)
        if (!success) result.put("errorMessage", "An error occurred during sign-in")
        completePendingOperation(operationId, result)
      }
    )
  }

  /**
   * Passes 0 and false for the terms checkbox arguments, and the completion reports success or
   * failure with the same shape as signIn.
   */
  override fun signUp(
    email: String,
    password: String,
    operationId: String
  ) {
    screen.executeAction(
      RegisterAction(
        targetResId = -1,
        emailTextSource = TextSource.RawTextSource(email),
        passwordTextSource = TextSource.RawTextSource(password),
        termsAcceptanceCheckboxResId = 0,
        termsAcceptanceCheckboxInverse = false,
        nextActionCandidates = emptyList(),
        filter = BooleanFilter(true)
      ) { success ->
        val result = JSONObject()
        result.put("ok", success)
        if (!success) result.put("errorMessage", "An error occurred during sign-up")
        completePendingOperation(operationId, result)
      }
    )
  }

  override fun requestResetPassword(
    email: String,
    operationId: String
  ) {
    screen.executeAction(
      ForgetPasswordAction(
        targetResId = -1,
        emailTextSource = TextSource.RawTextSource(email),
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true)
      ) { success ->
        val result = JSONObject()
        result.put("ok", success)
        if (!success) {
          result.put("errorMessage", "An error occurred during password reset request")
        }
        completePendingOperation(operationId, result)
      }
    )
  }

  override fun requestOneTimeCode(
    email: String,
    operationId: String
  ) {
    screen.executeAction(
      RequestOneTimeCodeAction(
        targetResId = -1,
        emailTextSource = TextSource.RawTextSource(email),
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true)
      ) { success ->
        val result = JSONObject()
        result.put("ok", success)
        if (!success) {
          result.put("errorMessage", "An error occurred during one time code request")
        }
        completePendingOperation(operationId, result)
      }
    )
  }

  /**
   * Both the code and the email are sent, and the result is returned under the same operationId
   * the page supplied.
   */
  override fun submitOneTimeCode(
    email: String,
    code: String,
    operationId: String
  ) {
    screen.executeAction(
      SubmitOneTimeCodeAction(
        targetResId = -1,
        codeTextSource = TextSource.RawTextSource(code),
        emailTextSource = TextSource.RawTextSource(email),
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true)
      ) { success ->
        val result = JSONObject()
        result.put("ok", success)
        if (!success) {
          result.put("errorMessage", "An error occurred during one time code submission")
        }
        completePendingOperation(operationId, result)
      }
    )
  }

  /**
   * Skus the repository has no details for are dropped silently, so for ["a","b"] with only "a"
   * known the result holds just the "a" key; an empty array yields "{}".
   */
  override fun getProductDetails(skus: Array<String>): String {
    val inAppProductDetailsList = mutableListOf<InAppProductDetails>()
    convertSkusToInAppProductIds(skus).forEach { inAppProductId ->
      inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)?.let { inAppProductDetails ->
        inAppProductDetailsList.add(inAppProductDetails)
      }
    }
    return productDetailsToJsonString(inAppProductDetailsList)
  }

  /**
   * The purchase outcome comes back through the callback from createBuyCompletion, not through a
   * boolean completion like the account actions.
   */
  override fun purchaseProduct(
    productId: String,
    operationId: String
  ) {
    screen.executeAction(
      PurchaseAction(
        targetResId = -1,
        sku = productId,
        consumeDirectly = false,
        buyCompletion = createBuyCompletion(productId, operationId),
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true)
      )
    )
  }

  /**
   * True only for the Active account state; every other state reports false.
   */
  override fun hasCurrentAccountAuthProvider(): Boolean {
    return accountDelegate.accountState is AccountDelegate.AccountState.Active
  }

  /**
   * One completion is shared by all providers, and an unrecognised name such as "twitter" resolves
   * the operation at once with ok false and a message naming it.
   */
  override fun signWithThirdParty(
    thirdParty: String,
    operationId: String
  ) {
    val function: (Boolean) -> Unit = { success ->
      val result = JSONObject()
      result.put("ok", success)
      if (!success) result.put("errorMessage", "An error occurred during signWithThirdParty $thirdParty")
      completePendingOperation(operationId, result)
    }

    when (thirdParty) {
      "google" -> signWithGoogle(function)
      "facebook" -> signWithFacebook(function)
      "apple" -> signWithApple(function)
      else -> function.invoke(false)
    }
  }

  override fun markOnboardingAsCompleted() {
    screen.executeAction(OnBoardingCompleteAction(-1, emptyList(), BooleanFilter(true)))
  }

  override fun getAnswerIds(questionId: String): Array<String> {
    return surveyManager.getAnswerIds(questionId).toTypedArray()
  }

  /**
   * An empty array clears the question by removing each stored answer; otherwise the first id is
   * sent as SET and the rest as ADD, in array order, so ["a","b"] produces SET a then ADD b.
   */
  override fun setAnswerIds(
    questionId: String,
    answerIds: Array<String>
  ) {
    if (answerIds.isEmpty()) {
      removeAllAnswerIds(questionId)
      return
    }
    answerIds.forEachIndexed { index, answerId ->
      val answerAction = SurveyChoiceAction(questionId = questionId, answerId = answerId, type = if (index == 0) AnswerType.SET else AnswerType.ADD)
      screen.executeAction(answerAction)
    }
  }

  /** Not yet implemented
   *
   */
  override fun onBackPressed() {
    TODO("Not yet implemented")
  }

  /**
   * Each of the three outcomes resolves the same operation: cancel gives reason user_canceled with
   * no message, failure gives reason error plus a message naming the product, and success gives
   * only ok true.
   */
  private fun createBuyCompletion(productId: String, operationId: String): BillingClient2.PurchaseCallback {
    return object : BillingClient2.PurchaseCallback {
      override fun canceled() {
        val result = JSONObject()
        result.put("ok", false)
        result.put("reason", "user_canceled")
        completePendingOperation(operationId, result)
      }

      override fun failed() {
        val result = JSONObject()
        result.put("ok", false)
        result.put("reason", "error")
        result.put("errorMessage", "An error occurred when purchasing the product $productId")
        completePendingOperation(operationId, result)
      }

      override fun succeeded() {
        val result = JSONObject()
        result.put("ok", true)
        completePendingOperation(operationId, result)
      }
    }
  }

  private fun convertSkusToInAppProductIds(skus: Array<String>): List<InAppProductId> {
    return skus.map { sku ->
      InAppProductId(sku)
    }
  }

  private fun getIntroOffer(inAppSubscriptionDetails: InAppSubscriptionDetails): JSONObject? {
    // Only offers with additional pricing phases can carry an intro offer. The first such offer
    // whose first pricing phase is a free trial, a pay up front or a pay as you go phase is taken.
    for (introOffer in inAppSubscriptionDetails.offers) {
      if (introOffer.pricingPhases.size < 2) continue
      val firstPricingPhase = introOffer.pricingPhases.first()
      // The zero-price check comes first, so a free first phase counts as a free trial whatever
      // its recurrence mode; an offer whose first phase matches none of the three cases is skipped
      // and the next one tried.
      if (firstPricingPhase.priceAmountMicros == 0L) {
        // Free trial
        val freeTrialObject = JSONObject()
        freeTrialObject.put("kind", "free_trial")
        freeTrialObject.put("duration", firstPricingPhase.billingPeriod)
        return freeTrialObject
      } else if (firstPricingPhase.recurrenceCode == InAppSubscriptionDetails.PricingPhase.RecurrenceMode.NON_RECURRING) {
        // Pay up front
        val payUpFrontObject = JSONObject()
        payUpFrontObject.put("kind", "pay_up_front")
        payUpFrontObject.put("duration", firstPricingPhase.billingPeriod)
        payUpFrontObject.put("priceDetails", formatPriceDetailsToJson(firstPricingPhase))
        return payUpFrontObject
      } else if (firstPricingPhase.recurrenceCode == InAppSubscriptionDetails.PricingPhase.RecurrenceMode.FINITE_RECURRING) {
        // Pay as you go
        val payAsYouGoObject = JSONObject()
        payAsYouGoObject.put("kind", "pay_as_you_go")
        payAsYouGoObject.put("periodDuration", firstPricingPhase.billingPeriod)
        // Taken straight from the phase, so a first phase billed for three cycles gives
        // periodCount 3.
        payAsYouGoObject.put("periodCount", firstPricingPhase.billingCycleCount)
        payAsYouGoObject.put("periodPriceDetails", formatPriceDetailsToJson(firstPricingPhase))
        return payAsYouGoObject
      }
    }
    // Reached when no offer qualifies, including when every offer has fewer than two pricing
    // phases.
    return null
  }

  /**
   * Shared by intro offers and subscription prices so both expose the same price, formattedPrice
   * and currencyCode keys.
   */
  private fun formatPriceDetailsToJson(pricingPhase: InAppSubscriptionDetails.PricingPhase): JSONObject {
    val priceDetailsObject = JSONObject()
    priceDetailsObject.put("price", pricingPhase.price)
    priceDetailsObject.put("formattedPrice", pricingPhase.formattedPrice)
    priceDetailsObject.put("currencyCode", pricingPhase.currencyCode)
    return priceDetailsObject
  }

  private fun extractSubscriptionPeriod(inAppSubscriptionDetails: InAppSubscriptionDetails): String {
    // Reads the first offer's last pricing phase; first() and last() throw NoSuchElementException
    // when there are no offers or that offer has no phases.
    return inAppSubscriptionDetails.offers.first().pricingPhases.last().i18n.billingPeriod
  }

  private fun getPriceDetails(inAppSubscriptionDetails: InAppSubscriptionDetails): JSONObject {
    // Takes the last phase of the last offer, which is chosen independently of the offer used for
    // the period above.
    return formatPriceDetailsToJson(inAppSubscriptionDetails.offers.last().pricingPhases.last())
  }

  /**
   * Builds one object keyed by sku; a later entry with the same sku replaces the earlier one, and
   * details that are neither subscriptions nor managed products add nothing because the when has
   * no else.
   */
  private fun productDetailsToJsonString(inAppProductDetails: List<InAppProductDetails>): String {
    val products = JSONObject()
    inAppProductDetails.forEach { productDetails ->
      val sku = productDetails.inAppProductId.value
      when (productDetails) {
        is InAppSubscriptionDetails -> {
          val introOffer = getIntroOffer(productDetails)
          val subscriptionDetailsObject = JSONObject()
          subscriptionDetailsObject.put("kind", "subscription")
          subscriptionDetailsObject.put("sku", sku)
          subscriptionDetailsObject.put("subscriptionPeriod", extractSubscriptionPeriod(productDetails))
          subscriptionDetailsObject.put("subscriptionPriceDetails", getPriceDetails(productDetails))
          if (introOffer != null) {
            subscriptionDetailsObject.put("introOffer", introOffer)
          } else {
            // org.json removes a key when put with a Kotlin null, so JSONObject.NULL keeps
            // introOffer present as null in the output.
            subscriptionDetailsObject.put("introOffer", JSONObject.NULL)
          }
          products.put(sku, subscriptionDetailsObject)
        }

        is InAppManagedProductDetails -> {
          // Managed products copy their price fields directly rather than through
          // formatPriceDetailsToJson, but produce the same three keys.
          val inAppManagedProductObject = JSONObject()
          inAppManagedProductObject.put("kind", "one_time_purchase")
          inAppManagedProductObject.put("sku", sku)
          inAppManagedProductObject.put(
            "priceDetails",
            JSONObject().apply {
              put("price", productDetails.price)
              put("formattedPrice", productDetails.formattedPrice)
              put("currencyCode", productDetails.currencyCode)
            }
          )
          products.put(sku, inAppManagedProductObject)
        }
      }
    }
    return products.toString()
  }

  private fun completePendingOperation(
    operationId: String,
    result: JSONObject
  ) {
    // Quoting turns the id into a JavaScript string literal, and the result JSON is embedded as an
    // object literal; for id abc and a success this loads
    // javascript:pendingOperations.get("abc")({"ok":true});
    val operationIdLiteral = toJavascriptLiteral(JSONObject.quote(operationId))
    val resultLiteral = toJavascriptLiteral(result.toString())
    screen.loadJavascript("javascript:pendingOperations.get($operationIdLiteral)($resultLiteral);")
  }

  // '%' only occurs inside JSON string values, where the unicode escape keeps its meaning
  // whether or not the javascript: URL is percent-decoded before it is evaluated.
  private fun toJavascriptLiteral(json: String): String {
    return json.replace("%", "\\u0025")
  }

  /**
   * Passes the caller's completion unchanged; the Facebook and Apple helpers below differ only in
   * the action type.
   */
  private fun signWithGoogle(completion: (Boolean) -> Unit) {
    screen.executeAction(
      LoginGoogleAction(
        targetResId = -1,
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true),
        completion = completion
      )
    )
  }

  private fun signWithFacebook(completion: (Boolean) -> Unit) {
    screen.executeAction(
      LoginFacebookAction(
        targetResId = -1,
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true),
        completion = completion
      )
    )
  }

  private fun signWithApple(completion: (Boolean) -> Unit) {
    screen.executeAction(
      LoginAppleAction(
        targetResId = -1,
        nextActionCandidates = listOf(),
        filter = BooleanFilter(true),
        completion = completion
      )
    )
  }

  /**
   * Issues one REMOVE per answer currently stored, so a question with no answers produces no
   * actions.
   */
  private fun removeAllAnswerIds(questionId: String) {
    surveyManager.getAnswerIds(questionId).forEach { answerId ->
      val action = SurveyChoiceAction(questionId = questionId, answerId = answerId, type = AnswerType.REMOVE)
      screen.executeAction(action)
    }
  }

  // Builds a survey answer change that is always applied and triggers no follow-up behaviour.
  private fun SurveyChoiceAction(questionId: String, answerId: String, type: AnswerType): SurveyChoiceAction {
    return SurveyChoiceAction(
      -1,
      questionId,
      answerId,
      type,
      SurveyChoiceAction.ActionOnTargetType.NOTHING,
      false,
      emptyList(),
      BooleanFilter(true)
    )
  }
}
