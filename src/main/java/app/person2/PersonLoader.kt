/*
 * Resolves the entity for a person detail page by looking up a MatchRecord whose realmId equals
 * the entity id, in the realm supplied by the base delegate. When no record matches, it opens a
 * repository flagged MATCH, upserts a new record that holds only that id and returns the upsert
 * result. A lookup therefore fails only when no realm is available.
 */
package app.person2

import app.content2.CategoryLoader
import app.content3.MatchRecord
import app.content3.SeriesOfTopicsUserRepository
import app.data.EntityFlag
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import tormetor.TormeTorLevelService
import app.pages.PageManager2
import app.backend.UserProfileRepository
import app.res.AppSettings
import app.runtime.ActivityTracker
import calendar.CalendarEntryLauncher
import javax.inject.Inject

/**
 * Loads a [MatchRecord] for the given realmId, creating a new local record if none exists.
 */
class PersonLoader @Inject constructor(
    contextProvider: ActivityTracker,
    settings: AppSettings,
    pageManager: PageManager2,
    userProfileHelper: UserProfileRepository,
    categoryBindingToBadgeMapper: CategoryLoader,
    tormeTorLevelService: TormeTorLevelService,
    editCalendarEntryActivityBridge: CalendarEntryLauncher
) : MergedPersonDetailPageDelegate<MatchRecord>(
    contextProvider, settings, pageManager, userProfileHelper, categoryBindingToBadgeMapper,
    tormeTorLevelService, editCalendarEntryActivityBridge
) {

    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor.ErrorMessage, MatchRecord> {
        // Without a realm, neither the query nor the insert can run, so this is the only failure
        // path.
        val realm = realm ?: return failure(ErrorDescriptor.ErrorMessage("Activity context not found"))

        return realm.where(MatchRecord::class.java)
            .equalTo("realmId", entityId)
            .findFirst()
            ?.let { success(it) }
            ?: success(
                SeriesOfTopicsUserRepository
                    .builder()
                    .withRealm(realm)
                    .withFlag(EntityFlag.MATCH)
                    .build()
                    .use {
                        // Only realmId is set, and all other fields keep a new MatchRecord's
                        // defaults. use closes the repository once the upsert returns.
                        val sotUser = MatchRecord()
                        sotUser.realmId = entityId
                        it.upsert(sotUser)
                    }
            )
    }
}
