/*
 * Keeps the user's favorites, notes, star ratings and tags in step with a server, and exports
 * noted favorites as a shareable CSV. For the outgoing side, performSync reads the user-realm
 * ScheduleEntry rows changed after the stored last-sync time. It maps each one to a FavoriteEntry
 * or classification item with a wire kind string and a formatted timestamp, then posts all of them
 * in one request. Incoming lists go through updateFavorites, which parses kinds and times and
 * persists each item on the main dispatcher. scheduleSyncDelayed debounces requests through the
 * shared syncScheduled flag, which performSync clears as it starts, while exportFavoritesCsv
 * builds rows from the current activity's two realms and shares the file when CsvExporter calls
 * back onSuccess.
 */
package favorites2

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.arch.core.util.Function
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.catalog.Category
import app.catalog.CategoryType
import app.content.RealmUtils
import app.content.UserContentType
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.data.Identifiable
import app.data.SyncMarker
import app.event3.FavoritesChangedEvent
import app.data.remote.RatingRepository
import app.event3.MarkerN
import app.event3.MarkerNotes
import app.event3.MarkerO
import app.event3.SyncRunningEvent
import app.event3.MarkerRatings
import app.event4.CachedAccount
import app.exhibitor2.ExhibitorRealm
import app.joboffer.MyScheduleEntry
import app.keystore.KeystoreHelper
import app.model.RealmEntityModel
import app.news.NewsItem
import app.product.data.RealmProduct
import app.res.AppHolder
import app.res.AppSettings
import app.res.StringIds
import app.runtime.ActivityTracker
import app.share.ShareManager
import app.sync3.ScheduleEntry
import app.sync3.ScheduleRepository
import de.elmenex.messeapp.core.legacy.favorites.FavoriteSyncResource
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationRating
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTag
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.CsvExporter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.Realm
import io.realm.RealmModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import retrofit2.Retrofit
import trademark.Trademark
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, it shares syncScheduled and lastSyncTime with every caller. defaultRealmProvider
 * yields the content realm holding entities such as exhibitors, and userConentRealmProvider yields
 * the user realm holding ScheduleEntry favorites. performSync and deleteAll close each instance
 * they get from these providers.
 */
