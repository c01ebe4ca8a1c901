/*
 * Resolves a networking contact filter into users for the current account, drawing on user search,
 * connections, ratings, favorites, team memberships and calendar participations. The invoke
 * operator reads the current user id and dispatches on the quick or custom filter. Except for
 * cancellation and denied access, it turns every thrown exception into an error result. Searchable
 * cases return a repository paging session whose pages are enriched with a connection index built
 * in advance. List-based cases drain connections or ids, fetch users and ratings by id, attach
 * them, apply the text query locally and return one unpaged list. The class has no mutable fields,
 * so each call loads everything it needs afresh.
 */
package feature.networking.usecase

import app.backend.UserProfileRepository
import app.calendar2.CalendarParticipationFetcher
import app.catalog.CategoryType
import app.content.UserContentType
import app.contacts.ContactFilter
import app.contacts.ContactFilter.QuickFilterType
import app.result.AccessDeniedException
import app.result.AccessResult
import app.result.CatalogFlowRepository
import app.result.ChatConnection
import app.result.Contact
import app.result.ConnectionState
import app.result.ConnectionsSource
import app.result.DataResult
import app.result.ErrorException
import app.result.FeUserRatingService
import app.result.FetchPolicy
import app.result.LoginStateProvider
import app.result.PagingSession
import app.result.RatedUser
import app.result.ResultConverter
import app.result.fromCache
import app.result.fromNetwork
import app.result.PaginatedResult
import app.result.toDataResultError
import app.result.isFromCache
import app.result.getFirstSuccessOrError
import app.result.getListOrEmpty
import app.result.getOrThrow
import app.result.mapWithDefaults
import app.result.matchesQuery
import app.result.withConnection
import app.userdata.ContentTypeSource
import app.userdata.TeamMembershipService
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * The only values shared between the helpers of one call are the current user id and the optional
 * organization id, both passed down explicitly.
 */
