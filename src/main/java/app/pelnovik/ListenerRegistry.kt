package app.pelnovik

import androidx.annotation.MainThread
import java.lang.ref.WeakReference

public object ListenerRegistry {

    private var enabled: Boolean = false
    private val listeners: MutableList<WeakReference<Listener>> = mutableListOf()

    @MainThread
    public fun addListener(listenerRef: WeakReference<Listener>) {
        // WeakReference does not override equals, so wrapping the same listener twice still adds
        // two entries.
        if (listenerRef in listeners) return
        listeners.add(listenerRef)
    }

    @MainThread
    public fun isEnabled(): Boolean = enabled

    public interface Listener
}
