/*
 * Wraps an existing ListAdapter and answers each listed adapter query by delegating to it, so a
 * list shows the wrapped adapter's rows and views. At construction it registers an observer on the
 * wrapped adapter, which relays that adapter's change events to this adapter's own observers.
 * destroy removes that observer once. The private constructor means instances come from Builder,
 * which checks its arguments for null before build wraps the given adapter.
 */
package com.ralvalor.sdk.adskit.nativead

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ralvalor.sdk.adskit.internal.precondition.Precondition

class NativeAdListViewAdapter private constructor(private val originalAdapter: ListAdapter) : BaseAdapter() {

    /**
     * Starts true because init registers the observer during construction. destroy clears it so a
     * second call does not unregister again, since unregistering an observer that is not
     * registered throws IllegalStateException.
     */
    private var observerRegistered = true

    /**
     * Forwards both change and invalidation, so a ListView bound to this adapter refreshes
     * whenever the wrapped adapter's data changes.
     */
    private val dataSetObserver = object: DataSetObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onInvalidated() {
                notifyDataSetInvalidated()
            }
        }

    init {
        originalAdapter.registerDataSetObserver(dataSetObserver)
    }

    fun loadAds(adUnitId: String?) {
    }

    fun clearAds() {}
    /**
     * After this runs, later changes in the wrapped adapter no longer reach views observing this
     * adapter.
     */
    fun destroy() {
        if (observerRegistered) {
            originalAdapter.unregisterDataSetObserver(dataSetObserver)
            observerRegistered = false
        }
    }

    override fun areAllItemsEnabled() = originalAdapter.areAllItemsEnabled()
    override fun getCount() = originalAdapter.count
    override fun getItem(position: Int): Any? = originalAdapter.getItem(position)
    override fun getItemId(position: Int) = originalAdapter.getItemId(position)
    override fun getItemViewType(position: Int) = originalAdapter.getItemViewType(position)
    /**
     * convertView is passed straight through so the wrapped adapter can recycle its own views.
     * That recycling stays consistent because the view type and type count also come from the
     * wrapped adapter.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View = originalAdapter.getView(position,convertView, parent)
    override fun getViewTypeCount() = originalAdapter.viewTypeCount
    override fun hasStableIds() = originalAdapter.hasStableIds()
    override fun isEmpty() = originalAdapter.isEmpty
    override fun isEnabled(position: Int) = originalAdapter.isEnabled(position)

    /**
     * Each setter returns the same builder so that calls can be chained.
     */
    class Builder(activity: Activity, private val originalAdapter: ListAdapter, @LayoutRes layoutRes: Int) {

        init {
            Precondition.checkNotNull(activity)
            Precondition.checkNotNull(originalAdapter)
        }

        fun setTitleId(@IdRes titleId: Int): Builder {
            return this
        }

        fun setTextId(@IdRes textId: Int): Builder {
            return this
        }

        fun setIconImageId(@IdRes iconImageId: Int): Builder {
            return this
        }

        fun setMainImageId(@IdRes mainImageId: Int): Builder {
            return this
        }

        fun setCallToActionId(@IdRes callToActionId: Int): Builder {
            return this
        }

        fun setPrivacyInformationIconImageId(@IdRes privacyInformationIconImageId: Int): Builder {
            return this
        }

        fun setFakeAds(fakeAds: Boolean): Builder {
            return this
        }

        fun build(): NativeAdListViewAdapter {
            return NativeAdListViewAdapter(originalAdapter)
        }
    }
}
