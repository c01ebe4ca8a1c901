package notification.repository

import android.util.Log
import app.api2.ApiGateway
import com.fasterxml.jackson.databind.ObjectMapper
import app.runtime.DynamicConfigProvider
import de.elmenex.messeapp.core.data.appsync.notification.model.GetNotifications
import de.elmenex.messeapp.core.data.appsync.notification.model.ModelNotificationFilterInput
import de.elmenex.messeapp.core.data.appsync.notification.model.ModelNotificationTypeInput
import de.elmenex.messeapp.core.data.appsync.notification.model.NotificationContentTypeLocal
import de.elmenex.messeapp.core.data.appsync.notification.model.NotificationContentTypePlainText
import de.elmenex.messeapp.core.data.appsync.notification.model.UpdateNotification
import de.elmenex.messeapp.core.data.appsync.notification.model.UpdateNotificationInput
import de.elmenex.messeapp.core.domain.appsync.model.SortDirection
import de.elmenex.messeapp.core.domain.appsync.notification.model.Notification
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDomainDto
import de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import de.elmenex.messeapp.core.legacy.tools.ActionType
import notification2.NotificationRepository
import app.extensions.copyListFromRealm
import app.extensions.observeRealmListResults
import app.data.EntityFlag
import app.graphql.GraphQlQueries
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.notification3.LocalNotification
import app.notification3.LocalNotificationRepository
import app.notification3.NotificationReadState
import app.notification3.NotificationTemplate
import app.mapping2.toAmplifyType
import app.mapping2.toDomain
import app.mapping2.RealmEntityLinker
import solrarix.mapper.safeApiCall
import notification.LocalNotificationDomainDto
import app.backend.UserProfileRepository
import io.realm.kotlin.oneOf
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.geofence.transform
import app.res.AppSettings
import app.notification.usecase.GeoFencingChecker
import java.util.Date
import java.util.Locale

/**
 * This class manages notification records, fetching them from the remote API
 * and providing reactive access to local notifications stored in Realm.
 *
 * ### Core Responsibilities:
 * - **Local Storage & Deletion:** Saves local notifications in Realm and removes those replaced by backend entries.
 * - **State Synchronization:** Updates of read/unread status and reporting to the API.
 * - **Data Retrieval:** Paginated fetching from AppSync, with filtering by the auto-mode date for system notifications.
 * - **Model Mapping:** Conversion between API models, Realm objects, and domain DTOs.
 */
