package com.ralvalor.sdk.billingkit

import android.app.Activity
import order.PurchaseOrder

/**
 * BillingKit under the short names the app's obfuscated code calls it by: a() the details fetcher,
 * b() the purchases provider, c() the lifecycle, d() the purchase flow.
 */
interface b_2 {
    fun a(): b_4

    fun b(): d_2

    fun c(): a_2

    fun d(): c_2

    /** Lifecycle: status, and a() adds a status listener. */
    interface a_2 {
        val status: b_3

        fun a(listener: a_3)

        fun interface a_3 {
            fun a(status: b_3)
        }

        /** Status; c_2 is Initialized. */
        interface b_3 {
            interface c_2 : b_3
        }
    }

    /** Purchase flow: a() launches a purchase. */
    interface c_2 {
        fun a(activity: Activity, order: PurchaseOrder, callback: a_3)

        fun interface a_3 {
            fun a(result: b_3)
        }

        /** Purchase result; c_3 is Success. */
        interface b_3 {
            interface c_3 : b_3
        }
    }

    /** Details fetcher: a() the known product details. */
    interface b_4 {
        fun a(): List<i6.b_2>
    }

    /** Purchases provider: a() the owned products. */
    interface d_2 {
        fun a(): List<purchased.PurchasedProduct>
    }
}
