/*
 * Holds an exhibitor's organization id and name for tracking; either may be null.
 */
package de.elmenex.messeapp.core.legacy.tracking

data class ExhibitorTrackingData(
    val organizationId: String?,
    val organizationName: String?,
)
