/*
 * Declares the billing API as four parts reached through properties: a lifecycle with a status and
 * listeners, a purchase flow, a provider of purchased products and a fetcher of product details.
 * Each part also implements an interface nested in b_2 and fills in that interface's single-letter
 * method by forwarding to its own named method. The top-level a to d overrides hand out the four
 * properties. Methods marked AnyThread may be called from any thread, while callbacks and
 * listeners are marked WorkerThread, meaning they are invoked off the main thread.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import details.ProductDetails
import order.PurchaseOrder
import products.ProductId
import purchased.PurchasedProduct

interface BillingKit : b_2 {
    val lifecycle: Lifecycle2

    val purchaseFlow: PurchaseFlow

    val purchasesProvider: PurchasesProvider

    val detailsFetcher: ProductDetailsFetcher

    interface PurchaseFlow : b_2.c_2 {

        /**
         * Only Success also implements b_2.c_2.b_3.c_3, so a check against that type matches
         * successes and never Error or Canceled.
         */
        sealed class PurchaseResult : b_2.c_2.b_3 {
            data object Success : PurchaseResult(), b_2.c_2.b_3.c_3
            data object Error : PurchaseResult()
            data object Canceled : PurchaseResult()
        }

        fun interface PurchaseCallback {
            @WorkerThread
            fun onResult(result: PurchaseResult)
        }

        @AnyThread
        fun launchPurchaseFlow(
            activity: Activity,
            purchaseOrder: PurchaseOrder,
            callback: PurchaseCallback
        )

        /**
         * Wraps the b_2 callback in a PurchaseCallback that forwards every result unchanged; this
         * works because PurchaseResult itself implements b_2.c_2.b_3.
         */
        override fun a(activity: Activity, order: PurchaseOrder, callback: b_2.c_2.a_3) =
            launchPurchaseFlow(activity, order, object : PurchaseCallback {
                override fun onResult(result: PurchaseResult) = callback.a(result)
            })
    }

    interface Lifecycle2 : b_2.a_2 {
        fun interface StatusListener {
            @WorkerThread
            fun onStatusChanged(newStatus: Status)
        }

        sealed interface Status : b_2.a_2.b_3 {

            /**
             * A finished start-up reports its outcome here, so Initialized(false) still counts as
             * initialized for isInitialized, while Initializing and Idle do not.
             */
            data class Initialized(val success: Boolean) : Status, b_2.a_2.b_3.c_2
            data object Initializing : Status
            data object Idle : Status

            companion object {

                /**
                 * The when has no else branch, so adding a Status subtype fails to compile until
                 * it is listed here.
                 */
                fun Status.isInitialized() = when (this) {
                    Initializing, Idle -> false
                    is Initialized -> true
                }
            }

            /**
             * Offers the same check as a plain function that takes the status as an argument
             * instead of a receiver.
             */
            object predicates {
                fun isInitialized(status: Status) = status.isInitialized()
            }
        }

        @AnyThread
        fun connect()

        @get:AnyThread
        override val status: Status

        @AnyThread
        fun addStatusListener(listener: StatusListener)

        @AnyThread
        fun removeStatusListener(listener: StatusListener)

        /**
         * Registers a new lambda on each call that forwards every status to the b_2 listener.
         */
        override fun a(listener: b_2.a_2.a_3) = addStatusListener { listener.a(it) }
    }

    interface PurchasesProvider : b_2.d_2 {
        @AnyThread
        fun getProductDetails(): List<PurchasedProduct>

        override fun a(): List<PurchasedProduct> = getProductDetails()

        fun interface PurchasesListener {
            @WorkerThread
            fun onPurchasesUpdated(purchasedProducts: List<PurchasedProduct>)
        }

        @AnyThread
        fun addPurchasesListener(listener: PurchasesListener)
    }

    interface ProductDetailsFetcher : b_2.b_4 {
        fun interface DetailsCallback {
            @WorkerThread
            fun onResult(result: DetailsResult)
        }

        interface DetailsResult {

            /**
             * Equality compares the two detail lists element by element, so results built from
             * equal lists are equal and hash alike.
             */
            class Success(val detailsList: List<ProductDetails>) : DetailsResult {
                override fun equals(other: Any?): Boolean {
                    if (this === other) {
                        return true
                    }
                    if (other !is Success) {
                        return false
                    }
                    val that = other
                    if (detailsList != that.detailsList) {
                        return false
                    }
                    return true
                }

                override fun hashCode(): Int {
                    return detailsList.hashCode()
                }

                override fun toString(): String {
                    return "Success(detailsList=$detailsList)"
                }
            }

            data object Error : DetailsResult
        }

        @AnyThread
        fun queryProductDetails(productIds: List<ProductId>, callback: DetailsCallback)

        @AnyThread
        fun getProductDetails(): List<ProductDetails>

        override fun a(): List<ProductDetails> = getProductDetails()
    }

    override fun a(): ProductDetailsFetcher = detailsFetcher

    override fun b(): PurchasesProvider = purchasesProvider

    override fun c(): Lifecycle2 = lifecycle

    override fun d(): PurchaseFlow = purchaseFlow
}
