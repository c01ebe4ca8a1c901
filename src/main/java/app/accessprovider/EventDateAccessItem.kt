/*
 * Wraps a CachedAccount as an AccessItem. Its name is the title, or an empty string when the title
 * is null, and its level is the parsed access provider.
 */
package app.accessprovider

import app.access.AccessLevel
import app.backend.UserProfileRepository
import app.event4.CachedAccount
import app.res.AppHolder

class EventDateAccessItem(val eventDate: CachedAccount) : AccessItem() {

    private val profileHelper: UserProfileRepository = AppHolder.service.userProfileRepository()

    override val name: String = eventDate.title ?: ""

    override val accessProvider2: AccessLevel = eventDate.parseAccessProvider()
}
