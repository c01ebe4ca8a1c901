package de.elmenex.messeapp.core.legacy.match

import app.event3.FlagHolder
import app.pages.PageItemBubbler
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * Brings what shows the user's match connections up to date when a connection push arrives: the
 * match lists that are shown reload their pages (as after a profile update), and every page's bubble
 * (the unviewed requests and connections) is counted again.
 */
class MatchController @Inject constructor(private val pageItemBubbler: PageItemBubbler) {

    fun refreshConnections() {
        EventBus.getDefault().post(FlagHolder(true))
        pageItemBubbler.bubbleAllPages()
    }
}
