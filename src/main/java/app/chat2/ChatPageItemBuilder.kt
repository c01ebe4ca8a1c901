package app.chat2

import app.pages.PageItemBuilder
import chat2.ChatFragment
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the chat page of one conversation: id takes the conversation's id, title the page title
 * (the opponent's name).
 */
class ChatPageItemBuilder @Inject constructor(pageItemProvider: Provider<ChatFragment>) :
    PageItemBuilder<ChatPageItemBuilder, ChatFragment>(pageItemProvider) {

    private var conversationId: String? = null

    fun id(conversationId: String?) = apply { this.conversationId = conversationId }

    fun title(title: String?) = apply { this.title = title }

    override fun build(): ChatFragment = super.build().apply {
        conversationId = this@ChatPageItemBuilder.conversationId
    }
}
