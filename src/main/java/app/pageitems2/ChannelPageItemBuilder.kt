/*
 * Builds ChannelPageItem instances from a required channel id given through a chained setter.
 */
package app.pageitems2

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class ChannelPageItemBuilder @Inject constructor(pageItemProvider: Provider<ChannelPageItem>): PageItemBuilder<ChannelPageItemBuilder, ChannelPageItem>(pageItemProvider) {

    private var channelId: String? = null
        set(value) { field = value }

    override fun build(): ChannelPageItem {
        // Throws before super.build when setChannelId was never called, so no item is created.
        if( channelId == null ) {
            throw IllegalArgumentException("channelId must be set")
        }
        val item = super.build()
        item.channelId = channelId!!
        return item
    }

    fun setChannelId(channelId: String): ChannelPageItemBuilder {
        this.channelId = channelId
        return this
    }

}
