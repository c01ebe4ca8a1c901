/*
 * Loads a person page's ContentEntityRealm by id from the realm returned by the inherited getRealm
 * and wraps the outcome in a Result. The two failure messages tell a missing realm apart from a
 * missing entity.
 */
package app.person2

import app.backend.UserProfileRepository
import calendar.CalendarEntryLauncher
import app.content2.CategoryLoader
import app.content3.ContentEntityRealm
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import tormetor.TormeTorLevelService
import app.pages.PageManager2
import app.res.AppSettings
import app.runtime.ActivityTracker
import javax.inject.Inject

class PersonRealmLoader @Inject constructor(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    pageManager: PageManager2,
    userProfileHelper: UserProfileRepository,
    categoryBindingToBadgeMapper: CategoryLoader,
    tormeTorLevelService: TormeTorLevelService,
    editCalendarEntryActivityBridge: CalendarEntryLauncher,
) : MergedPersonDetailPageDelegate<ContentEntityRealm>(
    contextProvider,
    settings,
    pageManager,
    userProfileHelper,
    categoryBindingToBadgeMapper,
    tormeTorLevelService,
    editCalendarEntryActivityBridge
) {

    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, ContentEntityRealm> {
        // getRealm may return null, and the code reports that case as a missing activity context.
        with(getRealm()) {
            return if (this != null) {
                // The query matches on the realmId field, using the Kotlin property name as the
                // field name. findFirst gives null when no row matches, and when several rows
                // match it returns one of them.
                val entity = where(ContentEntityRealm::class.java)
                    .equalTo(ContentEntityRealm::realmId.name, entityId)
                    .findFirst()

                if (entity == null) {
                    failure(ErrorDescriptor.ErrorMessage("Person [id: $entityId] not found"))
                } else {
                    // findFirst returns a managed object, so the success value stays tied to this
                    // realm.
                    success(entity)
                }
            } else {
                failure(ErrorDescriptor.ErrorMessage("Activity context not found"))
            }
        }

    }
}