class GetNetworkingFeUsers @Inject constructor(
    private val authGate: LoginStateProvider,
    private val feUserService: CatalogFlowRepository,
    private val feUserRatingService: FeUserRatingService,
    private val feUserConnectionService: ConnectionsSource,
    private val favoriteService: ContentTypeSource,
    private val teamMembershipService: TeamMembershipService,
    private val getCalendarEntryParticipationItems: CalendarParticipationFetcher,
    private val userProfileHelper: UserProfileRepository,
) {
    /**
     * There are three outcomes: a session that loads further pages on demand, a complete list
     * assembled in memory, or an error carrying a DataResult.Error. A case with nothing to search,
     * such as a profile without a country, is an unpaged empty list, not an error.
     */
    sealed interface SearchResult {
        data class SearchResultPaged(
            val session: PagingSession<Contact>,
        ) : SearchResult

        data class SearchResultUnpaged(
            val items: List<Contact>,
        ) : SearchResult

        data class SearchResultError(
            val error: DataResult.Error,
        ) : SearchResult
    }

    /**
     * Every SearchResult is wrapped in AccessResult.granted, error results included. The
     * organization id matters only for the contacts quick filter and for the my-contacts part of a
     * custom filter.
     */
    suspend operator fun invoke(
        feUserFilter: ContactFilter,
        searchQuery: String?,
        organizationId: String?,
    ): AccessResult<SearchResult> =
        try {
            // If getOrThrow throws here, no loading starts, and the exception is handled by the
            // catch blocks below.
            val currentUserId = authGate.getUserId().getOrThrow()
            AccessResult.granted(
                when (feUserFilter) {
                    is ContactFilter.CustomFilter -> {
                        getUsersByCustomFilters(feUserFilter, searchQuery, currentUserId, organizationId)
                    }

                    is ContactFilter.QuickFilter -> {
                        // RECOMMENDED, REQUESTS, CONTACTS and FAVORITES are built as complete
                        // lists. ALL, MY_COUNTRY and MY_LANGUAGES return paged sessions.
                        when (feUserFilter.type) {
                            QuickFilterType.ALL -> {
                                getAllUsers(searchQuery, currentUserId)
                            }

                            QuickFilterType.RECOMMENDED -> {
                                getRecommendedUsers(searchQuery, currentUserId)
                            }

                            QuickFilterType.REQUESTS -> {
                                getRequestedUsers(searchQuery, currentUserId)
                            }

                            QuickFilterType.CONTACTS -> {
                                getContacts(searchQuery, currentUserId, organizationId)
                            }

                            QuickFilterType.FAVORITES -> {
                                // Favorite ids are loaded before the call so getFavorites receives
                                // them as an argument. An empty id list short-circuits to an empty
                                // result in loadFavoriteUsers.
                                getFavorites(searchQuery, currentUserId, loadFavoriteUserIds())
                            }

                            QuickFilterType.MY_COUNTRY -> {
                                getMyCountry(searchQuery, currentUserId)
                            }

                            QuickFilterType.MY_LANGUAGES -> {
                                getMyLanguages(searchQuery, currentUserId)
                            }
                        }
                    }
                },
            )
        } catch (exception: CancellationException) {
            // Cancellation must be rethrown before the generic Exception branch. Otherwise a
            // cancelled coroutine would be turned into a SearchResult.SearchResultError and keep running.
            throw exception
        } catch (exception: AccessDeniedException) {
            // A denied access is returned as its own AccessResult, not wrapped as a successful
            // SearchResult.SearchResultError.
            exception.denied
        } catch (exception: ErrorException) {
            // An ErrorException already carries a DataResult.Error, which is passed through
            // unchanged. Any other exception below is converted with toDataResultError.
            AccessResult.granted(SearchResult.SearchResultError(exception.error))
        } catch (exception: Exception) {
            AccessResult.granted(SearchResult.SearchResultError(exception.toDataResultError()))
        }

    /**
     * A non-blank query goes to observeSearch with no category, country or language filter. A null
     * or blank query lists everyone through observeAll. Ratings are not fetched here, so each user
     * keeps the rating already on its record.
     */
    private suspend fun getAllUsers(
        searchQuery: String?,
        currentUserId: String,
    ): SearchResult {
        val baseSession = if (!searchQuery.isNullOrBlank()) {
            feUserService.observeSearch(
                searchParam = searchQuery,
                categoryFilters = null,
                countryCodes = null,
                languages = null,
                fetchPolicy = FetchPolicy.PREFER_NETWORK,
            )
        } else {
            feUserService.observeAll(
                fetchPolicy = FetchPolicy.PREFER_NETWORK,
            )
        }
        // Connections of every status are drained before the session is returned, so a failure
        // here throws instead of yielding a session. The map is captured by the returned session,
        // so later pages show connection states as loaded at this point.
        val connections = loadSessionByStatus(null, FetchPolicy.PREFER_NETWORK).getOrThrow()
        val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)
        return withConnections(baseSession, connectionsByUserId).toPagedResult()
    }

    /**
     * Contacts come back as one complete list, with the query applied locally rather than by the
     * search service.
     */
    private suspend fun getContacts(
        searchQuery: String?,
        currentUserId: String,
        organizationId: String?,
    ): SearchResult =
        loadContactsUsers(searchQuery, currentUserId, organizationId).toUiState()

    private suspend fun getFavorites(
        searchQuery: String?,
        currentUserId: String,
        favoritePersonIds: List<String>,
    ): SearchResult =
        loadFavoriteUsers(searchQuery, currentUserId, favoritePersonIds).toUiState()

    /**
     * Drains all CONNECTED connections, reduces them to contact user ids, and loads those users
     * using the FetchPolicy paired with the connections. Their ratings are then loaded by id.
     * Output order follows the id list, and ids with no returned user record are dropped. Each
     * user gets the rating with the matching targetFeUserId; when there are several, associateBy
     * keeps the last. Each user also gets the first connection found for it. The search query is
     * applied only after enrichment.
     */
    private suspend fun loadContactsUsers(
        searchQuery: String?,
        currentUserId: String,
        organizationId: String?,
    ): DataResult<List<Contact>> {
        val converter = ResultConverter()
        val (connections, connectionPolicy) = converter.wrapWithPolicy(
            loadConnectedSession(organizationId, FetchPolicy.PREFER_NETWORK),
        )
        val userIds = connections.toContactUserIds(currentUserId, organizationId)
        val users = converter.unwrap(loadUsersByIds(userIds, connectionPolicy))

        val ratingsByUserId = converter.unwrap(loadRatingsForUsers(userIds)).associateBy { it.targetFeUserId }
        val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)

        return userIds.mapNotNull { users[it] }
            .map { user ->
                user.withConnection(
                    rating = ratingsByUserId[user.id]?.rating,
                    connection = connectionsByUserId[user.id],
                )
            }
            .filter { user -> user.matchesQuery(searchQuery) }
            .let(converter::toResult)
    }

    /**
     * Runs the same pipeline as loadContactsUsers, but over REQUESTED connections and without
     * organization scoping. Connections where the current user is neither endpoint yield no id,
     * and distinct keeps a user who appears in several requests only once.
     */
    private suspend fun loadRequestedUsers(searchQuery: String?, currentUserId: String): DataResult<List<Contact>> {
        val converter = ResultConverter()
        val (connections, connectionPolicy) = converter.wrapWithPolicy(
            loadSessionByStatus(ConnectionState.REQUESTED, FetchPolicy.PREFER_NETWORK),
        )
        val userIds = connections.mapNotNull { it.getOtherUserId(currentUserId) }.distinct()
        val users = converter.unwrap(loadUsersByIds(userIds, connectionPolicy))
        val ratingsByUserId = converter.unwrap(loadRatingsForUsers(userIds)).associateBy { it.targetFeUserId }
        val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)

        return userIds.mapNotNull { users[it] }
            .map { user ->
                user.withConnection(
                    rating = ratingsByUserId[user.id]?.rating,
                    connection = connectionsByUserId[user.id],
                )
            }
            .filter { it.matchesQuery(searchQuery) }
            .let(converter::toResult)
    }

    /**
     * Searches only for the single country code from the current user's profile, combined with the
     * optional text query. A missing profile or a null or blank country code returns an empty
     * unpaged list without calling the search or connection services.
     */
    @Suppress("UseIfInsteadOfWhen")
    private suspend fun getMyCountry(
        searchQuery: String?,
        currentUserId: String,
    ): SearchResult {
        val userProfile = userProfileHelper.getProfile()
        val countryCode = userProfile?.countryCode
        return when {
            countryCode.isNullOrBlank() -> SearchResult.SearchResultUnpaged(emptyList())
            else -> {
                val baseSession = feUserService.observeSearch(
                    searchParam = searchQuery,
                    categoryFilters = null,
                    countryCodes = listOf(countryCode),
                    languages = null,
                    fetchPolicy = FetchPolicy.PREFER_NETWORK,
                )
                val connections = loadSessionByStatus(null, FetchPolicy.PREFER_NETWORK).getOrThrow()
                val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)
                withConnections(baseSession, connectionsByUserId).toPagedResult()
            }
        }
    }

    /**
     * Works like getMyCountry but filters by every language in the profile, passed as is without
     * trimming or case folding. A missing profile or an empty language list yields an empty
     * unpaged list.
     */
    private suspend fun getMyLanguages(
        searchQuery: String?,
        currentUserId: String,
    ): SearchResult {
        val userProfile = userProfileHelper.getProfile()
        val languages = userProfile?.languages.orEmpty()
        return when {
            languages.isEmpty() -> SearchResult.SearchResultUnpaged(emptyList())
            else -> {
                val baseSession = feUserService.observeSearch(
                    searchParam = searchQuery,
                    categoryFilters = null,
                    countryCodes = null,
                    languages = languages,
                    fetchPolicy = FetchPolicy.PREFER_NETWORK,
                )
                val connections = loadSessionByStatus(null, FetchPolicy.PREFER_NETWORK).getOrThrow()
                val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)
                withConnections(baseSession, connectionsByUserId).toPagedResult()
            }
        }
    }

    /**
     * The candidates are whatever the rating service returns. All rating pages are drained, and
     * each distinct targetFeUserId becomes a candidate in first-seen order. The FetchPolicy paired
     * with the ratings is reused for users and connections. For example, ratings targeting B, A, B
     * give ids [B, A]. If A has no user record, only B is returned, carrying the later of its two
     * ratings.
     */
    private suspend fun getRecommendedUsers(
        searchQuery: String?,
        currentUserId: String,
    ): SearchResult {
        val converter = ResultConverter()
        val (ratings, policy) = converter.wrapWithPolicy(loadAllRatings())
        val ids = ratings.map(RatedUser::targetFeUserId).distinct()
        val users = converter.unwrap(loadUsersByIds(ids, policy))
        val connections = converter.unwrap(loadSessionByStatus(null, policy))
        val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)
        val ratingsByUserId = ratings.associateBy { it.targetFeUserId }

        return ids.mapNotNull { users[it] }
            .map { user ->
                user.withConnection(
                    rating = ratingsByUserId[user.id]?.rating,
                    connection = connectionsByUserId[user.id],
                )
            }
            .filter { it.matchesQuery(searchQuery) }
            .let(converter::toResult)
            .toUiState()
    }

    private suspend fun getRequestedUsers(
        searchQuery: String?,
        currentUserId: String,
    ): SearchResult =
        loadRequestedUsers(searchQuery, currentUserId).toUiState()

    /**
     * If no fixed category is selected, the criteria go to a repository search and a paged session
     * is returned. With at least one category selected, each selected list is loaded in full,
     * merged, and narrowed locally into an unpaged list.
     */
    private suspend fun getUsersByCustomFilters(
        customFilter: ContactFilter.CustomFilter,
        searchQuery: String?,
        currentUserId: String,
        organizationId: String?,
    ): SearchResult {
        // Each list is trimmed and cleared of blanks, and null means the criterion is unset. For
        // example, [" de ", ""] becomes ["de"] and ["", " "] becomes null.
        val interests = customFilter.interests.trimNonBlank()
        val countries = customFilter.countries.trimNonBlank()
        val languages = customFilter.languages.trimNonBlank()

        val hasFixedCategories = customFilter.myContactsSelected ||
            customFilter.myFavoritesSelected ||
            customFilter.contactRequestsSelected ||
            customFilter.jointMeetingsSelected

        if (!hasFixedCategories) {
            // Interests are sent as category filters under CategoryType.MATCH. A null interests
            // list sends no category filter at all.
            val baseSession = feUserService.observeSearch(
                searchParam = searchQuery,
                categoryFilters = interests?.let { mapOf(CategoryType.MATCH to it) },
                countryCodes = countries,
                languages = languages,
                fetchPolicy = FetchPolicy.PREFER_NETWORK,
            )
            val connections = loadSessionByStatus(null, FetchPolicy.PREFER_NETWORK).getOrThrow()
            return withConnections(baseSession, indexConnectionsByUserId(connections, currentUserId)).toPagedResult()
        }

        val converter = ResultConverter()
        // The map keeps insertion order and is keyed by user id. Categories merge in the fixed
        // order contacts, favorites, requests, joint meetings, and putIfAbsent keeps the first
        // copy. A user who is both a contact and a favorite therefore appears once, at the
        // contacts position, with the copy built by the contacts load.
        val matchingUsers = LinkedHashMap<String, Contact>()
        if (customFilter.myContactsSelected) {
            converter.unwrap(loadContactsUsers(searchQuery, currentUserId, organizationId)).forEach { user ->
                matchingUsers.putIfAbsent(user.id, user)
            }
        }
        if (customFilter.myFavoritesSelected) {
            val favoriteIds = loadFavoriteUserIds()
            converter.unwrap(loadFavoriteUsers(searchQuery, currentUserId, favoriteIds)).forEach { user ->
                matchingUsers.putIfAbsent(user.id, user)
            }
        }
        if (customFilter.contactRequestsSelected) {
            converter.unwrap(loadRequestedUsers(searchQuery, currentUserId)).forEach { user ->
                matchingUsers.putIfAbsent(user.id, user)
            }
        }
        if (customFilter.jointMeetingsSelected) {
            converter.unwrap(loadJointMeetingUsers(searchQuery, currentUserId)).forEach { user ->
                matchingUsers.putIfAbsent(user.id, user)
            }
        }

        // The text query is already applied inside each category load. Interests, countries and
        // languages are applied here, after merging, so they narrow every selected category alike.
        return matchingUsers.values
            .toList()
            .applyFilters(interests, countries, languages)
            .let(converter::toResult)
            .toUiState()
    }

    /**
     * Returns the users who share an accepted meeting with the current user. With no such
     * participant, it returns an empty success before calling the user, rating or connection
     * services. Users and connections are always requested with PREFER_NETWORK, and connections of
     * every status are indexed.
     */
    private suspend fun loadJointMeetingUsers(searchQuery: String?, currentUserId: String): DataResult<List<Contact>> {
        val converter = ResultConverter()
        val participantIds = loadAcceptedMeetingParticipantUserIds(currentUserId)
        if (participantIds.isEmpty()) return converter.toResult(emptyList())

        val policy = FetchPolicy.PREFER_NETWORK
        val users = converter.unwrap(loadUsersByIds(participantIds, policy))
        val ratingsByUserId = converter.unwrap(loadRatingsForUsers(participantIds)).associateBy { it.targetFeUserId }
        val connectionsByUserId =
            indexConnectionsByUserId(converter.unwrap(loadSessionByStatus(null, policy)), currentUserId)

        return participantIds.mapNotNull { users[it] }
            .map { user ->
                user.withConnection(
                    rating = ratingsByUserId[user.id]?.rating,
                    connection = connectionsByUserId[user.id],
                )
            }
            .filter { it.matchesQuery(searchQuery) }
            .let(converter::toResult)
    }

    /**
     * Walks the current user's ACCEPTED calendar participations in pages of 100. It collects the
     * ids of all other participants of those entries and skips anyone who declined. The set keeps
     * each id once, in first-seen order. A null page ends the walk and returns what has been
     * gathered so far.
     */
    private suspend fun loadAcceptedMeetingParticipantUserIds(currentUserId: String): List<String> {
        val ids = mutableSetOf<String>()
        var nextToken: String? = null
        // Tokens are compared only with the token just used. For example, the sequence null, "x",
        // "x" loads two pages and then stops.
        do {
            val page = getCalendarEntryParticipationItems.fetchParticipations(
                participationStatus = CalendarEntryParticipationStatus.ACCEPTED,
                timeFilter = null,
                pageLimit = 100,
                nextToken = nextToken,
            ) ?: break
            page.items
                .flatMap { participation -> participation.calendarEntry.participations }
                .filter { participation -> participation.user.id != currentUserId }
                .filter { participation -> participation.status != CalendarEntryParticipationStatus.DECLINED }
                .forEach { participation -> ids.add(participation.user.id) }
            // Stop when there is no further page or the token repeats.
            nextToken = page.nextToken?.takeIf { token -> token != nextToken }
        } while (nextToken != null)
        return ids.toList()
    }

    /**
     * Favorite ids come from stored content of type PERSON and are later resolved with
     * observeByPersonIds, not observeByIds.
     */
    private suspend fun loadFavoriteUserIds(): List<String> =
        favoriteService.loadTypes(UserContentType.PERSON)

    /**
     * An empty id list returns an empty success without calling any service. Otherwise users are
     * resolved by person id, and connections of every status are loaded with the FetchPolicy
     * paired with those users. Output order follows the service's answer, not favoritePersonIds.
     */
    private suspend fun loadFavoriteUsers(
        searchQuery: String?,
        currentUserId: String,
        favoritePersonIds: List<String>,
    ): DataResult<List<Contact>> {
        val converter = ResultConverter()
        if (favoritePersonIds.isEmpty()) {
            return converter.toResult(emptyList())
        }

        val (directUsers, policy) = converter.wrapWithPolicy(
            loadFavoritesByIds(favoritePersonIds, FetchPolicy.PREFER_NETWORK),
        )
        // Ratings are looked up by the returned user ids, which are not the person ids passed in.
        val ids = directUsers.map { it.id }
        val ratingsByUserId = converter.unwrap(loadRatingsForUsers(ids)).associateBy { it.targetFeUserId }
        val connections = converter.unwrap(loadSessionByStatus(null, policy))
        val connectionsByUserId = indexConnectionsByUserId(connections, currentUserId)

        return directUsers
            .map { user ->
                user.withConnection(
                    rating = ratingsByUserId[user.id]?.rating,
                    connection = connectionsByUserId[user.id],
                )
            }
            .filter { it.matchesQuery(searchQuery) }
            .toList()
            .let(converter::toResult)
    }

    /**
     * Collapses the observed stream into a single DataResult with getFirstSuccessOrError.
     */
    private suspend fun loadFavoritesByIds(
        favoritePersonIds: List<String>,
        fetchPolicy: FetchPolicy,
    ): DataResult<List<Contact>> =
        feUserService.observeByPersonIds(favoritePersonIds, fetchPolicy).getFirstSuccessOrError()

    /**
     * A non-blank organizationId selects that organization's CONNECTED connections. A null or
     * blank one falls back to the current user's own. The session request goes through getOrThrow,
     * and then every page is drained.
     */
    private suspend fun loadConnectedSession(
        organizationId: String?,
        fetchPolicy: FetchPolicy,
    ): DataResult<List<ChatConnection>> =
        (
            if (!organizationId.isNullOrBlank()) {
                feUserConnectionService.getOrganizationConnections(
                    organizationId = organizationId,
                    status = ConnectionState.CONNECTED,
                    fetchPolicy = fetchPolicy,
                )
            } else {
                feUserConnectionService.getConnections(
                    status = ConnectionState.CONNECTED,
                    fetchPolicy = fetchPolicy,
                )
            }
            ).getOrThrow().loadAllPages()

    /**
     * The status is forwarded unchanged. Callers pass null for the general connection index and
     * REQUESTED for the requests list.
     */
    private suspend fun loadSessionByStatus(
        status: ConnectionState?,
        fetchPolicy: FetchPolicy,
    ): DataResult<List<ChatConnection>> =
        feUserConnectionService
            .getConnections(status, fetchPolicy)
            .getOrThrow()
            .loadAllPages()

    // Collects every page; the result counts as cached when the last page came from the cache.
    private suspend fun <T> PagingSession<T>.loadAllPages(): DataResult<List<T>> {
        // An error on any page is returned at once, and the items gathered so far are discarded. A
        // session whose hasMore is false from the start yields an empty list marked as from the
        // network. For example, pages from network, network and then cache give a cached result.
        val items = ArrayList<T>()
        var lastPageFromCache = false
        while (hasMore) {
            when (val result = loadNextPage()) {
                is DataResult.Success -> {
                    lastPageFromCache = result.isFromCache
                    items.addAll(result.data?.items.orEmpty())
                }

                is DataResult.Error -> return result
            }
        }
        return if (lastPageFromCache) items.fromCache() else items.fromNetwork()
    }

    /**
     * Unlike loadRatingsForUsers, this drains a paged session holding all ratings.
     */
    private suspend fun loadAllRatings(): DataResult<List<RatedUser>> =
        feUserRatingService.getAll().getOrThrow().loadAllPages()

    /**
     * Ratings for the given ids come from one call rather than a paged session. An empty list is
     * forwarded to the service as is.
     */
    internal suspend fun loadRatingsForUsers(ids: List<String>): DataResult<List<RatedUser>> =
        feUserRatingService.getForFeUsers(ids).getOrThrow()

    /**
     * An empty id list returns an empty map marked as cached, without calling the service.
     * Otherwise the result is keyed by user id, a null user list becomes an empty map, and
     * duplicate ids keep the last record. Ids the service does not return are simply absent, which
     * callers handle with mapNotNull.
     */
    internal suspend fun loadUsersByIds(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
    ): DataResult<Map<String, Contact>> {
        if (ids.isEmpty()) return emptyMap<String, Contact>().fromCache()

        return feUserService
            .observeByIds(ids, fetchPolicy)
            .getFirstSuccessOrError()
            .mapWithDefaults { _, users -> users.orEmpty().associateBy { it.id } }
    }

    private fun List<String>.trimNonBlank(): List<String>? {
        val values = map { it.trim() }.filter(String::isNotBlank)
        return values.takeIf { it.isNotEmpty() }
    }

    /**
     * Returns the endpoint opposite the current user, or null when the current user is neither
     * endpoint. If both endpoints equal the current user, the source branch matches first and the
     * current user's own id is returned.
     */
    private fun ChatConnection.getOtherUserId(currentUserId: String): String? {
        return when (currentUserId) {
            sourceFeUserId -> targetFeUserId
            targetFeUserId -> sourceFeUserId
            else -> null
        }
    }

    // The first connection found for a user wins.
    private fun indexConnectionsByUserId(
        connections: List<ChatConnection>,
        currentUserId: String,
    ): Map<String, ChatConnection> {
        // Connections that do not involve the current user are skipped.
        val connectionsByUserId = LinkedHashMap<String, ChatConnection>()
        for (connection in connections) {
            val otherUserId = connection.getOtherUserId(currentUserId) ?: continue
            connectionsByUserId.putIfAbsent(otherUserId, connection)
        }
        return connectionsByUserId
    }

    /**
     * Without an organization, the other endpoint of each connection is used, deduplicated. With
     * one, every endpoint that is not the current user counts: for a connection A–B and current
     * user C, both A and B are kept. Candidates are then loaded and filtered by team sharing, so
     * only ids that have a user record survive.
     */
    private suspend fun List<ChatConnection>.toContactUserIds(
        currentUserId: String,
        organizationId: String?,
    ): List<String> {
        if (organizationId.isNullOrBlank()) {
            return mapNotNull { connection -> connection.getOtherUserId(currentUserId) }.distinct()
        }

        val sharedProvider = this
            .flatMap { connection ->
                buildList {
                    if (connection.sourceFeUserId != currentUserId) add(connection.sourceFeUserId)
                    if (connection.targetFeUserId != currentUserId) add(connection.targetFeUserId)
                }
            }

        // A missing profile or an empty organization list skips the team check and returns the
        // distinct candidates unchanged.
        val orgIds = userProfileHelper.getProfile()?.organizations?.map { it.id }
            ?.takeIf { it.isNotEmpty() } ?: return sharedProvider.distinct()

        // Persons of the user's organizations who share their contacts with the team.
        val sharedPersonIds = orgIds.toSet()
            .flatMap { orgId -> teamMembershipService.listByOrganization(orgId).getOrThrow().getListOrEmpty() }
            .filter { it.shareContactsWithTeam }
            .map { it.personId }
            .toSet()

        // Duplicate candidates collapse in the id-keyed map, and the resulting order follows the
        // users as the service returned them.
        return loadUsersByIds(sharedProvider, FetchPolicy.PREFER_NETWORK)
            .getOrThrow()
            .filterValues { contact ->
                val personId = contact.personId
                // Contacts without a person id are kept. Contacts whose person shares contacts
                // with the team are removed.
                personId == null || personId !in sharedPersonIds
            }
            .keys
            .toList()
    }

    /**
     * Every set criterion must hold, and a null or empty list imposes no restriction. Interests
     * match exactly, while countries and languages are compared lowercased with Locale.ROOT. For
     * example, with countries ["DE"], a user with "de" passes and a user with no country code
     * fails. Blank language entries on a user never match.
     */
    @Suppress("ComplexCondition")
    private fun List<Contact>.applyFilters(
        interests: List<String>?,
        countries: List<String>?,
        languages: List<String>?,
    ): List<Contact> {
        val interestIds = interests?.takeIf { it.isNotEmpty() }?.toSet()
        val countryCodes = countries?.takeIf { it.isNotEmpty() }
            ?.mapTo(mutableSetOf()) { it.lowercase(Locale.ROOT) }
        val languageCodes = languages?.takeIf { it.isNotEmpty() }
            ?.mapTo(mutableSetOf()) { it.lowercase(Locale.ROOT) }

        return filter { user ->
            val matchesInterests = interestIds == null ||
                user.interestIds.any { it in interestIds }
            val matchesCountries = countryCodes == null ||
                user.countryCode?.lowercase(Locale.ROOT)?.let { it in countryCodes } == true
            val matchesLanguages = languageCodes == null ||
                user.languages
                    .any { language -> language.isNotBlank() && language.lowercase(Locale.ROOT) in languageCodes }
            matchesInterests && matchesCountries && matchesLanguages
        }
    }

    private fun PagingSession<Contact>.toPagedResult(): SearchResult = SearchResult.SearchResultPaged(this)

    /**
     * A success with null data becomes an empty unpaged list, and an error is passed through
     * unchanged.
     */
    private fun DataResult<List<Contact>>.toUiState(): SearchResult {
        return when (this) {
            is DataResult.Success -> SearchResult.SearchResultUnpaged(data.orEmpty())
            is DataResult.Error -> SearchResult.SearchResultError(this)
        }
    }

    // Pages through the base session and attaches each user's connection.
    private fun withConnections(
        baseSession: PagingSession<Contact>,
        connectionsByUserId: Map<String, ChatConnection>,
    ): PagingSession<Contact> =
        PagingSession(
            fetchPolicy = FetchPolicy.PREFER_NETWORK,
            loader = { _, _, _ ->
                baseSession.loadNextPage().mapWithDefaults { _, page ->
                    PaginatedResult(
                        page?.items.orEmpty().map { user ->
                            user.withConnection(rating = user.rating, connection = connectionsByUserId[user.id])
                        },
                        page?.nextToken,
                    )
                }
            },
        )

    companion object
}
