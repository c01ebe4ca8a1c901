/*
 * Holds one template's fields in a Parcelize-generated Parcelable data class, so an instance can
 * be put into a Bundle or Intent and rebuilt with equal field values.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UITemplateItem(
    val id: String,
    val text: String?,
    val userComponent: Double?,
    val topLevelComponent: Double?,
    val geofenceIds: List<String>,
    val destinationId: String?,
    val actionTypeName: String?,
    val actionParam: String?,
    val used: Boolean,
    val selector: String?,
) : Parcelable
