/*
 * Models where a piece of text comes from: either a view resource id or a literal string. Both
 * kinds use value equality, so two sources built from the same id or the same string compare and
 * hash alike.
 */
package com.ralvalor.android.sdk.dynamic_screen.action

import androidx.annotation.IdRes

sealed interface TextSource {

        class ResIdTextSource(@IdRes internal val resId: Int) : TextSource {

                override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other !is ResIdTextSource) return false
                        return resId == other.resId
                }

                /**
                 * The id itself is the hash, which agrees with equals because equals compares only
                 * ids.
                 */
                override fun hashCode(): Int = resId

                override fun toString(): String = "ResId(resId=$resId)"

        }

        class RawTextSource(internal val value: String) : TextSource {

                override fun equals(other: Any?): Boolean {
                        if (this === other) return true
                        if (other !is RawTextSource) return false
                        if (value != other.value) return false
                        return true
                }

                override fun hashCode(): Int = value.hashCode()

                override fun toString(): String = "Raw(value=$value)"
        }


}
