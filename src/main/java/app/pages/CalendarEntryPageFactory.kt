/*
 * Binds PageItemBuilder to CalendarEntryPage, passing it the injected provider of those pages.
 */
package app.pages

import javax.inject.Inject
import javax.inject.Provider

class CalendarEntryPageFactory @Inject constructor(pageItemProvider: Provider<CalendarEntryPage>) :
    PageItemBuilder<CalendarEntryPageFactory, CalendarEntryPage>(pageItemProvider)
