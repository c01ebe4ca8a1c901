/*
 * Reports whether an EventDateFilter has any category, location or day chosen.
 */
package eventdate.filter

import event.filter.EventDateFilter

val EventDateFilter.hasSelections: Boolean
    get() = categoryIds.isNotEmpty() || locationIds.isNotEmpty() || days.isNotEmpty()
