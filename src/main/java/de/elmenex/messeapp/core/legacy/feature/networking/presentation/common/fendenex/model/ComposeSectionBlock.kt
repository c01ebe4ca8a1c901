/*
 * Sealed, parcelable section configurations, each identified by id. @Parcelize generates the
 * parcel code, and because the type is sealed, a when over blocks can cover both kinds without an
 * else branch.
 */
package de.elmenex.messeapp.core.legacy.feature.networking.presentation.common.fendenex.model

import android.os.Parcelable

import de.elmenex.messeapp.core.legacy.tools.AppUtils

import kotlinx.parcelize.Parcelize

import app.meeting.MeetingItemFilters

import meeting.list.MeetingFilter

import app.res.StringIds

sealed interface ComposeSectionBlock : Parcelable {
    val id: String

    /**
     * When a block is built without an emptyStateTitle, the default is looked up through AppUtils
     * at that moment. A parceled block keeps the stored string.
     */
    @Parcelize
    data class MeetingSectionBlock(
        override val id: String,
        val filters: MeetingItemFilters,
        val directionFilter: MeetingFilter = MeetingFilter.ALL,
        val sectionTitle: String,
        val emptyStateTitle: String = AppUtils.resString2(StringIds.empty_state_title),
        val limit: Int = 10
    ) : ComposeSectionBlock

    @Parcelize
    data class RequestsSectionBlock(
        override val id: String,
        val sectionTitle: String,
        val limit: Int = 5
    ) : ComposeSectionBlock
}
