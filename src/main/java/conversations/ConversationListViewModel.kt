/*
 * dispatch maps a chat status to load, which collects the use case's flow for the user's id in
 * viewModelScope and folds each emission into the one LiveData state. Each load merges into the
 * set it is handed: an empty one for Loading, the current list for Idle. So pages build up while a
 * fresh load replaces them. A failure adds a generic dialog and clears the loading flag.
 */
package conversations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.conversation2.Conversation2
import app.messaging.UniqueSortedSet
import chat.ChatStatus
import chat.usecase.LoadConversationsUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

/**
 * Holds the user's conversations. Loading starts over from the first page; Idle fetches the page
 * after the last one loaded, if the server announced one.
 */
class ConversationListViewModel @Inject constructor(
    private val loadConversationsUseCase: LoadConversationsUseCase,
    private val userProfileHelper: UserProfileRepository,
) : ViewModel() {

    /**
     * Written from the coroutine launched in viewModelScope, which runs on the main dispatcher as
     * LiveData's value setter requires.
     */
    private val mutableState = MutableLiveData(ConversationListState())
    val state: LiveData<ConversationListState> get() = mutableState

    fun dispatch(status: ChatStatus) {
        when (status) {
            // No cursor and an empty set, so the first page replaces whatever list was shown.
            ChatStatus.Loading -> load(null, UniqueSortedSet(naturalOrder()))
            // Does nothing when the state has no next token, as after the last page.
            ChatStatus.Idle -> mutableState.value?.let { current ->
                current.nextToken?.let { load(it, current.conversations) }
            }
        }
    }

    private fun load(cursor: String?, known: UniqueSortedSet<Conversation2>) {
        val userId = userProfileHelper.getRequiredProfile().requireId
        loadConversationsUseCase.execute(userId, cursor)
            .onEach { dataState ->
                mutableState.value?.run {
                    appendDataStateDialog(dataState.message)
                    // A fresh set is filled from known, so the set passed in is left unchanged.
                    val conversations = UniqueSortedSet<Conversation2>(naturalOrder())
                    conversations.addAll(known)
                    dataState.data?.items?.forEach { conversations.addUnique(it) }
                    // While loading, token and list stay as they were; only a finished emission
                    // replaces them. Example: known A and B plus a page holding C give A, B and C
                    // with that page's token, or null at the end.
                    mutableState.value = copy(
                        isLoading = dataState.isLoading,
                        nextToken = if (dataState.isLoading) nextToken else dataState.data?.nextToken,
                        conversations = if (dataState.isLoading) this.conversations else conversations,
                    )
                }
            }
            .catch {
                // The list and token are kept; only the loading flag is reset.
                mutableState.value?.run {
                    appendGenericDialog()
                    mutableState.value = copy(isLoading = false)
                }
            }
            .launchIn(viewModelScope)
    }
}
