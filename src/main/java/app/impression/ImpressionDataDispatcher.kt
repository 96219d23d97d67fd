package app.impression

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import java.util.concurrent.CopyOnWriteArrayList

internal class ImpressionDataDispatcher : ImpressionDataNotifier {
    private val listeners = CopyOnWriteArrayList<ILRDListener>()

    override fun notifyImpressionData(ilrdEventImpressionData: ILRDEventImpressionData) {
        // Listeners may add or remove listeners inside onImpressionData, since this loop
        // walks a snapshot of the list.
        for (listener in listeners) {
            listener.onImpressionData(ilrdEventImpressionData)
        }
    }

    override fun addILRDListener(listener: ILRDListener) {
        // A repeat registration is ignored, so each listener is called once per event.
        if (listener in listeners) {
            return
        }
        listeners.add(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        listeners.remove(listener)
    }
}
