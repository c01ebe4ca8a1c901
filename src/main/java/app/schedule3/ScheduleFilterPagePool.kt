/*
 * Page builder for ScheduleFilterPage that takes pages from a nullable injected Provider and adds
 * no members of its own.
 */
package app.schedule3

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class ScheduleFilterPagePool @Inject constructor(pageItemProvider: Provider<ScheduleFilterPage>?) :
    PageItemBuilder<ScheduleFilterPagePool, ScheduleFilterPage>(pageItemProvider)