@Singleton
class FavoriteManager @Inject constructor(
        private val retrofitBuilder: Retrofit.Builder,
        private val restResourceUrlProvider: javax.inject.Provider<String>,
        internal val contextProvider: ActivityTracker,
        private var csvFileCreator: CsvExporter,
        private val shareManager: ShareManager,
        private val settings: AppSettings,
        private val defaultRealmProvider: javax.inject.Provider<Realm>,
        private val userConentRealmProvider: javax.inject.Provider<Realm>,
        private val userProfileHelper: UserProfileRepository,
        private val leadRatingRepository: RatingRepository) : CsvExporter.CsvExportListener {

    companion object {

        internal val TAG = FavoriteManager::class.java.simpleName

        /**
         * A ScheduleEntry belongs to a favorite type when its typeEnum equals it;
         * updateRealmFavorite uses this as the filter for findRelated.
         */
        private fun isUserContentOfType(userContentType: UserContentType, u: ScheduleEntry) =
                u.typeEnum == userContentType

        /**
         * Upserts the user-realm favorite for realmId and type: it reuses the matching
         * ScheduleEntry or creates one, then stamps it with marker. collectFavorites later sends
         * the marker's timestamp and dirty flag as lastModified and deleted. Because it writes to
         * realm, it runs inside the transaction opened by saveFavoriteStatus.
         */
        private fun updateRealmFavorite(realmId: String, userContentType: UserContentType, marker: SyncMarker, realm: Realm) {
            val repository = ScheduleRepository.builder()
                    .withRealm(realm)
                    .build()

            var favorite = repository.findRelated(realmId,{ isUserContentOfType(userContentType, it) })
            if (favorite == null) {
                favorite = RealmUtils.createEntity(realm, userContentType, realmId)
            }
            favorite!!.setTrigger(marker)
            // The repository wraps the caller's realm for this call only and is closed once the
            // marker is set.
            repository.close()
        }

    }

    /**
     * Wire names for favorite kinds exchanged with the server. stringRep is written into
     * FavoriteEntry.kind and is what findByKindString matches when lists come back.
     */
    internal enum class FavoriteKind(val stringRep: String)  {
        EXHIBITOR("organization"),
        PRODUCT("product"),
        TRADEMARK("trademark"),
        EVENT_DATE("eventdate"),
        NEWS("news"),
        JOB_OFFER("joboffer"),
        PROMOTION("promotion"),
        EXHIBITOR_CATEGORY("organizationcategory"),
        PRODUCT_CATEGORY("productcategory"),
        JOB_OFFER_CATEGORY("joboffercategory"),
        NEWS_CATEGORY("newscategory"),
        PERSON("person"),
        /**
         * Match persons travel as "sotuser" and map to SERIES_OF_TOPICS_USER in toUserContentType.
         */
        MATCH_PERSON("sotuser"),
        /**
         * UNKNOWN has no user content type, so toUserContentType returns null for it and
         * updateFavorites logs and skips such entries.
         */
        UNKNOWN("unknown");

        companion object {
            /**
             * Scans every kind case-insensitively, so "Product" and "PRODUCT" both give PRODUCT; a
             * null or unmatched string returns null.
             */
            fun findByKindString(kindString: String?): FavoriteKind? {

                for (kind in FavoriteKind.values()) {
                    if (kind.stringRep.equals(kindString, true)) {
                        return kind
                    }
                }
                return null
            }
        }
    }

    /**
     * Appends one CSV row per noted favorite of the given type, in headerRow's column order: type
     * label, entity name, note, "X" when isPending is set, description, tags. The favorite's title
     * holds the entity's realmId, and favorites whose entity is missing from the content realm are
     * skipped.
     */
    private fun appendCsvRows(realm: Realm, userRealm: Realm, userContentType: UserContentType, rows: MutableList<List<String>>) {

        val userNotes = RealmUtils.findNotedFavorites(userRealm, userContentType)

        val typeLabel = getUserContentTypeLabel(userContentType)

        for(userNote in userNotes) {
            val relatedEntityRealmId = userNote.title
            val exhibitorList = findRelatedEntity(realm, userContentType, relatedEntityRealmId) ?: continue
            val exhibitor = exhibitorList as Identifiable
            val row = mutableListOf<String>()
            row.add(typeLabel) // type of favorite
            row.add(getEntityName(exhibitor)) // name of favorite
            // A null note becomes an empty cell, so every row keeps all six columns.
            val note = if (userNote.note == null) "" else userNote.note
            row.add(note) // note
            row.add(if (userNote.isPending) "X" else "") // nachgefasst
            row.add(getEntityDescription(exhibitor))
            row.add(getEntityTags(exhibitor))
            rows.add(row)
        }
    }

    /**
     * Adds a FavoriteEntry for each favorite of this type whose favoriteTimestamp is strictly
     * greater than lastSyncTimestamp, using the stored realmId (title) as id. For example, with
     * lastSyncTimestamp 1000, entries stamped 1000 and 1001 yield only the 1001 one.
     */
    private fun collectFavorites(userRealm: Realm, userContentType: UserContentType, result: MutableList<FavoriteEntry>, lastSyncTimestamp: Long) {

        val favorites = userRealm.where(ScheduleEntry::class.java)
                .equalTo("typeString", userContentType.name)
                .greaterThan("favoriteTimestamp", lastSyncTimestamp)
                .findAll()

        for(favorite in favorites) {
            val entry = FavoriteEntry()
            entry.id = favorite.title
            entry.kind = userContentTypeToKind(userContentType).stringRep
            val marker = favorite.trigger

            // Both values come from the sync marker written by saveFavoriteStatus or by incoming
            // sync, so a removal is sent as an entry with deleted true rather than left out.
            entry.lastModified = formatTimestamp(marker.timestamp)
            entry.deleted = marker.dirty

            result.add(entry)
        }
    }

    /**
     * Variant of collectFavorites for types whose server id or kind must be read from the
     * referenced content entity. uuidToIdMapper gives the id to send and mappingFunction the kind;
     * for instance, a category favorite becomes EXHIBITOR_CATEGORY or PRODUCT_CATEGORY according
     * to its categoryType. Favorites without a matching entity produce no entry.
     */
    private fun <T>addFavoritesFromMap(realm: Realm, userRealm: Realm, result: MutableList<FavoriteEntry>, lastSyncTimestamp: Long, userContentType: UserContentType, realmEntityClass: Class<T>, uuidFieldName: String, uuidToIdMapper: Function<T, String>, mappingFunction: Function<T, FavoriteKind>)
            where T : RealmModel, T : Identifiable {

        val entityMap = queryEntitiesById(realm, userRealm, "favoriteTimestamp", lastSyncTimestamp, userContentType, realmEntityClass, uuidFieldName)

        for((favorite, entity) in entityMap) {

            val fe = FavoriteEntry()
            val kind = mappingFunction.apply(entity)
            fe.id = uuidToIdMapper.apply(entity)
            fe.kind = kind.stringRep
            val marker = favorite.trigger

            fe.lastModified = formatTimestamp(marker.timestamp)
            fe.deleted = marker.dirty

            result.add(fe)
        }
    }

    /**
     * Adds entries of this type whose noteTimestamp is after lastSyncTimestamp, carrying the note
     * text. lastModified is the entry's version field, formatted as a date. The realm passed in is
     * the user realm.
     */
    private fun addNotes(realm: Realm, userContentType: UserContentType, result: MutableList<FavoriteEntry>, lastSyncTimestamp: Long) {

        val favorites = realm.where(ScheduleEntry::class.java) // all favorites
                .equalTo("typeString", userContentType.name)
                .greaterThan("noteTimestamp", lastSyncTimestamp)
                .findAll()

        for(favorite in favorites) {
            val entry = FavoriteEntry()
            entry.id = favorite.title
            entry.kind = userContentTypeToKind(userContentType).stringRep
            entry.lastModified = formatTimestamp(favorite.version)
            entry.text = favorite.note

            result.add(entry)
        }
    }

    /**
     * A formatter is created per call, so no SimpleDateFormat, which is not thread-safe, is shared
     * between threads. It uses the device's default time zone, so 0 gives "1970-01-01 00:00:00"
     * only where that zone is UTC.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return formatter.format(Date(timestamp))
    }

    /**
     * Inverse of formatTimestamp, returning epoch milliseconds. Null or unparseable input gives
     * -1, which every caller in updateFavorites treats as invalid and skips with a log line.
     */
    internal fun parseTimestamp(dateString: String?): Long {
        return try {
            val timeStampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            timeStampFormat.parse(dateString ?: return -1).time
        } catch (ex: ParseException) {
            -1
        }
    }

    /**
     * Builds the export table: the header row first, then rows for nine user content types in the
     * fixed order below. Returns null when there is no current activity or either of its realms,
     * since the rows are read from the activity's realms.
     */
    private fun buildCsvRows(): MutableList<List<String>>? {
        val rows: MutableList<List<String>>?

        val activity = contextProvider.currentActivity ?: return null

        val realm = activity.realm ?: return null
        val secondaryRealm = contextProvider.currentActivity?.secondaryRealm ?: return null

        rows = mutableListOf<List<String>>()
        rows.add(headerRow())

        appendCsvRows(realm, secondaryRealm, UserContentType.EXHIBITOR, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.EVENT_DATE, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.PERSON, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.NEWS_ITEM, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.PRODUCT, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.TRADEMARK, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.JOB_OFFER, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.PROMOTION, rows)
        appendCsvRows(realm, secondaryRealm, UserContentType.SERIES_OF_TOPICS_USER, rows)
        return rows
    }

    /**
     * Reverse of categoryTypeToKind for the four category kinds; any other kind, null included,
     * throws IllegalArgumentException.
     */
    internal fun toCategoryType(userContentKind: FavoriteKind?): CategoryType {
        return when(userContentKind) {
            FavoriteKind.EXHIBITOR_CATEGORY -> CategoryType.EXHIBITOR
            FavoriteKind.PRODUCT_CATEGORY -> CategoryType.PRODUCT
            FavoriteKind.JOB_OFFER_CATEGORY -> CategoryType.JOBOFFER
            FavoriteKind.NEWS_CATEGORY -> CategoryType.NEWS
            else -> throw IllegalArgumentException("No matching CategoryType for userContentKind: $userContentKind")
        }
    }

    /**
     * Six localized column titles, in the same order that appendCsvRows fills each row.
     */
    private fun headerRow(): MutableList<String> {
        val headers = mutableListOf<String>()
        headers.add(AppUtils.resString2(StringIds.J4))
        headers.add(AppUtils.resString2(StringIds.H4))
        headers.add(AppUtils.resString2(StringIds.I4))
        headers.add(AppUtils.resString2(StringIds.F4))
        headers.add(AppUtils.resString2(StringIds.K4))
        headers.add(AppUtils.resString2(StringIds.G4))
        return headers
    }

    /**
     * Looks up the content entity by realmId in the class registered for the type; returns null
     * when it is not in the content realm.
     */
    private fun findRelatedEntity(realm: Realm, userContentType: UserContentType, relatedEntityRealmId: String): RealmModel? {
        return realm.where(RealmUtils.getEntityClass(userContentType))
                .equalTo("realmId", relatedEntityRealmId)
                .findFirst()
    }

    /**
     * Category types other than these four become UNKNOWN, which goes out as the kind string
     * "unknown".
     */
    private fun categoryTypeToKind(categoryType: CategoryType): FavoriteKind {
        return when(categoryType) {
            CategoryType.EXHIBITOR -> FavoriteKind.EXHIBITOR_CATEGORY
            CategoryType.PRODUCT -> FavoriteKind.PRODUCT_CATEGORY
            CategoryType.JOBOFFER -> FavoriteKind.JOB_OFFER_CATEGORY
            CategoryType.NEWS -> FavoriteKind.NEWS_CATEGORY
            else -> FavoriteKind.UNKNOWN
        }
    }

    /**
     * CATEGORY has no case here and falls to UNKNOWN; category favorites are sent through
     * addFavoritesFromMap with categoryTypeToKind instead.
     */
    private fun userContentTypeToKind(userContentType: UserContentType): FavoriteKind {
        return when(userContentType) {
            UserContentType.EXHIBITOR -> FavoriteKind.EXHIBITOR
            UserContentType.EVENT_DATE -> FavoriteKind.EVENT_DATE
            UserContentType.PERSON -> FavoriteKind.PERSON
            UserContentType.SERIES_OF_TOPICS_USER -> FavoriteKind.MATCH_PERSON
            UserContentType.NEWS_ITEM -> FavoriteKind.NEWS
            UserContentType.PRODUCT -> FavoriteKind.PRODUCT
            UserContentType.TRADEMARK -> FavoriteKind.TRADEMARK
            UserContentType.JOB_OFFER -> FavoriteKind.JOB_OFFER
            UserContentType.PROMOTION -> FavoriteKind.PROMOTION
            else -> FavoriteKind.UNKNOWN
        }
    }

    /**
     * Gathers favorites changed since lastSyncTimestamp. Seven types send the stored realmId
     * directly, while categories, persons and match persons are resolved against the content realm
     * so that the entity's own id and kind are sent.
     */
    private fun collectFavoriteLists(realm: Realm, userRealm: Realm, lastSyncTimestamp: Long): MutableList<FavoriteEntry> {
        val result = mutableListOf<FavoriteEntry>()

        collectFavorites(userRealm, UserContentType.EXHIBITOR, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.PRODUCT, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.TRADEMARK, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.EVENT_DATE, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.JOB_OFFER, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.PROMOTION, result, lastSyncTimestamp)
        collectFavorites(userRealm, UserContentType.NEWS_ITEM, result, lastSyncTimestamp)
        addFavoritesFromMap(realm, userRealm, result, lastSyncTimestamp, UserContentType.CATEGORY, Category::class.java, "realmId", { getCategoryId(it) }, { getCategoryKind(it) })
        addFavoritesFromMap(realm, userRealm, result, lastSyncTimestamp, UserContentType.PERSON, ContentEntityRealm::class.java, "realmId", { getPersonId(it) }, { getPersonKind(it) })
        addFavoritesFromMap(realm, userRealm, result, lastSyncTimestamp, UserContentType.SERIES_OF_TOPICS_USER, MatchRecord::class.java, "realmId", { getMatchPersonId(it) }, { getMatchPersonKind(it) })
        return result
    }

    private fun getCategoryId(category: Category): String = category.id

    private fun getCategoryKind(category: Category): FavoriteKind = categoryTypeToKind(category.categoryType)

    private fun getPersonId(obj: ContentEntityRealm): String = obj.id

    private fun getPersonKind(person: ContentEntityRealm): FavoriteKind = FavoriteKind.PERSON

    private fun getMatchPersonId(obj: MatchRecord): String = obj.id

    private fun getMatchPersonKind(matchRecord: MatchRecord): FavoriteKind = FavoriteKind.MATCH_PERSON

    /**
     * Description column: only exhibitors, news items (their summary) and cached accounts give
     * text. Every other type, and any null field, gives an empty cell.
     */
    private fun getEntityDescription(entity: Identifiable): String = when (entity) {
        is ExhibitorRealm -> entity.description ?: ""
        is ContentEntityRealm -> ""
        is NewsItem -> entity.summary ?: ""
        is RealmProduct -> ""
        is Trademark -> ""
        is MyScheduleEntry -> ""
        is RealmEntityModel -> ""
        is CachedAccount -> entity.description ?: ""
        else -> ""
    }

    /**
     * Tags column. For exhibitors it joins the labels of all stands with ", ", so stands A1 and B2
     * give "A1, B2". For cached accounts it is the settings name, and for everything else it is
     * empty.
     */
    private fun getEntityTags(entity: Identifiable): String = when (entity) {
        is ExhibitorRealm -> {
            val standPlacements = entity.stands
            val standFullId = StringBuilder()
            val numOrgs = standPlacements.size
            if (numOrgs == 0) {
                ""
            } else {
                var i = 0
                for (placement in standPlacements) {
                    // i counts placements, so a separator follows every label except the last.
                    i++
                    standFullId.append(placement.stand.label)
                    if (i != numOrgs) {
                        standFullId.append(", ")
                    }
                }
                standFullId.toString()
            }
        }
        is ContentEntityRealm -> {
            ""
        }
        is NewsItem -> {
            ""
        }
        is RealmProduct -> {
            ""
        }
        is Trademark -> {
            ""
        }
        is MyScheduleEntry -> {
            ""
        }
        is RealmEntityModel -> {
            ""
        }
        is CachedAccount -> {
            val accountSettings = entity.settings
            if (accountSettings != null) accountSettings.name ?: "" else ""
        }
        else -> ""
    }

    /**
     * Localized type label for the CSV's first column. Persons and match persons share one label,
     * and any type not listed throws IllegalArgumentException.
     */
    private fun getUserContentTypeLabel(userContentType: UserContentType): String = when (userContentType) {
        UserContentType.EXHIBITOR -> AppUtils.resString2(StringIds.M4)
        UserContentType.EVENT_DATE -> AppUtils.resString2(StringIds.S4)
        UserContentType.PERSON, UserContentType.SERIES_OF_TOPICS_USER -> AppUtils.resString2(StringIds.P4)
        UserContentType.NEWS_ITEM -> AppUtils.resString2(StringIds.O4)
        UserContentType.PRODUCT -> AppUtils.resString2(StringIds.Q4)
        UserContentType.TRADEMARK -> AppUtils.resString2(StringIds.T4)
        UserContentType.CATEGORY -> AppUtils.resString2(StringIds.L4)
        UserContentType.JOB_OFFER -> AppUtils.resString2(StringIds.N4)
        UserContentType.PROMOTION -> AppUtils.resString2(StringIds.R4)
        else -> throw IllegalArgumentException("unknown user content type: ${userContentType.name}")
    }

    /**
     * Gathers changed notes of nine types from the user realm; category notes are not among them.
     */
    private fun collectNotes(realm: Realm, userRealm: Realm, lastSyncTimestamp: Long): MutableList<FavoriteEntry> {

        val notes = mutableListOf<FavoriteEntry>()

        addNotes(userRealm, UserContentType.EXHIBITOR, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.PRODUCT, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.TRADEMARK, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.EVENT_DATE, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.JOB_OFFER, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.PROMOTION, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.NEWS_ITEM, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.PERSON, notes, lastSyncTimestamp)
        addNotes(userRealm, UserContentType.SERIES_OF_TOPICS_USER, notes, lastSyncTimestamp)

        return notes
    }

    /**
     * Ratings exist only for match persons (typeString SERIES_OF_TOPICS_USER). Each entry changed
     * after lastSyncTimestamp yields its count as the rating, its title as the related id and its
     * startTime as the timestamp.
     */
    private fun collectRatings(realm: Realm, userRealm: Realm, lastSyncTimestamp: Long): MutableList<UserClassificationRating> {

        val ratings = mutableListOf<UserClassificationRating>()

        val schedules = userRealm.where(ScheduleEntry::class.java)
                .equalTo("typeString", "SERIES_OF_TOPICS_USER")
                .greaterThan("ratingTimestamp", lastSyncTimestamp)
                .findAll()

        for(schedule in schedules) {
            val relatedEntityRealmId = schedule.title
            val rating = schedule.count
            val timestamp = formatTimestamp(schedule.startTime)

            val tag = UserClassificationRating(rating, relatedEntityRealmId, timestamp)

            ratings.add(tag)
        }
        return ratings
    }

    /**
     * Looks up a MatchRecord by id on the main dispatcher and suspends until it returns;
     * updateFavorites uses the result to decide whether a separate lookup must be launched.
     */
    private suspend fun findSotUser(realm: Realm, sotUserId: String): MatchRecord? = withContext(Dispatchers.Main) {
        GetSotUserByIdCoroutine(realm, sotUserId)(this)
    }

    /**
     * Emits one UserClassificationTag per tag id of each changed match-person entry, all sharing
     * that entry's title and startTime. An entry holding three tag ids gives three items, and one
     * holding none gives nothing.
     */
    private fun collectTags(realm: Realm, userRealm: Realm, lastSyncTimestamp: Long): MutableList<UserClassificationTag> {

        val tags = mutableListOf<UserClassificationTag>()

        val schedules = userRealm.where(ScheduleEntry::class.java)
                .equalTo("typeString", "SERIES_OF_TOPICS_USER")
                .greaterThan("tagTimestamp", lastSyncTimestamp)
                .findAll()

        for(schedule in schedules) {
            for(tagOptionId in schedule.tags) {
                val relatedEntityRealmId = schedule.title
                val timestamp = formatTimestamp(schedule.startTime)

                val tag = UserClassificationTag(tagOptionId, relatedEntityRealmId, timestamp)
                tags.add(tag)
            }
        }
        return tags
    }

    /**
     * Name column. Unlike description and tags, an entity type not listed here throws
     * IllegalArgumentException, which ends the CSV build.
     */
    private fun getEntityName(entity: Identifiable): String = when (entity) {
        is ExhibitorRealm -> entity.name ?: ""
        is ContentEntityRealm -> entity.shortName ?: ""
        is NewsItem -> entity.title
        is RealmProduct -> entity.name
        is Trademark -> entity.name
        is MyScheduleEntry -> entity.title ?: ""
        is RealmEntityModel -> entity.requireTitle() ?: ""
        is CachedAccount -> entity.name
        is MatchRecord -> entity.name ?: ""
        is Category -> entity.label
        else -> throw IllegalArgumentException("unknown entity type: ${entity.javaClass.canonicalName}")
    }

    /**
     * Pairs each changed favorite of the type with the content entity whose uuidFieldName equals
     * the favorite's title. All referenced entities are fetched in one "in" query, and each
     * favorite then searches that result set. The map follows the favorites sorted by title, and
     * toMap keeps that order.
     */
    private fun <T> queryEntitiesById(realm: Realm, userRealm: Realm, timestampFieldName: String, lastSyncTimestamp: Long, userContentType: UserContentType, realmEntityClass: Class<T>, uuidFieldName: String): Map<ScheduleEntry, T>
            where T : RealmModel, T : Identifiable {

        val schedules = userRealm.where(ScheduleEntry::class.java)
                .equalTo("typeString", userContentType.name)
                .greaterThan(timestampFieldName, lastSyncTimestamp)
                .findAll()

        val favoriteRealmIds = mutableListOf<String>()
        for(favorite in schedules) {
            favoriteRealmIds.add(favorite.title)
        }

        // lookup all entities referenced by the favorites
        val entities = realm.where(realmEntityClass)
                .`in`(uuidFieldName, favoriteRealmIds.toTypedArray())
                .findAll()

        // Each favorite is paired with the entity whose uuidFieldName equals its id. Favorites
        // without such an entity are left out.
        val sortedFavorites = schedules.sortedBy { it.title }

        // pair each favorite with the entity it refers to
        return sortedFavorites.mapNotNull { favorite ->
            entities.where()
                    .equalTo(uuidFieldName, favorite.title)
                    .findFirst()?.let { favorite to it }
        }.toMap()
    }

    /**
     * Maps wire kinds to local types, with the four category kinds collapsing into CATEGORY.
     * UNKNOWN or null gives null, which updateFavorites logs as an unknown kind.
     */
    private fun toUserContentType(userContentKind: FavoriteKind?): UserContentType? {
        return when(userContentKind) {
            FavoriteKind.EXHIBITOR -> UserContentType.EXHIBITOR
            FavoriteKind.PRODUCT -> UserContentType.PRODUCT
            FavoriteKind.TRADEMARK -> UserContentType.TRADEMARK
            FavoriteKind.EVENT_DATE -> UserContentType.EVENT_DATE
            FavoriteKind.JOB_OFFER -> UserContentType.JOB_OFFER
            FavoriteKind.PROMOTION -> UserContentType.PROMOTION
            FavoriteKind.NEWS -> UserContentType.NEWS_ITEM
            FavoriteKind.EXHIBITOR_CATEGORY -> UserContentType.CATEGORY
            FavoriteKind.PRODUCT_CATEGORY -> UserContentType.CATEGORY
            FavoriteKind.JOB_OFFER_CATEGORY -> UserContentType.CATEGORY
            FavoriteKind.NEWS_CATEGORY -> UserContentType.CATEGORY
            FavoriteKind.PERSON -> UserContentType.PERSON
            FavoriteKind.MATCH_PERSON -> UserContentType.SERIES_OF_TOPICS_USER
            else -> null
        }
    }

    /**
     * Runs from the main-looper callback posted by scheduleSyncDelayed and hands the sync to a
     * coroutine launched on AppHolder.logger, so the handler callback returns at once.
     */
    private fun runScheduledSync() {

        AppHolder.logger.launch {
            performSync()
        }
    }

    /**
     * Like the other persist helpers below, this switches to the main dispatcher and suspends
     * until the write is done, so updateFavorites stores its items one after another in list
     * order.
     */
    private suspend fun insertFavorite(realm: Realm, userRealm: Realm, timestamp: Long, favorite: FavoriteEntry, userContentKind: FavoriteKind, userContentType: UserContentType) = withContext(Dispatchers.Main) {
        PersistFavoriteCoroutine(timestamp,favorite,userContentType,realm,this@FavoriteManager,userContentKind,userRealm)(this)
    }

    private suspend fun insertNote(userRealm: Realm, note: FavoriteEntry, userContentType: UserContentType, timestamp: Long) = withContext(Dispatchers.Main) {
        PersistNoteCoroutine(note,userRealm,userContentType,timestamp)(this)
    }

    private suspend fun insertRating(userRealm: Realm, rating: UserClassificationRating, timestamp: Long) = withContext(Dispatchers.Main) {
        PersistRatingCoroutine(rating,userRealm,timestamp)(this)
    }

    private suspend fun insertTags(userRealm: Realm, feUser: String, tags: List<String>, timestamp: Long) = withContext(Dispatchers.Main) {
        PersistTagsCoroutine(userRealm,feUser,timestamp,tags)(this)
    }

    private suspend fun processSyncError(e: Throwable) = withContext(Dispatchers.Main) {
        OnFailureCoroutine(e,this@FavoriteManager)(this)
    }

    /**
     * Both outcomes of the request are handled on the main dispatcher. performSync routes any
     * exception to processSyncError, including one thrown while handling a response.
     */
    private suspend fun processSyncResponse(response: Response<SyncResponse>) = withContext(Dispatchers.Main) {
        OnResponseCoroutine(response,this@FavoriteManager)(this)
    }

    /**
     * Applies lists received from the server in a fixed order: favorites, notes, ratings, then
     * tags grouped per user. It posts a marker event after each non-empty list and finally
     * refreshes the rating repository. Every parsed timestamp is shifted by timeShift, so a parsed
     * 1000 ms with timeShift 250 is stored as 1250. Nothing is applied when there is no current
     * activity or either realm.
     */
    internal suspend fun updateFavorites(favorites: List<FavoriteEntry>, notes: List<FavoriteEntry>, ratings: List<UserClassificationRating>, tags: List<UserClassificationTag>, timeShift: Long) {

        val activity = contextProvider.currentActivity ?: return
        val realm = activity.realm ?: return
        val userRealm = activity.secondaryRealm ?: return

        val deferreds = mutableListOf<Job>()

        for(favorite in favorites) {

            // Both the kind and its local type must resolve. "unknown" resolves to a kind but not
            // to a type, so such entries are skipped.
            val userContentKind = FavoriteKind.findByKindString(favorite.kind)
            val userContentType: UserContentType? = toUserContentType(userContentKind)

            if (userContentType == null || userContentKind == null) {
                Log.e(TAG, "unknown favorite kind: ${favorite.kind}")
                continue
            }
            val timestamp = parseTimestamp(favorite.lastModified)
            if (timestamp < 0) {
                Log.e(TAG, "wrong format for last modified time of entity ${favorite.id}: ${favorite.lastModified}")
                continue
            }
            insertFavorite(realm, userRealm, timestamp + timeShift, favorite, userContentKind, userContentType)
        }

        // The event fires whenever the list is non-empty, even if every item in it was skipped.
        if (favorites.isNotEmpty()) {
            EventBus.getDefault().post(MarkerN())
        }

        for(note in notes) {

            val userContentType = toUserContentType(FavoriteKind.findByKindString(note.kind)) // determine type

            if (userContentType == null) {
                Log.e(TAG, "unknown favorite kind: ${note.kind}")
                continue
            }

            val timestamp = parseTimestamp(note.lastModified)
            if (timestamp < 0) {
                Log.e(TAG, "wrong format for last modified time of entity ${note.id}: ${note.lastModified}")
                continue
            }
            insertNote(userRealm, note, userContentType, timestamp + timeShift)

            // This is an exact, case-sensitive match against "sotuser", unlike findByKindString.
            // For such notes, a missing local MatchRecord triggers a lookup launched on
            // AppHolder.logger, and its Job is kept in deferreds.
            if (note.kind == FavoriteKind.MATCH_PERSON.stringRep) {
                val sotUserId = note.id ?: continue

                val existing = findSotUser(realm, sotUserId)
                if (existing == null) {
                    deferreds.add(AppHolder.logger.launch { UpdateFavoritesCoroutine(sotUserId)(this) })
                }
            }
        }

        if (notes.isNotEmpty()) {
            EventBus.getDefault().post(MarkerNotes())
        }

        for (rating in ratings) {

            val timestamp = parseTimestamp(rating.lastModified)
            if (timestamp < 0) {
                Log.e(TAG, "wrong format for last modified time of entity ${rating.feUser}: ${rating.lastModified}")
                continue
            }
            insertRating(userRealm, rating, timestamp + timeShift)
        }
        if (ratings.isNotEmpty()) {
            EventBus.getDefault().post(MarkerRatings())
        }

        // Tags are grouped by feUser, so each user's whole set is written in one call with one
        // timestamp.
        val byFeUser = mutableMapOf<String, MutableList<UserClassificationTag>>()
        for (tag in tags) {
            val list = byFeUser.getOrPut(tag.feUser, { mutableListOf() })
            list.add(tag)
        }
        // For each user, the timestamp is the first parseable one among their tags. For example,
        // lastModified values [bad, t2, t3] give t2, and all three tag ids are still written. A
        // user whose tags all fail to parse is skipped.
        for ((feUser, feUserTags) in byFeUser) {

            // first valid timestamp of this user's tags, invalid ones are logged
            val timestamp = feUserTags
                    .map { parseTimestamp(it.lastModified) }
                    .filter {
                        if (it < 0) {
                            Log.e(TAG, "wrong format for last modified time of entity $feUser: $it")
                            false
                        } else {
                            true
                        }
                    }
                    .firstOrNull() ?: continue

            val tagOptionIds = feUserTags.map { it.tagOptionId }
            insertTags(userRealm, feUser, tagOptionIds, timestamp + timeShift)
        }

        // The refresh runs after all the writes above. The join that follows makes this call
        // return only after the MatchRecord lookups launched for notes have ended.
        leadRatingRepository.refresh()
        deferreds.joinAll() // wait for the launched lookups to finish
    }

    /**
     * Builds and sends one sync request on the IO dispatcher. The flag is cleared first, so a
     * scheduleSyncDelayed call made during this run can queue the next sync. lastSyncTime records
     * the attempt even when the run stops for lack of a profile id or device token.
     */
    internal suspend fun performSync() = withContext(Dispatchers.IO) {

        syncScheduled = false
        lastSyncTime = System.currentTimeMillis()
        val profile = userProfileHelper.getProfile()
        val feUser = profile?.id ?: return@withContext
        val device = KeystoreHelper.get("jwt_app_device") ?: return@withContext
        // On first run this is 0, so every change stamped after the epoch is sent; the same value
        // also goes out as lastSyncTime.
        val lastFavSyncTimestamp = AppUtils.getPreferences().getLong("lastFavSyncTimestamp", 0)

        val requestBody = SyncRequest()

        // These are fresh instances from the providers, opened on this IO thread and closed by use
        // once the four lists are built.
        defaultRealmProvider.get().use { realm ->

            userConentRealmProvider.get().use { userRealm ->
                requestBody.changedFavorites = collectFavoriteLists(realm, userRealm, lastFavSyncTimestamp)
                requestBody.changedNotes = collectNotes(realm, userRealm, lastFavSyncTimestamp)
                requestBody.changedStarRatings = collectRatings(realm, userRealm, lastFavSyncTimestamp)
                requestBody.changedTags = collectTags(realm, userRealm, lastFavSyncTimestamp)
            }
        }

        requestBody.currentTime = formatTimestamp(System.currentTimeMillis())
        requestBody.lastSyncTime = formatTimestamp(lastFavSyncTimestamp)
        // The stored password is sent only in login mode USERNAME_AND_REMEMBER_PASSWORD; in every
        // other mode the field is null.
        requestBody.password = if (settings.loginMode ==
                AppSettings.LoginMode.USERNAME_AND_REMEMBER_PASSWORD)
            KeystoreHelper.get("login_password") // include password if the user wants us to remember it
        else null

        // The service is built anew for each sync, from the injected builder and the base URL the
        // provider gives at that moment.
        val callee = retrofitBuilder.baseUrl(restResourceUrlProvider.get()).build().create<FavoriteSyncResource>(FavoriteSyncResource::class.java)

        try {
            val response = callee.syncFavorites(device, feUser, requestBody)
            processSyncResponse(response)
        } catch (err: Exception) {
            processSyncError(err)
        }
    }

    /**
     * CsvExporter callback for exportFavoritesCsv: shares the written file with a localized
     * message and tracking parameters for the favorites tabs.
     */
    override fun onSuccess(file: File) {
        val message = AppUtils.resString2(StringIds.E4)

        val params = TrackingParams(
                AnalyticsTracker.PageKind.FAVORITES_TABS.toString()
                , AnalyticsTracker.ScreenType.TABS.toString()
                , AnalyticsTracker.ContentType.FAVORITES.toString()
                , null
                , null
                , AnalyticsTracker.SelectSource.SHARE_FAVORITES_CSV.toString()
        )

        shareManager.shareFile(file, message, "Share File", params)
    }

    override fun onError(error: Exception?) {
    }

    /**
     * Registers this manager as listener before starting the export, so onSuccess receives the
     * file. rows is null when there is no current activity or realm.
     */
    fun exportFavoritesCsv() {
        val rows = buildCsvRows()
        csvFileCreator.setListener(this)
        csvFileCreator.setRows(rows)
        csvFileCreator.startExport("favoritesAndNotes.csv")
    }

    /**
     * Returns the titles of the exhibitor favorites in the current activity's user realm, copied
     * into a HashSet; the set is empty when there is no activity or realm.
     */
    fun getExhibitorIds(): Set<String> {
        val realm: Realm = contextProvider.currentActivity?.secondaryRealm ?: return emptySet()
        return HashSet(RealmUtils.findFavoriteNamesArray(realm, UserContentType.EXHIBITOR).toList())
    }

    /**
     * Sets the deleted flag on each exhibitor favorite using one shared timestamp, creating any
     * entries that do not exist yet. Each id is written in its own transaction, and no sync is
     * scheduled here.
     */
    fun markExhibitorsDeleted(exhibitorIds: Set<String>, deleted: Boolean) {
        val realm = contextProvider.currentActivity?.secondaryRealm ?: return

        val timestamp = System.currentTimeMillis()

        val userContentType = UserContentType.EXHIBITOR
        for (favorite in exhibitorIds) {
            saveFavoriteStatus(realm, timestamp, favorite, deleted, userContentType)
        }
    }

    /**
     * Wraps updateRealmFavorite in a user-realm transaction. The marker's second argument is the
     * deleted flag that collectFavorites later sends.
     */
    private fun saveFavoriteStatus(userRealm: Realm, timestamp: Long, favoriteId: String, deleted: Boolean, userContentType: UserContentType) {

        val marker = SyncMarker(timestamp, deleted)

        userRealm.executeTransaction( Realm.Transaction { realm ->
            updateRealmFavorite(favoriteId, userContentType, marker, realm)
        })
    }

    /**
     * Uses the default 5-second delay of scheduleSyncDelayed.
     */
    fun scheduleSync() {
        scheduleSyncDelayed() // use default value
    }

    /** The names list cells call after toggling a favorite: the same as scheduleSync. */
    fun requestSync() = scheduleSync()

    /**
     * Same effect as scheduleSync and requestSync.
     */
    fun invalidate() = scheduleSync()

    /** Syncs now and waits for it (the update's reset, off the main thread). */
    fun runSync() = kotlinx.coroutines.runBlocking { performSync() }

    /**
     * Removes every favorite of the user: each one is marked as removed at this moment, so the next
     * sync reports the removals to the server, and listeners reload their favorites.
     */
    fun deleteAll() {
        // One timestamp is shared by every entry. Only ScheduleEntry rows whose isPending is set
        // get a new marker, and that filter runs in memory over all rows of the user realm.
        val now = Date().time
        userConentRealmProvider.get().use { userRealm ->
            userRealm.executeTransaction { realm ->
                realm.where(ScheduleEntry::class.java).findAll()
                    .filter { it.isPending }
                    .forEach { it.setTrigger(SyncMarker(now, true)) }
            }
        }
        // Listeners are notified after the transaction has committed, and the scheduled sync then
        // sends the removals.
        EventBus.getDefault().post(FavoritesChangedEvent())
        scheduleSync()
    }

    /**
     * Debounced sync trigger. Without a login, or with sharing disabled, it posts MarkerO and
     * schedules nothing. While a sync is already pending, further calls are ignored. Otherwise it
     * posts a sticky SyncRunningEvent and runs the sync after delaySeconds on the main looper, so
     * 5 gives 5000 ms.
     */
    fun scheduleSyncDelayed(delaySeconds: Int = 5) {

        if (!BackendHelper.isLoggedIn() || !settings.isAllowSharing) {
            EventBus.getDefault().post(MarkerO())
            return
        }
        if (syncScheduled) {
            Log.d(TAG, "favorite sync already scheduled")
            return
        }
        syncScheduled = true

        EventBus.getDefault().postSticky(SyncRunningEvent())

        Log.d(TAG, "favorite sync scheduled")

        Handler(Looper.getMainLooper()).postDelayed({ runScheduledSync() }, (delaySeconds * 1000).toLong())
    }

    /**
     * True from scheduling until performSync starts; it keeps scheduleSyncDelayed from queuing a
     * second sync.
     */
    private var syncScheduled = false
    // time when we last attempted to sync, this is midnight 1970-01-01 upon start
    internal var lastSyncTime = 0L
}
