package app.debug.localnotification

import app.ui.BaseFragment

/**
 * Base of the debug menus' host pages: the page title is the screen's title, and back goes
 * through [onBackPressed].
 */
abstract class BaseDebugFragment : BaseFragment() {

    abstract fun getScreenTitle(): String

    /** False when the page has handled back itself. */
    open fun onBackPressed(): Boolean = true

    override fun getPageTitle(): CharSequence = getScreenTitle()

    override fun isBackAllowed(): Boolean = onBackPressed()
}
