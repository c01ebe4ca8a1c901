/*
 * Showing this item runs a checkout request instead of opening a fragment. It goes ahead only when
 * ticket id, event code and token are all set, access is granted, no earlier request is running
 * and the profile id is not blank. A coroutine then asks the use case for a redirect URL and opens
 * it as a page built with the printer builder, or shows an error toast. The processing flag blocks
 * overlapping requests and is cleared in finally. The progress overlay is removed before the page
 * opens and again at the end.
 */
package stripe.buyticket

import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.backend.UserProfileRepository
import app.di3.CoroutineLogging
import app.extensions.findOverlayView
import app.pages.PageItem
import app.pages.PageManager2
import app.res.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import gallavik.BuyTicketStripeUseCase

/**
 * PageItem, die den Stripe-Checkout-Flow für den Ticketkauf des angemeldeten Users startet.
 */
class BuyTicketStripePageItem @Inject constructor(
    private val buyTicketStripeService: BuyTicketStripeUseCase,
    private val userProfileHelper: UserProfileRepository,
    private val contextProvider: ActivityTracker,
    private val pageManager: PageManager2
) : PageItem(), CoroutineScope {

    /**
     * Launches from showOnScreen run in this logging scope through coroutineContext.
     */
    private val scope = CoroutineLogging.createLoggingScope(
        "BuyTicketStripe"
    )
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private val _trackingData = TrackingParams()
    override fun getTracking(): TrackingParams = _trackingData

    private val _activityClass: Class<out BaseActivity>? = null
    override var activityClass: Class<out BaseActivity>? = _activityClass

    var ticketId: String? = null

    var eventCode: String? = null

    var ticketToken: String? = null

    private var processing = false

    init {
        needsAuthentication = true
    }

    /**
     * Always throws. The item does its work in showOnScreen, not through a fragment.
     */
    override fun createFragment(): Fragment {
        throw UnsupportedOperationException("BuyTicketStripePageItem does not build fragments")
    }

    override fun showOnScreen(currentActivityClass: Class<out BaseActivity>?) {
        val tid = ticketId
        val evt = eventCode
        val token = ticketToken
        // A missing ticket id, event code or token ends the call silently, with no toast.
        if (tid == null || evt == null || token == null) {
            return
        }
        if (!ensureAccess(currentActivityClass)) {
            return
        }
        // Repeat calls while a request is running are dropped.
        if (processing) {
            return
        }

        val profile = userProfileHelper.getProfileWithId()
        // The profile id is the value sent to the service as the email. A missing profile or a
        // blank id shows a toast and leaves processing unset.
        val email = profile?.id
        if (email.isNullOrBlank()) {
            Toast.makeText(contextProvider.getContext(), StringIds.S3, Toast.LENGTH_LONG).show()
            return
        }

        // Set before launch, so a second call made during the request returns at the processing
        // check.
        processing = true
        // Looked up before the request starts; it may be null.
        val progressOverlay = findContentOverlay()
        launch {
            try {
                val redirectUrl = buyTicketStripeService.createCheckoutSession(
                    tid,
                    email,
                    evt,
                    token
                )
                // A null or blank URL shows an error toast instead of opening a page.
                if (!redirectUrl.isNullOrBlank()) {
                    removeProgressOverlay(progressOverlay)
                    val stripePage = pageManager.printer.setUrl(
                        redirectUrl
                    ).setUseChooser(false).build()
                    stripePage.show()
                } else {
                    Toast.makeText(contextProvider.getContext(), StringIds.ih, Toast.LENGTH_LONG).show()
                }
            } finally {
                processing = false
                removeProgressOverlay(progressOverlay)
            }
        }
    }

    private fun findContentOverlay(): View? {
        val activity = contextProvider.currentActivity
        return activity?.findViewById<ViewGroup>(android.R.id.content)?.let { root ->
            root.findOverlayView()
        }
    }

    private fun removeProgressOverlay(progressOverlay: View?) {
        // A null overlay, or one already removed and so without a parent, returns here. This makes
        // the second removal in finally do nothing.
        val parent = progressOverlay?.getParent() as? ViewGroup ?: return
        runCatching {
            progressOverlay?.let { parent.removeView(it) }
        }
    }
}
