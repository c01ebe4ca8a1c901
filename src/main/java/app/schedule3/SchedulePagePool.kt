/*
 * Page builder that takes SchedulePage instances from an injected Provider and supplies the
 * schedule title as the default title.
 */
package app.schedule3

import app.pages.PageItemBuilder
import app.res.R
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builder implementation for the SchedulePage
 */
class SchedulePagePool @Inject constructor(pageItemProvider: Provider<SchedulePage>) :
    PageItemBuilder<SchedulePagePool, SchedulePage>(pageItemProvider) {
    /**
     * Looks up the schedule_title string resource through AppUtils on every call and does not
     * store the text.
     */
    override fun defaultTitle(): String {
        return AppUtils.resString(R.string.schedule_title)
    }

}
