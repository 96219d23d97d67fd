/*
 * Contract for registering ILRD listeners and delivering each impression data event to them.
 */
package app.impression

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

interface ImpressionDataNotifier {
    fun notifyImpressionData(ilrdEventImpressionData: ILRDEventImpressionData)
    fun addILRDListener(listener: ILRDListener)
    fun removeILRDListener(listener: ILRDListener)
}
