package app.routing2

import java.util.Date

import javax.inject.Inject
import javax.inject.Provider

import app.pages.PageItemBuilder

class ScheduleDateFilterFactory @Inject constructor(
    pageItemProvider: Provider<RoutingRoutePage>
) : PageItemBuilder<ScheduleDateFilterFactory, RoutingRoutePage>(pageItemProvider) {
    private var date: Date? = null

    /**
     * The date is applied to the page only after the base builder has created it. A null date is
     * passed through as well.
     */
    override fun build(): RoutingRoutePage {
        val itemList = super.build()
        itemList.setDate(date)
        return itemList
    }

    /**
     * Returns the builder so calls can be chained. The date is used on the next build.
     */
    fun withDate(date: Date?): ScheduleDateFilterFactory {
        this.date = date
        return this
    }
}
