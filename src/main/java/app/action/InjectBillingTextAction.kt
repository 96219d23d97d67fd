/*
 * Fills bracketed placeholder tokens in a text with prices, billing periods, trial days and
 * introductory offer data for one in-app product. applyToTextView and formatText both delegate to
 * buildText, which asks an InAppProductDetailsProvider for live details and, when it returns null,
 * uses the default values passed in. For subscriptions, the per-year, per-month and per-week price
 * tokens come from PeriodPriceFormatter, built from the first offer's last pricing phase. The
 * action instance only carries the sku and those fallback values, which InjectTextAction reads
 * before calling formatText.
 */
package app.action

import action.selection.TargetedAction
import android.util.Log
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import app.billing2.InAppManagedProductDetails
import app.billing2.InAppProductDetails
import app.billing2.InAppProductId
import app.billing2.InAppSubscriptionDetails
import app.billing2.InAppSubscriptionDetails.PricingPhase
import billing.CurrencyFormatter
import app.filter2.ActionFilter
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Binds a product sku to fallback display values; the setters are private and nothing here
 * reassigns them, so they keep their constructor values.
 */
class InjectBillingTextAction(
    @IdRes targetResId: Int,
    val sku: String,
    defaultPriceWithCurrency: String,
    defaultSubscriptionDuration: String?,
    defaultSubscriptionFreeTrialPeriodInDays: Int?,
    nextActionCandidates: List<ScreenAction>,
    filter: ActionFilter
) : TargetedAction(targetResId, nextActionCandidates, filter) {

    /**
     * Formatted price shown when no product details are available.
     */
    var priceWithCurrency: String = defaultPriceWithCurrency
        private set

    /**
     * Formatted subscription duration shown when no product details are available.
     */
    var subscriptionDuration: String? = defaultSubscriptionDuration
        private set

    /**
     * Number of free trial days shown when no product details are available.
     */
    var freeTrialPeriodInDays: Int? = defaultSubscriptionFreeTrialPeriodInDays
        private set

    /**
     * Each token is a bracketed literal that buildText replaces verbatim; because every token
     * closes with ']', none is a substring of another, so replacing one never corrupts another.
     */
    companion object PriceTextFormatter {
        private const val IAP_PRICE = "[IAP_PRICE]"
        private const val NB_DAYS_FREE_TRIAL = "[NB_DAYS_FREE_TRIAL]"
        private const val SUBSCRIPTION_PERIOD = "[SUBSCRIPTION_PERIOD]"
        private const val INTRODUCTORY_PRICE = "[INTRODUCTORY_PRICE]"
        private const val INTRODUCTORY_PERIOD = "[INTRODUCTORY_PERIOD]"
        private const val INTRODUCTORY_PERIOD_PLURALIZABLE = "[INTRODUCTORY_PERIOD_PLURALIZABLE]"
        private const val INTRODUCTORY_PERIOD_COUNT = "[INTRODUCTORY_PERIOD_COUNT]"
        private const val PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR]"
        private const val PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH]"
        private const val PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK = "[IAP_PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK]"

        /**
         * The view's current text is the template and is overwritten with the result, so a
         * repeated call only finds tokens that were not filled the first time.
         */
        fun applyToTextView(
            textView: TextView,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ) {
            textView.text = buildText(
                inAppProductDetailsProvider,
                textView.text.toString(),
                inAppProductId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodDays,
            )
        }

        /**
         * String-in, string-out variant of applyToTextView with no view involved; InjectTextAction
         * uses it before its HTML parsing step.
         */
        fun formatText(
            inputString: String,
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ): String {
            return buildText(
                inAppProductDetailsProvider,
                inputString,
                inAppProductId,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodDays,
            )
        }

        private fun buildText(
            inAppProductDetailsProvider: InAppProductDetailsProvider,
            initialText: String,
            inAppProductId: InAppProductId,
            defaultPriceWithCurrency: String,
            defaultSubscriptionDuration: String?,
            defaultSubscriptionFreeTrialPeriodDays: Int?,
        ): String {
            // Per-period tokens are replaced in this working copy inside the subscription branch;
            // the common tokens are replaced in the return chain.
            var text = initialText
            // Null selects the fallback branch built from the default arguments.
            val inAppProductDetails = inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
            // Every value starts as "---", so a token the chosen branch does not fill still gets a
            // visible dash, e.g. introductory tokens when a subscription has one pricing phase.
            var formattedProductPrice = "---"
            var subscriptionPeriod = "---"
            var freeTrialPeriodDays = "---"
            var introductoryFormattedPrice = "---"
            var introductoryDurationUnit = "---"
            var introductoryDurationCount = "---"
            var introductoryDurationUnitPluralized = "---"

            when (inAppProductDetails) {
                is InAppSubscriptionDetails -> {
                    // Only the first offer is read; first() throws NoSuchElementException on an
                    // empty offer list, as does last() on an empty phase list.
                    val firstOffer = inAppProductDetails.offers.first()
                    // The last phase supplies the regular price and period, while the first phase
                    // feeds the trial and introductory values below.
                    val lastPhase = firstOffer.pricingPhases.last()

                    formattedProductPrice = lastPhase.formattedPrice
                    subscriptionPeriod = lastPhase.i18n.billingPeriod
                    // A free first phase (0 micros) yields the days of its billing period. A paid
                    // first phase yields "0".
                    freeTrialPeriodDays = firstOffer.pricingPhases.first().let {
                        if (it.priceAmountMicros == 0L) {
                            CurrencyFormatter.parse(it.billingPeriod).days
                        } else {
                            0
                        }
                    }.toString()
                    // With a single phase, first and last are the same regular phase, so
                    // introductory tokens stay "---". With two or more, the first phase is used
                    // even when free: phases [free P1W, paid P1M] give a trial day count and also
                    // an introductory price taken from the free phase.
                    if (firstOffer.pricingPhases.size >= 2) {
                        val introductoryPhase = firstOffer.pricingPhases.first()
                        introductoryFormattedPrice = introductoryPhase.formattedPrice
                        introductoryDurationUnit = introductoryPhase.i18n.billingPeriod
                        // Written as a plain integer string for [INTRODUCTORY_PERIOD_COUNT].
                        introductoryDurationCount = introductoryPhase.billingCycleCount.toString()
                        introductoryDurationUnitPluralized = introductoryPhase.i18n.billingPeriodPluralizable
                    }

                    // The formatter is only built when a per-period token is present, because its
                    // phase constructor throws IllegalStateException for any billing period other
                    // than P1W, P1M, P3M, P6M or P1Y.
                    if (initialText.contains(PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR) ||
                        initialText.contains(PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH) ||
                        initialText.contains(PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK)
                    ) {
                        // Number layout follows the device's default locale, while the currency is
                        // taken from the last phase's currency code.
                        val pricePeriodFormatter = PeriodPriceFormatter(Locale.getDefault(), lastPhase)
                        text = text
                            .replace(PRICE_SUBSCRIPTION_DISPLAYED_BY_YEAR, pricePeriodFormatter.formatPricePerYear())
                            .replace(PRICE_SUBSCRIPTION_DISPLAYED_BY_MONTH, pricePeriodFormatter.formatPricePerMonth())
                            .replace(PRICE_SUBSCRIPTION_DISPLAYED_BY_WEEK, pricePeriodFormatter.formatPricePerWeek())
                    }
                }

                is InAppManagedProductDetails -> {
                    // Managed products fill only the price; trial, period and introductory tokens
                    // become "---" and per-period tokens stay in the text unchanged.
                    formattedProductPrice = inAppProductDetails.formattedPrice
                }

                null -> {
                    // Fallback: a null trial or duration default keeps "---", introductory tokens
                    // are always "---", and per-period tokens are not replaced.
                    freeTrialPeriodDays = defaultSubscriptionFreeTrialPeriodDays?.toString() ?: "---"
                    formattedProductPrice = defaultPriceWithCurrency
                    subscriptionPeriod = defaultSubscriptionDuration ?: subscriptionPeriod
                }
            }

            // String.replace is literal and replaces every occurrence, so the brackets need no
            // escaping and repeated tokens are all filled.
            return text
                .replace(IAP_PRICE, formattedProductPrice)
                .replace(NB_DAYS_FREE_TRIAL, freeTrialPeriodDays)
                .replace(SUBSCRIPTION_PERIOD, subscriptionPeriod)
                .replace(INTRODUCTORY_PRICE, introductoryFormattedPrice)
                .replace(INTRODUCTORY_PERIOD, introductoryDurationUnit)
                .replace(INTRODUCTORY_PERIOD_PLURALIZABLE, introductoryDurationUnitPluralized)
                .replace(INTRODUCTORY_PERIOD_COUNT, introductoryDurationCount)
        }
    }

    /**
     * Returning null for an id makes buildText use the caller's default price, duration and trial
     * days instead of live details.
     */
    interface InAppProductDetailsProvider {
        fun getInAppProductDetails(inAppProductId: InAppProductId): InAppProductDetails?
    }

    /**
     * Formats a price in the specific currency provided in a [PricingPhase].
     * If the currency code provided is not supported, the locale's default currency is kept.
     */
    @VisibleForTesting
    class PeriodPriceFormatter @VisibleForTesting constructor(locale: Locale, private val formatedPrice: String, private val priceFloat: Float, private val referencePeriod: BillingPeriod, private val currencyCode: String) {

        /**
         * currencyCode is a constructor property, so it is set before this initializer runs. Every
         * derived format call resets maximumFractionDigits on this shared instance before
         * formatting, so the methods can be called in any order.
         */
        private val numberFormat = createNumberFormat(locale)

        /**
         * Used by buildText: takes the display string, numeric price and currency code from the
         * phase and maps its period through parseBillingPeriod, which throws for unsupported
         * periods.
         */
        constructor(locale: Locale, pricingPhase: PricingPhase): this(locale,
            formatedPrice = pricingPhase.formattedPrice,
            priceFloat = pricingPhase.price,
            referencePeriod = parseBillingPeriod(pricingPhase),
            currencyCode = pricingPhase.currencyCode)

        private fun createNumberFormat(locale: Locale): NumberFormat {
            // Starts from the locale's currency format, then tries to swap in the phase's currency
            // so derived prices use the same currency as the store price.
            val numberFormat = NumberFormat.getCurrencyInstance(locale)
            try {
                // An unsupported code is logged and the locale's own currency stays in place, so
                // formatting still goes ahead.
                numberFormat.currency = Currency.getInstance(currencyCode) ?: throw IllegalStateException("Cannot create currency for currencyCode: $currencyCode")
            } catch (e: IllegalArgumentException) {
                // Currency.getInstance() could throw exception
                Log.e("ExampleStudio", "SolleVik failed to set currency. CurrencyCode is not a supported ISO 4217 code: $currencyCode", e)
            }
            // Initial cap only; every derived format call overwrites it through fractionDigitsFor.
            numberFormat.maximumFractionDigits = 2
            return numberFormat
        }

        /**
         * Amounts of 100 or more lose their decimals to stay short: 155.91 prints with none, 12.34
         * with at most two.
         */
        private fun fractionDigitsFor(value: Float): Int {
            return if (value >= 100f) {
                0
            } else {
                2
            }
        }

        /**
         * Monthly products return the store's formatted string untouched; other periods are
         * converted and formatted. Example: yearly 59.99 gives 59.99 / 12 ≈ 4.999, under 100, so
         * at most two decimals.
         */
        fun formatPricePerMonth(): String {
            return when (referencePeriod) {
                BillingPeriod.WEEKLY -> {
                    // There are 4.34524 weeks in a month
                    val pricePerMounth = priceFloat * 4.34524f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerMounth)
                    numberFormat.format(pricePerMounth)
                }
                BillingPeriod.MONTHLY -> formatedPrice
                BillingPeriod.QUARTERLY -> {
                    // Four quarters make the 12 months of a year, so 9.00 per quarter gives 3.00
                    // per month.
                    val pricePerMounth = (priceFloat * 4) / 12
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerMounth)
                    numberFormat.format(pricePerMounth)
                }
                BillingPeriod.HALF_YEARLY -> {
                    // Two halves per year over 12 months, which is the price divided by 6.
                    val pricePerMounth = (priceFloat * 2) / 12
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerMounth)
                    numberFormat.format(pricePerMounth)
                }
                BillingPeriod.YEARLY -> {
                    val pricePerMounth = priceFloat / 12
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerMounth)
                    numberFormat.format(pricePerMounth)
                }
            }
        }

        /**
         * Monthly prices divide by weeks per month; longer periods are scaled to a year first and
         * divided by weeks per year. Example: quarterly 26.07 gives 104.28 / 52.1429 ≈ 2.00.
         */
        fun formatPricePerWeek(): String {
            return when(referencePeriod) {
                BillingPeriod.WEEKLY -> formatedPrice
                BillingPeriod.MONTHLY -> {
                    // There are 4.34524 weeks in a month
                    val pricePerWeek = priceFloat / 4.34524f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerWeek)
                    numberFormat.format(pricePerWeek)
                }
                BillingPeriod.QUARTERLY -> {
                    // There are 52.1429 weeks in one year
                    val pricePerWeek = (priceFloat * 4) / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerWeek)
                    numberFormat.format(pricePerWeek)
                }
                BillingPeriod.HALF_YEARLY -> {
                    // There are 52.1429 weeks in one year
                    val pricePerWeek = (priceFloat * 2) / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerWeek)
                    numberFormat.format(pricePerWeek)
                }
                BillingPeriod.YEARLY -> {
                    // There are 52.1429 weeks in one year
                    val pricePerWeek = priceFloat / 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(pricePerWeek)
                    numberFormat.format(pricePerWeek)
                }
            }
        }

        /**
         * Scales by how many reference periods fit in a year; weekly 2.99 gives ≈ 155.91, which is
         * 100 or more, so it prints with no decimals.
         */
        fun formatPricePerYear(): String {
            return when(referencePeriod) {
                BillingPeriod.WEEKLY -> {
                    // There are 52.1429 weeks in one year
                    val price = priceFloat * 52.1429f
                    numberFormat.maximumFractionDigits = fractionDigitsFor(price)
                    numberFormat.format(price)
                }
                BillingPeriod.MONTHLY -> {
                    val price = priceFloat * 12
                    numberFormat.maximumFractionDigits = fractionDigitsFor(price)
                    numberFormat.format(price)
                }
                BillingPeriod.QUARTERLY -> {
                    val price = priceFloat * 4
                    numberFormat.maximumFractionDigits = fractionDigitsFor(price)
                    numberFormat.format(price)
                }
                BillingPeriod.HALF_YEARLY -> {
                    val price = priceFloat * 2
                    numberFormat.maximumFractionDigits = fractionDigitsFor(price)
                    numberFormat.format(price)
                }
                // Yearly products return the store's formatted string as is.
                BillingPeriod.YEARLY -> formatedPrice
            }
        }

        /**
         * The only periods supported; parseBillingPeriod maps one ISO 8601 string to each.
         */
        enum class BillingPeriod {
            WEEKLY, MONTHLY, QUARTERLY, HALF_YEARLY, YEARLY
        }
        companion object BillingPeriodMapper {
            private fun parseBillingPeriod(pricingPhase: PricingPhase): BillingPeriod {
                // Billing periods are ISO 8601 durations
                val billingPeriod = pricingPhase.billingPeriod
                // Exact string match only, so an equivalent form such as "P12M" or "P7D" is not
                // recognised and throws.
                return  when (billingPeriod) {
                    "P1W" -> BillingPeriod.WEEKLY
                    "P1M" -> BillingPeriod.MONTHLY
                    "P3M" -> BillingPeriod.QUARTERLY
                    "P6M" -> BillingPeriod.HALF_YEARLY
                    "P1Y" -> BillingPeriod.YEARLY
                    else -> throw IllegalStateException("Unsupported period. Found $billingPeriod")
                }
            }
        }
    }

    override fun toString(): String {
        return "InjectBillingTextAction(sku='$sku', defaultPriceWithCurrency='$priceWithCurrency', defaultSubscriptionDuration=$subscriptionDuration, defaultSubscriptionFreeTrialPeriodInDays=$freeTrialPeriodInDays)"
    }
}
