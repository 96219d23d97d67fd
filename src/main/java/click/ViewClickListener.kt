package click

import android.view.View

/**
 * A click listener whose subclasses handle the clicked view in onViewClicked.
 */
abstract class ViewClickListener : View.OnClickListener {
    abstract fun onViewClicked(view: View)

    override fun onClick(view: View) = onViewClicked(view)
}
