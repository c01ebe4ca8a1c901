package app.chat2

import app.pages.PageItemBuilder
import chat2.ConversationListFragment
import javax.inject.Inject
import javax.inject.Provider

/** Builds the page that lists the user's conversations. */
class ConversationListPageItemBuilder @Inject constructor(pageItemProvider: Provider<ConversationListFragment>) :
    PageItemBuilder<ConversationListPageItemBuilder, ConversationListFragment>(pageItemProvider)
