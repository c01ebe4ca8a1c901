/*
 * Backs a paged, filterable user picker. Screen events start a fresh load, append a further page,
 * or toggle one user's selection. Every change produces a new PickUserListState, which the state
 * setter publishes through LiveData. Selection is held twice, in selectedUsers and in each queried
 * entry's selected flag, and toggling keeps both in step.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.userpicker.LoadUsersInteractor
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resources.R

class PickUserListViewModel(
    private val loadUsersInteractor: LoadUsersInteractor,
    private val selectedUsers: List<User>,
    private val limit: Int?,
) : ViewModel() {
    interface AssistedFactory {
        fun create(
            selectedUserIds: List<User>,
            limit: Int?,
        ): PickUserListViewModel
    }

    private var pageIndex = 0

    private var loadingJob: Job? = null

    /**
     * Any assignment republishes through mutableState, but the initializer skips the setter.
     * mutableState is seeded from this value, so this declaration must stay above it.
     */
    private var state: PickUserListState = PickUserListState(selectedUsers = selectedUsers)
        set(value) {
            field = value
            mutableState.value = value
        }

    private val mutableState = MutableLiveData(state)
    val stateLiveData: LiveData<PickUserListState> = mutableState

    fun onEvent(event: UserPickerEvent) = when (event) {
        is UserPickerEvent.LoadUsers -> loadFirstPage(event.filter)
        is UserPickerEvent.NextPage -> loadNextPage(event.filter)
        is UserPickerEvent.ToggleUser -> toggleUser(event.userId)
    }

    private fun loadFirstPage(filter: String?) {
        executeLoading(userFilter = filter, resetUserList = true)
    }

    private fun loadNextPage(filter: String?) {
        executeLoading(userFilter = filter, resetUserList = false)
    }

    private fun executeLoading(
        userFilter: String?,
        resetUserList: Boolean,
    ) {
        // Cancelling first lets a new filter or page request replace an in-flight collection
        // instead of interleaving with it.
        loadingJob?.cancel()
        if (resetUserList) {
            // A fresh load restarts at page 0, while next-page loads reuse the counter advanced by
            // earlier results.
            pageIndex = 0
        }
        loadingJob = loadUsersInteractor.execute(pageIndex, userFilter).onEach { dataState ->
            val data = dataState.data

            // A further page is only requested when the result announced one.
            if (data?.nextToken != null) {
                pageIndex++
            }

            state.appendDataStateDialog(dataState.message)

            val selectedUserIds = state.selectedUsers.map { it.id }
            // Flags are recomputed from selectedUsers by id, so earlier picks stay marked when
            // they reappear under another filter or page. A result without data yields an empty
            // list.
            val users = data?.items?.map {
                SelectableUser(
                    mergedUser = it.person,
                    selected = selectedUserIds.contains(it.id)
                )
            } ?: emptyList()

            val loadedList = if (resetUserList) {
                users
            } else {
                // Next pages are appended after the current entries without removing duplicates.
                state.queriedUsers.mergeUserLists(users)
            }

            state = state.copy(
                isLoading = dataState.isLoading,
                hasMoreData = data?.nextToken != null,
                queriedUsers = loadedList,
            )
        }.launchIn(viewModelScope)
    }

    private fun toggleUser(userId: String) {
        // userId must match some entry's sotUser id, because no match gives -1 and indexing with
        // it throws.
        val changingIndex = state.queriedUsers.indexOfFirst { it.mergedUser.sotUser?.id == userId }
        val changingUser = state.queriedUsers[changingIndex]
        val userListBegin = state.queriedUsers.subList(0, changingIndex)
        val userListEnd = state.queriedUsers.subList(changingIndex + 1, state.queriedUsers.size)

        // Selecting is not allowed anymore, when limit is already reached.
        if (limit != null && state.selectedUsers.size >= limit && !changingUser.selected) {
            state.appendStateMessage {
                toToast().setText(AppUtils.resFormatString(R.string.user_picker_limit_reached, limit))
            }
            // Reassigning a copy runs the setter, so observers see the message just appended. For
            // example, with limit 3 and three users selected, selecting a fourth is refused but
            // deselecting still works.
            state = state.copy()
            return
        }

        // Otherwise just update the selected users list
        val updatedUser = changingUser.copy(selected = !changingUser.selected)
        val updatedList = updateSelectedUsers(state.selectedUsers, updatedUser)
        // Keeps the toggled entry in place. For index 2 of 5, the new list is entries 0–1, then
        // the updated entry, then entries 3–4.
        val updatedQueriedUsers = listOf(userListBegin, listOf(updatedUser), userListEnd).flatten()
        state = state.copy(
            selectedUsers = updatedList,
            queriedUsers = updatedQueriedUsers,
        )
    }

    private fun updateSelectedUsers(selectedUsers: List<User>, updatedUser: SelectableUser): List<User> {
        val mutableList = selectedUsers.toMutableList()
        if (updatedUser.selected) {
            // If toUser gives null, the flag still flips but nothing is added to selectedUsers.
            updatedUser.mergedUser.toUser()?.let(mutableList::add)
        } else {
            mutableList.removeAll { it.id == updatedUser.mergedUser.sotUser?.id }
        }
        return mutableList
    }

    private fun List<SelectableUser>.mergeUserLists(
        userList: List<SelectableUser>?
    ): List<SelectableUser> {
        // Builds a new list with the receiver's entries first. A null userList adds nothing.
        val mutableList = toMutableList()
        userList?.let(mutableList::addAll)
        return mutableList
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            selectedUsers: List<User>,
            limit: Int?,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because modelClass is ignored and a PickUserListViewModel is
            // always built.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                assistedFactory.create(selectedUsers, limit) as T
        }
    }
}
