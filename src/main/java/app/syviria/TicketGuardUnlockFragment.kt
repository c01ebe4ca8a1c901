/*
 * A page item that shows a ticket-guard screen inside HomeAsUpActivity_. setTicketGuardId stores
 * an id, and createFragment later passes it to the TicketGuardFragment builder. The tracking
 * parameters are built once and returned by every getTracking call.
 */
package app.syviria

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.hilt.fragments.TicketGuardFragment
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class TicketGuardUnlockFragment @Inject constructor() : PageItem() {
	private var ticketGuardId: String? = null

	private val tracking = TrackingParams(
		analyticsPageName = AnalyticsTracker.PageKind.TICKET_GUARD_UNLOCK_METHOD.toString(),
		analyticsPageType = AnalyticsTracker.ScreenType.TICKET_GUARD_UNLOCK_METHOD.toString(),
		analyticsPageContentType = AnalyticsTracker.ContentType.TICKET_GUARD_UNLOCK_METHOD.toString()
	)

	override var activityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java

	/**
	 * ticketGuardId is read only when the fragment is created, so setTicketGuardId must run first
	 * for the id to reach the fragment; otherwise null is passed.
	 */
	override fun createFragment(): Fragment =
		TicketGuardFragment.builder()
			.setTicketGuardId(ticketGuardId)
			.build()

	fun setTicketGuardId(ticketGuardId: String?){
		this.ticketGuardId = ticketGuardId
	}

	override fun getTracking(): TrackingParams = tracking
}
