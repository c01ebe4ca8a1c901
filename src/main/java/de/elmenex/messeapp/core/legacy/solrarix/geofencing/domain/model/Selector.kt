/*
 * Describes a selector read from JSON by Gson: the geofences it targets, credit values, optional
 * filters over countries, emails, tickets, interests and question answers, and a destination,
 * start and end time kept as raw strings.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.geofence.QuestionAnswer

@Keep
open class Selector(
    val geofences: List<SelectorGeoFence>,
    val credits: Double?,
    val interests: List<SelectorInterest>?,
    @SerializedName("countries-filter")
    val countriesFilter: FilterConfig?,
    @SerializedName("emails-filter")
    val emailsFilter: FilterConfig?,
    @SerializedName("tickets-filter")
    val ticketsFilter: FilterConfig?,
    @SerializedName("interests-filter")
    val interestsFilter: FilterConfig?,
    @SerializedName("question-filters")
    val questionFilter: List<QuestionAnswer>?,
    @SerializedName("geofence-destination")
    val geofenceDestination: String?,
    @SerializedName("time-start")
    val timeStart: String?,
    @SerializedName("time-end")
    val timeEnd: String?
)
