package app.chat2

import app.pages.PageItemBuilder
import chat2.ChatMessageListFragment
import javax.inject.Inject
import javax.inject.Provider

/** Builds the list of a conversation's messages that the chat page shows. */
class MessageListPageItemBuilder @Inject constructor(pageItemProvider: Provider<ChatMessageListFragment>) :
    PageItemBuilder<MessageListPageItemBuilder, ChatMessageListFragment>(pageItemProvider)
