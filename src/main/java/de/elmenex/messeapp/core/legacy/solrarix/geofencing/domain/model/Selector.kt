package de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model

import androidx.annotation.Keep
import l5.c
import app.geofence.QuestionAnswer

/**
 * Not a data class and equals is not overridden, so two selectors with identical fields still
 * compare unequal.
 */
@Keep
open class Selector(
    val geofences: List<SelectorGeoFence>,
    val credits: Double?,
    val interests: List<SelectorInterest>?,
    @c("countries-filter")
    val countriesFilter: FilterConfig?,
    @c("emails-filter")
    val emailsFilter: FilterConfig?,
    @c("tickets-filter")
    val ticketsFilter: FilterConfig?,
    @c("interests-filter")
    val interestsFilter: FilterConfig?,
    @c("question-filters")
    val questionFilter: List<QuestionAnswer>?,
    @c("geofence-destination")
    val geofenceDestination: String?,
    @c("time-start")
    val timeStart: String?,
    @c("time-end")
    val timeEnd: String?
)
