/*
 * Detail page item bound to the Event class, with no banner place kind and isTicketDetail always
 * true.
 */
package app.ticket

import app.model3.Event
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

class TicketDetailPageItem @Inject constructor() : DetailPageItem<Event>() {

    override val entityClass: Class<Event> = Event::class.java
    override val bannerPlaceKind: String? = null
    fun isTicketDetail() = true
}
