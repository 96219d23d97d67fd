package com.ralvalor.sdk.billingkit

import android.app.Activity
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import details.ProductDetails
import order.PurchaseOrder
import products.ProductId
import purchased.PurchasedProduct

interface BillingKit {
    val lifecycle: Lifecycle

    val purchaseFlow: PurchaseFlow

    val purchasesProvider: PurchasesProvider

    val detailsFetcher: ProductDetailsFetcher

    interface PurchaseFlow {

        sealed class PurchaseResult {
            data object Success : PurchaseResult()
            data object Error : PurchaseResult()
            data object Canceled : PurchaseResult()
        }

        interface PurchaseCallback {
            @WorkerThread
            fun onResult(result: PurchaseResult)
        }

        @AnyThread
        fun launchPurchaseFlow(
            activity: Activity,
            purchaseOrder: PurchaseOrder,
            callback: PurchaseCallback
        )
    }

    interface Lifecycle {
        fun interface StatusListener {
            @WorkerThread
            fun onStatusChanged(newStatus: Status)
        }

        sealed interface Status {

            data class Initialized(val success: Boolean) : Status
            data object Initializing : Status
            data object Idle : Status

            companion object {

                fun Status.isInitialized() = when (this) {
                    Initializing, Idle -> false
                    is Initialized -> true
                }
            }
        }

        @AnyThread
        fun connect()

        @get:AnyThread
        val status: Status

        @AnyThread
        fun addStatusListener(listener: StatusListener)

        @AnyThread
        fun removeStatusListener(listener: StatusListener)
    }

    interface PurchasesProvider {
        @get:AnyThread
        val productDetails: List<PurchasedProduct>

        interface PurchasesListener {
            @WorkerThread
            fun onPurchasesUpdated(purchasedProducts: List<PurchasedProduct>)
        }

        @AnyThread
        fun addPurchasesListener(listener: PurchasesListener)
    }

    interface ProductDetailsFetcher {
        interface DetailsCallback {
            @WorkerThread
            fun onResult(result: DetailsResult)
        }

        interface DetailsResult {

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

        @get:AnyThread
        val productDetails: List<ProductDetails>
    }
}
