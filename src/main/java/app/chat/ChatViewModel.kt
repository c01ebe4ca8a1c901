/*
 * Drives a one-to-one chat screen by keeping one ChatState in LiveData and replacing it with
 * copies as the use-case flows emit. On start it restores the conversation and opponent ids from
 * the SavedStateHandle. A known conversation id triggers a first page load and a subscription to
 * new messages, while an opponent id alone first looks the conversation up. Sending needs a
 * conversation id; without one, the conversation is fetched or created and the send is retried
 * from the subscription. Every flow runs in viewModelScope, and each handler builds on the state's
 * current value.
 */
package app.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backend.UserProfileRepository
import app.messaging.ConsumableValue
import app.messaging.DataState
import chat.ChatAction
import app.conversation2.Conversation2
import chat.usecase.CreateMessageUseCase
import chat.usecase.GetConversationUseCase
import chat.usecase.LoadMessagesUseCase
import chat.usecase.MessageSubscriptionUseCase
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import java.util.SortedSet
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ChatViewModel @Inject constructor(
    private val loadMessagesInteractor: LoadMessagesUseCase,
    private val subscribeOnMessageCreated: MessageSubscriptionUseCase,
    private val createMessageInteractor: CreateMessageUseCase,
    private val getConversationInteractor: GetConversationUseCase,
    private val savedStateHandle: SavedStateHandle,
    private val userProfileHelper: UserProfileRepository
) : ViewModel() {

    /**
     * Non-null ids are written to the SavedStateHandle so the init block can restore them;
     * assigning null leaves the stored id in place.
     */
    private var conversationId: String? = null
        set(value) {
            field = value
            value?.let { savedStateHandle[KEY_SAVED_CONVERSATION_ID] = value }
        }
    /**
     * Only a non-null opponent set while no conversation id is known starts a lookup, and that
     * lookup never creates a conversation.
     */
    private var opponentId: String? = null
        set(value) {
            field = value
            if (value != null && conversationId == null) {
                getConversation(value, false)
            }
        }
    private val uiState = MutableLiveData(ChatState())
    val getUiState: LiveData<ChatState> get() = uiState

    init {
        conversationId = savedStateHandle.get<String>(KEY_SAVED_CONVERSATION_ID)
        // The conversation id must be restored first, otherwise the opponent setter would start a
        // lookup even though the conversation is already known.
        opponentId = savedStateHandle.get<String>(KEY_SAVED_OPPONENT_ID)
        conversationId?.let {
            loadMessages(it)
            subscribeToConversation(it)
        }
    }

    /**
     * With a conversation id the content is sent directly; with only an opponent id the
     * conversation is looked up with creation allowed and the content is carried along; with
     * neither id the content is dropped.
     */
    fun onEvent(chatAction: ChatAction) {
        when (chatAction) {
            is ChatAction.CreateMessage -> {
                conversationId?.let {
                    createMessage(getCurrentUserId(), it, chatAction.content)
                }
                    ?: opponentId?.let { getConversation(it, true, chatAction.content) }
            }

            ChatAction.Reset -> {
                // Loads from the stored nextToken, so a null token reloads the first page.
                conversationId?.let { loadNextPage(it) }
            }
        }
    }

    // Async operations
    private fun getConversation(
        opponentId: String,
        createIfAbsence: Boolean,
        lastTriedMessage: String? = null
    ) {
        getConversationInteractor
            .execute(
                getCurrentUserId(),
                opponentId,
                createIfAbsence
            )
            .onEach { dataState: DataState<Conversation2> ->
                uiState.value?.run {
                    appendDataStateDialog(dataState.message)
                    // Only an emission with data sets the id, so a known id is never reset to
                    // null.
                    dataState.data?.id?.let { conversationId = it }
                    // Once an id arrives, a pending message skips the history load because the
                    // subscription below is what retries the send.
                    if (dataState.data?.id != null) {
                        if (lastTriedMessage == null) {
                            loadMessages(conversationId!!)
                        }
                        subscribeToConversation(conversationId!!, lastTriedMessage)
                    } else {
                        // Until an id arrives, isSendingMessage stays true while a message is
                        // waiting on the lookup.
                        uiState.value = copy(
                            isLoading = dataState.isLoading,
                            isSendingMessage = lastTriedMessage != null
                        )
                    }
                }
            }
            .catch { clearError() }
            .launchIn(viewModelScope)
    }

    private fun loadMessages(conversationId: String) {
        executeLoading(conversationId, null)
    }

    private fun loadNextPage(conversationId: String) {
        uiState.value?.run {
            executeLoading(conversationId, nextToken)
        }
    }

    /**
     * Merges each emitted page into the current set and replaces nextToken on every emission, so
     * an emission without data clears the token.
     */
    private fun executeLoading(conversationId: String, token: String? = null) {
        loadMessagesInteractor
            .execute(conversationId, token)
            .onEach { dataState: DataState<PaginatedResult<Message>> ->
                uiState.value?.run {
                    appendDataStateDialog(dataState.message)
                    // Duplicates collapse only where Message's natural ordering compares them as
                    // equal; for example, current A,B plus a page B,C gives A,B,C.
                    val sortedCopy = addMessages(
                        messages,
                        dataState.data?.items
                    )
                    uiState.value = copy(
                        isLoading = dataState.isLoading,
                        nextToken = dataState.data?.nextToken,
                        messages = sortedCopy
                    )
                }
            }
            .catch {
                // A thrown error shows the generic dialog and stops the loading indicator but
                // keeps the messages already shown.
                uiState.value?.run {
                    appendGenericDialog()
                    uiState.value = copy(isLoading = false)
                }
            }
            .launchIn(viewModelScope)
    }

    private fun createMessage(senderId: String, conversationId: String, content: String) {
        createMessageInteractor
            .execute(senderId, conversationId, content)
            .onEach { dataState: DataState<Message> ->
                uiState.value?.run {
                    appendDataStateDialog(dataState.message)
                    // A send fails when an emission is finished but has no data. Example:
                    // isLoading=true gives sending=true, failed=false; isLoading=false with
                    // data=null gives sending=false, failed=true and keeps the content for a
                    // retry.
                    uiState.value = this.copy(
                        isSendingMessage = dataState.isLoading,
                        isFailedSendingMessage = ConsumableValue(
                            !dataState.isLoading && dataState.data == null
                        ),
                        lastTriedMessageContent = if (!dataState.isLoading && dataState.data == null) content else null
                    )
                }
            }
            .catch {
                uiState.value?.run {
                    uiState.value = copy(
                        isSendingMessage = false,
                        isFailedSendingMessage = ConsumableValue(true),
                        lastTriedMessageContent = content
                    )
                }
            }
            .launchIn(viewModelScope)
    }

    // Subscriptions
    private fun subscribeToConversation(
        conversationId: String,
        lastTriedMessage: String? = null
    ) {
        subscribeOnMessageCreated
            .subscribeToMessages(conversationId)
            .onEach { dataState: DataState<Message> ->
                uiState.value?.run {
                    appendDataStateDialog(dataState.message)
                    // While a message is pending, every emission without data resends it through
                    // onEvent, which now finds the conversation id and calls createMessage.
                    if (dataState.data == null && lastTriedMessage != null) {
                        onEvent(ChatAction.CreateMessage(lastTriedMessage))
                    } else if (dataState.data != null) {
                        // An incoming message is merged into a fresh copy of the set, so the
                        // published state never shares the old set.
                        val sortedCopy = addMessage(
                            messages,
                            dataState.data
                        )
                        uiState.value = this.copy(
                            isLoading = dataState.isLoading,
                            messages = sortedCopy
                        )
                    }
                }
            }
            .catch { clearError() }
            .launchIn(viewModelScope)
    }

    // Helpers
    private fun clearError() {
        uiState.value?.run {
            clearMessages()
            // Publishes the state again after clearMessages has run on it.
            uiState.value = copy()
        }
    }

    // Copies into a new naturally ordered set so the LiveData sees a fresh instance
    private fun addMessage(sortedSet: SortedSet<Message>, model: Message?): SortedSet<Message> {
        return sortedSet.toSortedSet(naturalOrder()).apply {
            // A null model still yields a new copy with unchanged content.
            model?.let(::add)
        }
    }

    private fun addMessages(sortedSet: SortedSet<Message>, list: List<Message>?): SortedSet<Message> {
        return sortedSet.toSortedSet(naturalOrder()).apply {
            list?.let(::addAll)
        }
    }

    private fun getCurrentUserId(): String {
        // Read on each call, so every send and lookup uses the profile current at that moment.
        return userProfileHelper.getRequiredProfile().requireId
    }

    companion object {
        /**
         * Key for the opponent id; the shown code only reads it and never writes it.
         */
        private const val KEY_SAVED_OPPONENT_ID = "opponentId"
        private const val KEY_SAVED_CONVERSATION_ID = "conversationId"
    }
}
