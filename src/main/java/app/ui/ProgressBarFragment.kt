/*
 * Progress bar screen that reports itself as not interactive.
 */
package app.ui

import org.androidannotations.annotations.EFragment

@EFragment(resName = "fragment_progress_bar")
open class ProgressBarFragment : HiltBaseFragment() {

    override fun isInteractive(): Boolean = false
}