class NotificationRepositoryImpl @Inject constructor(
    private val appSyncApi: ApiGateway,
    private val realmProvider: Provider<Realm>,
    private val notificationDomainToDataMapper: RealmEntityLinker,
    private val userProfileHelper: UserProfileRepository,
    private val appSettings: AppSettings,
    private val configProvider: DynamicConfigProvider,
    private val showPersonalNotificationTab: GeoFencingChecker,
) : NotificationRepository {


    companion object {
        private const val AUTO_PUSH_LIMIT = 20
        private const val LISTING_LIMIT = 100
    }

    private fun mapToDomainDtos(
        notificationsWithContent: List<Pair<Notification, NotificationContentTypeLocal>>,
    ): List<NotificationDomainDto> {
        // Items whose content has no text are left out of the result.
        return notificationsWithContent.mapNotNull { (notification, content) ->
            val text = content.text ?: return@mapNotNull null
            val readState = if (notification.read) NotificationReadState.READ else NotificationReadState.UNREAD
            // The notification's own action type wins unless it is NONE. In that case the
            // content's entity type supplies it.
            val actionType = ActionType.fromValue(notification.actionType)
                .takeIf { it != ActionType.NONE }
                ?: content.entityType?.actionType
            NotificationDomainDto(
                id = notification.id,
                type = NotificationType.LOCAL,
                text = text,
                timestamp = notification.createdAt,
                actionType = actionType,
                actionParam = notification.actionParam ?: content.entityId,
                readStatus = readState,
            )
        }
    }

    private fun mapToRealmNotifications(
        realm: Realm,
        notificationsWithContent: List<Pair<Notification, NotificationContentTypeLocal>>,
        markUnreadAsSeen: Boolean
    ): List<LocalNotification> {
        // Templates are looked up by the content's template ID. A missing template leaves the
        // notification's template null. If two templates share an ID, the last one wins.
        val templates = realm.where(NotificationTemplate::class.java)
            .oneOf("realmId", notificationsWithContent.mapNotNull { (_, content) -> content.templateId }.toTypedArray())
            .findAll()
            .copyListFromRealm()
            .associateBy { it.id }

        return notificationsWithContent.mapNotNull { (notification, content) ->
            val text = content.text ?: return@mapNotNull null
            LocalNotification().apply {
                realmId = notification.id
                notificationText = text
                timestamp = notification.createdAt.time
                // Read on the backend gives READ. Otherwise the item is SEEN when markUnreadAsSeen
                // is set, else UNREAD.
                statusType = (
                    if (notification.read) {
                        NotificationReadState.READ
                    } else if(markUnreadAsSeen) NotificationReadState.SEEN else  NotificationReadState.UNREAD
                )
                // Stored notifications are never pinned, so updateNotificationReadStatus still
                // syncs their read state.
                isPinned = false
                categoryType = content.entityType?.actionType
                detail = content.entityId
                template = templates[content.templateId]
            }
        }
    }

    private fun sortByTimestampDescending(query: RealmQuery<LocalNotification>) {
        query.sort("timestamp",
            Sort.DESCENDING
        )
    }

    /**
     * Returns the IDs from the given list whose local rows are marked READ.
     */
    private fun findReadIds(realm: Realm, ids: List<String>): List<String> {
        return realm.where(LocalNotification::class.java)
            .oneOf("realmId", ids.toTypedArray())
            .equalTo("status", "READ")
            .findAll()
            .map { it.id }
    }

    /**
     * Reports to the API the read status of notifications that are unread in the backend
     * but already marked as read in the given Realm instance.
     *
     * This method identifies unread items, looks up which of them are marked "READ" in Realm
     * (by client ID, resolved to the backend ID, and by backend ID) and issues an individual
     * update request to the API for each of them.
     *
     * @param realm The Realm instance used for querying local notification records.
     * @param notificationsWithContent A list of notifications paired with their content.
     * @param clientIdToBackendIdMap A map used to resolve client IDs to backend IDs.
     * @return The list of notifications, with those marked as read locally set to read.
     */
    private suspend fun reportPendingReadStatus(
        realm: Realm,
        notificationsWithContent: List<Pair<Notification, NotificationContentTypeLocal>>,
        clientIdToBackendIdMap: Map<String, String>
    ): List<Pair<Notification, NotificationContentTypeLocal>> {
        // Each unread item gives a (clientId, backendId) pair. The client ID may be null, and the
        // backend ID never is.
        val unreadInPage = notificationsWithContent
            .filter { (note, _) -> !note.read }
            .map { (note, content) -> content.clientId to note.id }

        // Both lists have one entry per unread item. Null client IDs are removed only when the
        // lookup runs.
        val (unreadClientIds, unreadBackendIds) = unreadInPage.unzip()

        // Resolve client IDs that are read in Realm to their backend IDs
        val resolvedFromLocal = findReadIds(realm, unreadClientIds.filterNotNull())
            .mapNotNull { clientIdToBackendIdMap[it] }

        // Rows read locally can be stored under either ID, so both lookups are combined. Every
        // entry is a backend ID.
        val alreadyReadBackendIds = resolvedFromLocal + findReadIds(realm, unreadBackendIds)

        Log.i("NotificationRepository", "Found ${unreadBackendIds.size} ids for unread notifications. ${alreadyReadBackendIds.size} of which are marked as read in the client.")

        // Send updates for IDs marked as read locally
        alreadyReadBackendIds.forEach { notificationId ->
            when (safeApiCall { updateNotificationReadStatus(notificationId, NotificationReadState.READ) }) {
                is Result.Failure -> Log.e("NotificationRepository", "Sending read status failed (notificationId: $notificationId)")
                is Result.Success -> Log.i("NotificationRepository", "Read status successfully synced (notificationId: $notificationId)")
            }
        }

        // Items reported as read are marked read in the returned list, so the stored rows and the
        // returned DTOs agree.
        return notificationsWithContent.map { (note, content) ->
            if (note.id in alreadyReadBackendIds) note.copy(read = true) to content else note to content
        }
    }

    private fun persistNotifications(realm: Realm, notifications: List<LocalNotification>) {
        LocalNotificationRepository.builder()
            .withFlag(EntityFlag.LOCAL_NOTIFICATION_CONFIG)
            .withRealm(realm)
            .build()
            .saveAll(notifications)
    }

    /**
     * Replaces stale notifications found during pagination; called inside a Realm transaction.
     *
     * This method performs two operations:
     * 1. Persists the fresh notifications received from the API to the local Realm database.
     * 2. Deletes the given stale local notifications.
     *
     * @param realm The Realm instance to save the notifications in.
     * @param replacements The list of [LocalNotification] objects built from the backend data.
     * @param staleNotifications The [LocalNotification] objects currently in Realm that should be removed.
     */
    private fun deleteStaleNotifications(
        realm: Realm,
        replacements: List<LocalNotification>,
        staleNotifications: RealmResults<LocalNotification>
    ) {
        // The replacements are saved before the stale rows are deleted. This runs inside the
        // caller's transaction.
        persistNotifications(realm, replacements)
        staleNotifications.deleteAllFromRealm()
    }

    private fun LocalNotification.toDomainDtoFromRealm() = NotificationDomainDto(
        id = realmId,
        type = NotificationType.LOCAL,
        text = notificationText,
        timestamp = Date(timestamp),
        actionType = categoryType,
        actionParam = detail,
        readStatus = statusType,
    )

    override suspend fun updateNotificationReadStatus(
        id: String,
        readStatus: NotificationReadState
    ): Result<ErrorDescriptor, Unit> {
        // The Realm is closed by use. When no record has this id, nothing is written and true is
        // returned, so no API call follows.
        val alreadyDone = realmProvider.get().use { realm ->
            val notification =
                realm.where(LocalNotification::class.java).equalTo("realmId", id)
                    .findFirst() ?: return@use true
            // A managed Realm object can only be changed inside a transaction.
            realm.executeTransaction { notification.statusType = readStatus }

            notification.isPinned
        }

        // A missing local record or a pinned one counts as already handled, and SEEN stays local,
        // so the API is called only for an existing, unpinned record with READ or UNREAD. The
        // mutation sends read = true for READ and read = false for UNREAD.
        if (alreadyDone || readStatus == NotificationReadState.SEEN) {
            return success(Unit)
        }

        return safeApiCall {
            withContext(Dispatchers.IO) {
                appSyncApi.mutate(
                    UpdateNotification::class,
                    GraphQlQueries.updateNotificationMutation,
                    mapOf("input" to UpdateNotificationInput(id = id, read = readStatus == NotificationReadState.READ)),
                ).updateNotification
            }
        }
    }

    override fun observeLocalNotifications(): Flow<List<NotificationDomainDto>> {
        val realm = realmProvider.get()

        // Newest first, by notification timestamp.
        return realm.observeRealmListResults(LocalNotification::class.java) {
            sortByTimestampDescending(it)
        }.map { it.map { item -> item.toDomainDtoFromRealm() } }
    }

    override suspend fun fetchSystemNotifications(nextToken: String?): Result<ErrorDescriptor, PaginatedResult<NotificationDomainDto>> {
        return safeApiCall {
            // No type is passed, so the server applies no type filter.
            val result = fetchNotifications(appSettings.subtitleText, limit = LISTING_LIMIT, nextToken = nextToken)
            val language = Locale.getDefault().language
            val autoModeDate = configProvider.getDynamicConfig().announcementNotificationMinDate


            // The page keeps only items created after the auto-mode date. As soon as an older item
            // is found, the next token is cleared, so a caller holding this result stops paging.
            var nextTokenInner = result.nextToken
            val dtos = result.items.let { notifications ->
                if (autoModeDate != null) {
                    notifications.filter {
                        val isNew = it.createdAt.after(autoModeDate)
                        if (!isNew) {
                            nextTokenInner = null
                        }
                        isNew
                    }
                } else {
                    notifications
                }
            }.mapNotNull { notification ->
                val content = ObjectMapper()
                    .readValue(notification.content, NotificationContentTypePlainText::class.java)
                // Text falls back from the device language's localized text to the plain text. For
                // example, with language "de", textsLocalized["de"] is used when present. An item
                // with neither is dropped.
                val text = content.textsLocalized?.get(language) ?: content.text ?: return@mapNotNull null

                NotificationDomainDto(
                    id = notification.id,
                    type = NotificationType.PLAIN_TEXT,
                    text = text,
                    timestamp = notification.createdAt,
                    actionType = ActionType.fromValue(notification.actionType),
                    actionParam = notification.actionParam,
                )
            }
            PaginatedResult(items = dtos, nextToken = nextTokenInner)
        }
    }

    /**
     * Loads a page of local notifications, reports pending read statuses, stores the page in Realm
     * (marking unread ones as seen if [markUnreadAsSeen] is set) and returns it as domain DTOs.
     */
    override suspend fun fetchLocalNotifications(
        nextToken: String?,
        markUnreadAsSeen: Boolean
    ): Result<ErrorDescriptor, PaginatedResult<NotificationDomainDto>> {
        // Without a profile ID the request fails before any API call.
        val userId = userProfileHelper.getProfile()?.id ?: return failure(ErrorDescriptor.ErrorMessage("UserProfile id missing."))

        return safeApiCall {
            // AUTO_PUSH_LIMIT is passed as the minimum page size, and LISTING_LIMIT as the
            // requested page size.
            fetchNotifications(
                type = NotificationType.LOCAL,
                userId = userId,
                limit = LISTING_LIMIT,
                nextToken = nextToken,
                minLimit = AUTO_PUSH_LIMIT
            )
        }.transform { result ->
            val notificationsWithContent = result.items.map { notification ->
                notification to ObjectMapper()
                    .readValue(notification.content, NotificationContentTypeLocal::class.java)
            }

            realmProvider.get().use { realm ->
                val clientIdToBackendIdMap = notificationsWithContent
                    .mapNotNull { (note, content) ->
                        content.clientId?.let { it to note.id }
                    }
                    .toMap()

                // Pending read states are reported first, so the Realm rows built next already
                // carry READ for items read locally. Otherwise the save below would overwrite a
                // local READ with the backend's unread state.
                val updatedNotifications =
                    reportPendingReadStatus(realm, notificationsWithContent, clientIdToBackendIdMap)

                val targetLocalNotifications =
                    mapToRealmNotifications(realm, updatedNotifications, markUnreadAsSeen)

                // Fetch entities that must be deleted (stored under their client IDs)
                val staleNotifications = realm.where(LocalNotification::class.java)
                    .oneOf("realmId", clientIdToBackendIdMap.keys.toTypedArray())
                    .findAll()

                Log.i("NotificationRepository", "Page contains ${staleNotifications.size} notifications that need to be deleted from the local DB.")

                // Saving the replacements and deleting the stale rows happen in one transaction,
                // so observers never see both copies or neither.
                realm.executeTransaction { deleteStaleNotifications(
                    realm,
                    targetLocalNotifications,
                    staleNotifications
                ) }

                PaginatedResult(mapToDomainDtos(updatedNotifications), result.nextToken)
            }
        }
    }

    override fun observeUnreadNotificationCount(): Flow<Int> {
        // When the checker is inactive, a single 0 is emitted and Realm is not observed.
        return if (!showPersonalNotificationTab.isActive) {
            flow {
                emit(0)
            }
        } else {
            realmProvider.get()
                .observeRealmListResults(LocalNotification::class.java)
                .map { readNotifications -> readNotifications.count { it.statusType == NotificationReadState.UNREAD } }
        }
    }

    override suspend fun saveAsLocalNotifications(notifications: List<LocalNotificationDomainDto>): Result<ErrorDescriptor, Unit> = realmProvider.get().use { realm ->
        notificationDomainToDataMapper.load(notifications, realm).transform {
            // The save runs only when loading the DTOs succeeded. A failure is returned unchanged.
            persistNotifications(
                realm,
                it
            )
        }
    }

    override suspend fun fetchNotifications(
        userId: String,
        type: NotificationType?,
        limit: Int,
        nextToken: String?,
        minLimit: Int
    ): PaginatedResult<Notification> = withContext(Dispatchers.IO) {
        val variables = mutableMapOf<String, Any>(
            "userId" to userId,
            "limit" to limit,
            "sortDirection" to SortDirection.DESC
        )

        // Apply server-side filtering by type if provided
        type?.let {
            // The type filter is added only when a type is given. Otherwise all types are
            // returned.
            variables["filter"] = ModelNotificationFilterInput(
                type = ModelNotificationTypeInput(
                    eq = it.toAmplifyType()
                )
            )
        }

        val (items, nextToken) = appSyncApi.queryPaginated(
            GetNotifications::class,
            GraphQlQueries.notificationsQuery,
            variables,
            nextToken = nextToken,
            targetResultCount = minLimit,
        )

        PaginatedResult(items = items.map { it.toDomain() }, nextToken = nextToken)
    }

}
