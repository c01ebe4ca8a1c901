package app.accessprovider

import app.access.AccessLevel
import app.backend.UserProfileHelper
import app.event4.CachedAccount
import app.res.AppHolder

class EventDateAccessItem(val eventDate: CachedAccount) : AccessItem() {

    private val profileHelper: UserProfileHelper = AppHolder.service.userProfileHelper

    /**
     * Name and access level are read once at construction.
     */
    override val name: String = eventDate.name

    override val accessProvider2: AccessLevel = eventDate.accessProvider
}
