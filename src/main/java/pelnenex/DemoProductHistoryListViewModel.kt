/*
 * Loads the rentals for a fixed list of demo product ids and exposes them as a single StateFlow of
 * list state with loading, error and items fields. Loading starts in init: the service flow marks
 * loading on start, and each emitted result is routed through handle to one of the three handlers.
 * Thrown exceptions are caught and turned into an error message. Each rental becomes a UI item
 * with formatted times, a duration and a date group header. Its two contacts become eagerly shared
 * cache-only StateFlows, all scoped to viewModelScope.
 */
package pelnenex

import androidx.lifecycle.viewModelScope
import app.rental.Rental
import app.res.StringIds
import app.result.ApiError
import app.result.Contact
import app.result.FetchPolicy
import app.result.LiveResult
import app.result.errorOn
import app.result.flatMapResult
import app.result.getOrNull
import app.result.handle
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import demo.service.DemoProductSessionService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * The product ids are fixed per instance; to load a different set, create a new view model through
 * ViewModelFactory.
 */
internal class DemoProductHistoryListViewModel(
    private val demoProductIds: List<String>,
    private val demoProductSessionService: DemoProductSessionService
) : BaseViewModel<Any>() {

    interface ViewModelFactory {
        fun create(demoProductIds: List<String>): DemoProductHistoryListViewModel
    }

    /**
     * This must be declared before the init block, because property initializers and init run in
     * source order and loadData writes to it.
     */
    private val mutableState = MutableStateFlow(DemoProductHistoryListState())
    val state: StateFlow<DemoProductHistoryListState> = mutableState.asStateFlow()

    init {
        loadData()
    }

    /**
     * No loading guard exists here, and it runs only from init, so each instance collects the
     * service flow once until viewModelScope is cancelled.
     */
    private fun loadData() {
        demoProductSessionService.getForProductIds(
            demoProductIds = demoProductIds,
            fetchPolicy = FetchPolicy.PREFER_NETWORK,
            prefetchLinkedEntities = true
        ).onStart {
            // Clearing the error on start means a previous failure does not linger while a new
            // load is in progress.
            mutableState.update { it.copy(loading = true, error = null) }
        }.catch { e ->
            val message = e.toThrowableMessage()
            // catch only sees exceptions from upstream of it, so an exception thrown inside the
            // onEach handlers below is not turned into state here.
            mutableState.update { current ->
                current.copy(
                    loading = false,
                    error = message
                )
            }
        }.onEach { result ->
            result.handle(
                ::handleErrorResult,
                ::handleThrowable,
                ::handleSuccess
            )
        }.launchIn(viewModelScope)
    }

    /**
     * Like handleThrowable, it keeps the current items, so a failed refresh shows the error next
     * to the last loaded list.
     */
    private fun handleErrorResult(error: ApiError) {
        errorOn("error while fetching history list: '$error'")
        mutableState.update { current ->
            current.copy(
                loading = false,
                error = error.toErrorMessage()
            )
        }
    }

    private fun handleThrowable(error: Throwable) {
        errorOn("error while fetching history list", error)
        mutableState.update { current ->
            current.copy(
                loading = false,
                error = error.toThrowableMessage()
            )
        }
    }

    /**
     * Replaces the whole item list and clears any error, so a later successful emission recovers
     * from an earlier failure.
     */
    private fun handleSuccess(rentals: List<Rental>) {
        val items = rentals.mapItems()
        mutableState.update { current ->
            current.copy(
                loading = false,
                items = items,
                error = null
            )
        }
    }

    /**
     * A null end uses the current time, so a running rental shows its elapsed time so far. For
     * example, 91,800,000 ms gives days 1, hours 25 % 24 = 1 and minutes 1530 % 60 = 30, producing
     * "1d 1h 30m".
     */
    private fun Rental.formatDuration(start: Date, end: Date?): String {
        val durationInMillis = (end ?: Date()).time - start.time
        if (durationInMillis <= 0) return "0m"

        val minutes = (durationInMillis / (1000 * 60)) % 60
        val hours = (durationInMillis / (1000 * 60 * 60)) % 24
        val days = durationInMillis / (1000 * 60 * 60 * 24)

        val parts = mutableListOf<String>()
        if (days > 0) parts += "${days}d"
        if (hours > 0) parts += "${hours}h"
        // The minutes part is kept when nothing else was added, so 30 seconds gives "0m", while
        // exactly two hours gives "2h" with no minutes.
        if (minutes > 0 || parts.isEmpty()) parts += "${minutes}m"

        return parts.joinToString(" ")
    }

    private fun Rental.formatDate(date: Date): String {
        // A new formatter is created on each call using the device locale. Its output is used as
        // the group header, so sessions that start on the same calendar day share a header string.
        return SimpleDateFormat("EEE, dd, MMM yyyy", Locale.getDefault()).format(date)
    }

    private fun Rental.formatTime(date: Date): String {
        return DateUtils2.formatTime(date)
    }

    /**
     * The receiver is not used. This and toErrorMessage both return the same localized loading
     * error string.
     */
    private fun Throwable.toThrowableMessage(): String {
        return AppUtils.resString(StringIds.loadingErrorMessage)
    }

    private fun ApiError.toErrorMessage(): String {
        return AppUtils.resString(StringIds.loadingErrorMessage)
    }

    private fun List<Rental>.mapItems(): List<DemoProductHistoryListState.UiDemoProductSession> {
        return this.map { it.toListItem() }
    }

    /**
     * Only the user flow gets the rental's userSnapshot. The check-out team member's name always
     * comes from the contact alone.
     */
    private fun Rental.toListItem(): DemoProductHistoryListState.UiDemoProductSession {
        return DemoProductHistoryListState.UiDemoProductSession(
            id = this.id,
            checkOutTeamMemberFlow = mapToUiFlow(checkOutTeamMember),
            userFlow = mapToUiFlow(user, this.userSnapshot),
            duration = this.formatDuration(start = this.startDateTime, end = endDateTime),
            startTime = this.formatTime(startDateTime),
            endTime = endDateTime?.let { formatTime(it) },
            note = this.note,
            groupHeader = this.formatDate(startDateTime)
        )
    }

    /**
     * The error callbacks log and return the failed result as it is. getOrNull then turns any
     * failure or missing contact into null, so the UI sees null instead of an error. With
     * ONLY_CACHE, the contact is read from cache only, and Eagerly starts collection at once with
     * null as the initial value.
     */
    private fun mapToUiFlow(
        source: LiveResult<Contact?>,
        snapshot: Rental.UserSnapshot? = null
    ): StateFlow<DemoProductHistoryListState.UiUser?> {
        return source.flatMapResult<Contact?, DemoProductHistoryListState.UiUser?>(
            onApiError = {
                it.errorOn("failed to fetch user: ${it.error}")
                it
            },
            onException = {
                it.errorOn("failed to fetch user", it.error)
                it
            }
        ) { _, contact ->
            contact?.buildHeader(snapshot)
        }.flowFor(FetchPolicy.ONLY_CACHE).map { it.getOrNull() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }

    /**
     * Each name field prefers the snapshot value and falls back to the contact. If only a first
     * name is found, trim removes the trailing space and the initials have one letter. If neither
     * name is found, fullName and initials are both empty.
     */
    private fun Contact.buildHeader(snapshot: Rental.UserSnapshot? = null): DemoProductHistoryListState.UiUser {
        val name = snapshot?.firstName ?: this.firstName
        val lastName = snapshot?.lastName ?: this.lastName
        return DemoProductHistoryListState.UiUser(
            fullName = "${name ?: ""} ${lastName ?: ""}".trim(),
            initials = listOfNotNull(
                name?.firstOrNull()?.uppercaseChar(),
                lastName?.firstOrNull()?.uppercaseChar()
            ).joinToString(""),
            pictureUrl = this.logoUrl
        )
    }
}
