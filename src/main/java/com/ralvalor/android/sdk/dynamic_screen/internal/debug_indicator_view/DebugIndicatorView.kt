/*
 * Shows a debug indicator layout whose visibility is driven by a DebugScreenPresenter, and
 * forwards this view's window attach and detach events to that presenter. The presenter is built
 * lazily on first attach. It gets a ScreenVisibility that maps its boolean onto VISIBLE or GONE
 * for this view. In layout previews a no-op listener is used instead.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import debug.overlay.DebugScreenPresenter
import debug.overlay.ScreenVisibility
import debug.overlay.WindowAttachListener
import app.sdk2.SolleVikSdk

internal class DebugIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    internal class NoOpUserAction : WindowAttachListener {

        override fun onAttachedToWindow() {
        }

        override fun onDetachedFromWindow() {
        }

    }

    /**
     * The layout is inflated into this FrameLayout as its child when the view is constructed,
     * before any attach.
     */
    private val contentView = View.inflate(context, R.layout.debug_indicator_view, this)

    /**
     * Lazy, so SolleVikSdk.getDebugManager() is reached on first attach rather than while the
     * view is constructed.
     */
    private val userAction: WindowAttachListener by lazy { createUserAction() }

    private fun createVisibilityController(): ScreenVisibility {
        return object : ScreenVisibility {
            override fun setVisibility(visible: Boolean) {
                // The argument here is an Int, so this call resolves to the enclosing View's
                // setVisibility and not to this override. GONE also frees the view's layout space.
                setVisibility(toVisibility(visible))
            }
        }
    }

    private fun createUserAction(): WindowAttachListener {
        // Layout previews run in edit mode. A no-op listener keeps the preview from calling into
        // SolleVikSdk.
        if (isInEditMode) {
            return NoOpUserAction()
        } else {
            return DebugScreenPresenter(
                            screenVisibility = createVisibilityController(),
                            debugManager = SolleVikSdk.getDebugManager()
                    )
        }
    }

    private fun toVisibility(visible: Boolean): Int {
        return if (visible) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }

}
