package app.pelnovik

import androidx.annotation.MainThread
import java.lang.ref.WeakReference

public object ListenerRegistry {

    private var enabled: Boolean = false
    private val listeners: MutableList<WeakReference<Listener>> = mutableListOf()

    @MainThread
    public fun addListener(listenerRef: WeakReference<Listener>) {
        // WeakReference does not override equals, so duplicates are detected by comparing the
        // referenced listeners.
        if (listeners.any { it.get() === listenerRef.get() }) return
        listeners.add(listenerRef)
    }

    @MainThread
    public fun isEnabled(): Boolean = enabled

    public interface Listener
}
