/*
 * Base for navigable pages, each holding its own state and a Bundle of arguments. Opening a page
 * either hands an intent for its activity class to the renderer's builder or, with no current
 * activity or class, shows its fragment directly in the host's FragmentManager. Both routes
 * prepare the fragment through beforeCreateFragment, createFragment and copyArgumentsTo. Pages
 * that need authentication are held back by ensureAccess until a MATCH_CONNECTION result arrives.
 * Lifecycle callbacks track resume state, report screen views and register the resumed page with
 * the renderer, and destroy insists that subclasses call super.onDestroy.
 */
package app.pages

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.res.AppHolder
import app.access.RequestCode
import app.backend.BackendHelper
import app.event3.ActivityResultHolder
import app.realm.ShareContext
import app.rx.function.ThrowingConsumer
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.CoreMainActivity_
import de.elmenex.messeapp.core.legacy.activities.DashboardActivity
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class PageItem protected constructor() {

    var breadcrumb: String? = null

    var pageId: String? = null
    open var title: String? = null
    var tag: String? = null
    private var customTitle: String? = null
    var key: String? = null
    /** The icon key of the navigation item this page was built from (menus load its icon by it). */
    var key2: String? = null
    /** The navigation item's colour as a "#RRGGBB" string, or null. */
    var colorHex: String? = null
    var secondaryTitle: String? = null
        private set

    /**
     * Kept across builds: copyArgumentsTo and putExtraParams write into this same Bundle, so keys
     * from earlier calls remain in it.
     */
    var arguments = Bundle()
        private set

    var fragmentTag: String? = null

    private var beforeDisplayConsumer: ThrowingConsumer<Boolean>? = null
    private var started = false

    var isResumed: Boolean = false
        private set

    /**
     * Set to false by displayPage and to true by displayAsRoot and displayAsRootIn before each
     * open. It feeds the intent extra and the fragment argument, decides back-stack popping, and
     * decides whether refused access finishes the activity.
     */
    protected var isRootPage: Boolean = false
        private set

    private var keepAlive = false
    private var hiddenOverride: Boolean? = null
    var needsAuthentication: Boolean = false
    var isViewPagerPage: Boolean = false
        set(viewPagerPage) {
            field = viewPagerPage
            // Written into arguments at once, because copyArgumentsTo does not copy this flag.
            // When set, copyArgumentsTo also leaves out the page title.
            this.arguments.putBoolean("isViewPagerPage", this.isViewPagerPage)
        }
    var isPendingRefresh: Boolean = false
    var shareContext: ShareContext? = null
    var parentPage: PageItem? = null
    var bubbleCount: Int = 0

    /**
     * Default target for displayPage and displayAsRoot; when it is null, openInActivity takes the
     * direct fragment path.
     */
    protected open var activityClass: Class<out BaseActivity>? = CoreMainActivity_::class.java

    protected open fun isHiddenByDefault(): Boolean {
        return false
    }

    /**
     * A value set through setHidden wins over isHiddenByDefault, even when that value is false.
     */
    fun getHidden(): Boolean {
        return this.hiddenOverride ?: this.isHiddenByDefault()
    }

    open val displayTitle: String?
        get() = this.customTitle ?: this.title

    var isDestroyed = false
        private set

    open fun getRequestCode(): Int {
        return -1
    }

    /**
     * Null when the badge is hidden or the count is zero or negative; otherwise 5 gives "5" and
     * 150 gives "99+".
     */
    val bubbleBadgeText: String?
        get() {
            if (this.isBadgeHidden) {
                return null
            } else {
                if (this.bubbleCount <= 0) {
                    return null
                } else {
                    return if (this.bubbleCount > 99) "99+" else Integer.toString(this.bubbleCount)
                }
            }
        }

    protected val currentActivity: BaseActivity?
        get() {
            return AppHolder.getInstance().imageLoader.getCurrentActivity()
        }

    open val isKeepAlive: Boolean
        get() {
            return this.keepAlive
        }

    protected open val isKeepAliveEnforced: Boolean
        get() {
            return this.isKeepAlive
        }

    /**
     * Leaves bubbleCount unchanged while the badge is hidden; any Throwable from
     * calculateBubbleCount is logged and resets the count to 0.
     */
    fun updateBubbleCount() {
        if (!this.isBadgeHidden) {
            try {
                this.bubbleCount = this.calculateBubbleCount()
            } catch (e: Throwable) {
                Log.e("PageItem", "failed to calculate bubble count for " + this.pageId, e)
                this.bubbleCount = 0
            }
        }
    }

    @Throws(Throwable::class)
    protected open fun calculateBubbleCount(): Int {
        return 0
    }

    fun setHidden(hidden: Boolean) {
        this.hiddenOverride = hidden
    }

    open fun setCustomTitle(customTitle: String?) {
        this.customTitle = customTitle
    }

    abstract fun getTracking(): TrackingParams

    /**
     * Clears the root flag first, so a page last shown as root now opens as an ordinary page that
     * goes on the back stack.
     */
    fun displayPage(activityClass: Class<out BaseActivity>? = this.activityClass) {
        this.isRootPage = false
        this.openInActivity(activityClass)
    }

    fun displayPageWithDefaultActivity() {
        this.displayPage()
    }

    /** The callers' names for displayPage in the page's own activity. */
    fun open() = displayPage()

    fun openPage() = displayPage()

    fun show() = displayPage()

    fun displayAsRoot() {
        this.isRootPage = true
        this.openInActivity(this.activityClass)
    }

    fun displayAsRootIn(activityClass: Class<out BaseActivity>?) {
        this.isRootPage = true
        this.openInActivity(activityClass)
    }

    /**
     * With a current activity and a target class, the page is sent as an intent carrying its id
     * and root flag, using request code 1 from the dashboard or when leaving CoreMainActivity_ for
     * another class. Otherwise the before-display callback runs and the fragment is shown in
     * place.
     */
    protected open fun openInActivity(activityClass: Class<out BaseActivity>?) {
        val pageManager = AppHolder.getInstance().getRenderer()
        // Calls showPageItem only when the renderer reports it cannot show this page; opening
        // continues either way.
        if (!pageManager.canShowPage(this)) {
            pageManager.showPageItem(this)
        }

        val activity = this.currentActivity
        if (activity != null && activityClass != null) {
            val builder = pageManager.pdfCache.setIntent(
                Intent(activity, activityClass)
                    .putExtra("PageItem.targetPageId", this.pageId)
                    .putExtra("PageItem.displayAsRoot", this.isRootPage)
            )
            if (activity is DashboardActivity) {
                builder.setRequestCode(1)
            } else if (activity is CoreMainActivity_ && activityClass != CoreMainActivity_::class.java) {
                builder.setRequestCode(1)
            }

            builder.setTitle(title).build().displayPage(activityClass)
        } else {
            this.notifyBeforeDisplay()
            this.showOnScreen(activityClass)
        }

    }

    /**
     * Same preparation as showFragment, but hands the fragment back to the caller instead of
     * committing a transaction.
     */
    fun buildFragment(): Fragment {
        this.beforeCreateFragment()
        val fragment = this.createFragment()
        this.copyArgumentsTo(fragment)
        return fragment
    }

    /**
     * The page's arguments are merged into whatever arguments the fragment already has, and on
     * equal keys the page's values replace the fragment's.
     */
    private fun copyArgumentsTo(fragment: Fragment) {
        this.arguments.putString("PageItem.pageId", this.pageId)
        if (!this.isViewPagerPage) {
            this.arguments.putString("pi_pageTitle", this.title)
        }

        this.arguments.putBoolean("PageItem.isRootPage", this.isRootPage)
        if (this.shareContext != null) {
            this.arguments.putString("shareContextId", this.shareContext!!.realmId)
        }

        var args = fragment.arguments
        if (args == null) {
            args = Bundle()
        }

        args.putAll(this.arguments)
        fragment.arguments = args
    }

    protected abstract fun createFragment(): Fragment

    /**
     * Only Exception is caught and logged, so a failing callback does not stop the page from
     * showing; the consumer receives the current root flag.
     */
    private fun notifyBeforeDisplay() {
        try {
            if (this.beforeDisplayConsumer != null) {
                this.beforeDisplayConsumer!!.accept(this.isRootPage)
            }
        } catch (e: Exception) {
            Log.e("PageItem", "error during execution of beforeDisplayConsumer", e)
        }

    }

    /**
     * Later calls do nothing once isDestroyed is set. If a subclass onDestroy skips super,
     * superDestroyCalled stays false, this throws, and the page is not marked destroyed.
     */
    fun destroy() {
        if (!this.isDestroyed) {
            this.onDestroy()
            if (!this.superDestroyCalled) {
                throw IllegalStateException("you must call super.onDestroy()")
            } else {
                Log.d("PageItem", "page item " + this.pageId + " destroyed")
                this.isDestroyed = true
            }
        }
    }

    private var superDestroyCalled = false

    @CallSuper
    protected open fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        this.superDestroyCalled = true
    }

    @CallSuper
    open fun onFragmentReady() {
    }

    // When access is missing, waits for the MATCH_CONNECTION result and then retries opening the page.
    protected fun ensureAccess(activityClass: Class<out BaseActivity>?): Boolean {
        if (this.canDisplay()) {
            return true
        } else {
            // The subscriber stays registered until a MATCH_CONNECTION result arrives; results
            // with any other status are ignored and keep it waiting.
            EventBus.getDefault().register(object : Any() {
                @Subscribe
                fun onOnActivityResultEvent(event: ActivityResultHolder) {
                    if (event.status == RequestCode.MATCH_CONNECTION) {
                        EventBus.getDefault().unregister(this)
                        // requestCode -1 reopens the page with the same activity class; any other
                        // code finishes the current activity, but only for a root page.
                        if (event.requestCode == -1) {
                            this@PageItem.openInActivity(activityClass)
                        } else {
                            if (this@PageItem.isRootPage) {
                                val activity = this@PageItem.currentActivity
                                activity?.finish()
                            }
                        }
                    }

                }
            })
            // Shows the renderer's messages page while this page waits; the false result keeps
            // showOnScreen from showing the fragment.
            AppHolder.getInstance().getRenderer().messages.build().displayPage()
            return false
        }
    }

    fun canDisplay(): Boolean {
        return !this.needsAuthentication || BackendHelper.isLoggedIn()
    }

    protected open fun showOnScreen(activityClass: Class<out BaseActivity>?) {
        if (this.ensureAccess(activityClass)) {
            val fragmentManager = AppHolder.getInstance().identityProvider.fragmentManager
            if (fragmentManager != null) {
                if (this.isRootPage) {
                    // Flag 1 with a null name is POP_BACK_STACK_INCLUSIVE, which clears the whole
                    // back stack before a root page is shown; the root page itself is then not
                    // added to it.
                    fragmentManager.popBackStack(null as String?, 1)
                }

                this.showFragment(fragmentManager, !this.isRootPage)
            }
        }
    }

    /**
     * New keys are added to any existing extraParams bundle, and keys already present are
     * overwritten.
     */
    fun putExtraParams(params: Map<String, String>) {
        var extraParams =
            arguments.getBundle("extraParams")
        if (extraParams == null) {
            extraParams = Bundle()
        }
        for (key in params.keys) {
            extraParams!!.putString(key, params[key])
        }
        arguments.putBundle("extraParams", extraParams)
    }

    protected open fun beforeCreateFragment() {
    }

    /**
     * The badge shows only when isKeepAlive and isKeepAliveEnforced are both true.
     */
    private val isBadgeHidden: Boolean
        get() = !this.isKeepAlive || !this.isKeepAliveEnforced

    @CallSuper
    open fun onCreate() {
    }

    @CallSuper
    open fun onStop() {
    }

    @CallSuper
    open fun onViewCreated(view: View) {
        this.trackPageView()
    }

    @CallSuper
    open fun onStart() {
        this.started = true
    }

    @CallSuper
    open fun onResume() {

        this.isResumed = true
        // Each resume registers this page with the renderer as the current one.
        AppHolder.getInstance().getRenderer().setCurrentPage(this)
    }

    @CallSuper
    open fun onPause() {
        this.isResumed = false
        this.started = false
    }

    open fun nextFragmentTag(): String? {
        // The shared counter starts at Int.MIN_VALUE, so the first call gives (MIN_VALUE + 1) %
        // MAX_VALUE = 0 and the tag "fragment_0". Tags then count up and wrap back to 0 after
        // MAX_VALUE - 1.
        fragmentIdCounter = (fragmentIdCounter + 1) % Int.MAX_VALUE
        this.fragmentTag = "fragment_" + fragmentIdCounter
        return this.fragmentTag
    }

    // Pages shown inside a tab container are tracked by their parent.
    private fun trackPageView() {
        // A page with no parent is always tracked; a child is skipped only when its parent's
        // analyticsPageType equals the TABS screen type.
        val parentPageType = if (this.parentPage == null) null else parentPage!!.getTracking().analyticsPageType
        if (parentPageType != AnalyticsTracker.ScreenType.TABS.toString()) {
            AnalyticsTracker.getInstance().trackScreenView(getTracking())
        }
    }

    private fun showFragment(fragmentManager: FragmentManager, addToBackStack: Boolean) {
        this.beforeCreateFragment()
        val fragment = this.createFragment()
        this.copyArgumentsTo(fragment)
        val fragmentTag = this.nextFragmentTag()
        val fragmentTransaction = fragmentManager.beginTransaction()
        val currentActivity = this.currentActivity
        // With no current activity or no positive container id, nothing is committed, even though
        // the fragment was created and a tag was used up.
        val contentViewId = if (currentActivity == null) 0 else currentActivity.getNavigationType()
        if (contentViewId > 0) {
            fragmentTransaction.replace(contentViewId, fragment, fragmentTag)
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(fragmentTag)
            }

            fragmentTransaction.commit()
        }

    }

    companion object {

        /**
         * Shared by every PageItem instance, so tags do not repeat across pages until the counter
         * wraps.
         */
        private var fragmentIdCounter = Int.MIN_VALUE

        /** Opens the page as displayPage does. */
        @JvmStatic
        fun navigate(page: PageItem) = page.displayPage()
    }
}
