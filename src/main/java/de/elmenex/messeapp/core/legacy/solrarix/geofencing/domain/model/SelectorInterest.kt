/*
 * Pairs an interest id with the credits given to it.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model

import androidx.annotation.Keep

@Keep
data class SelectorInterest(
    val credits: Double,
    val id: String
)
