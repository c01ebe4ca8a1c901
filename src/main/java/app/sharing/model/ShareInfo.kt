/*
 * Carries the subject, text and tracking parameters for one share.
 */
package app.sharing.model

import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class ShareInfo(
    val subject: String?,
    val text: String?,
    val trackingParams: TrackingParams
)
