/*
 * Holds one page of geofence notification templates from a server response, together with paging
 * flags, and turns them into pagination data for fetching the next page.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.model

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.extensions.orFalse
import app.geofence.NotificationPaginationData

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
data class GeoFenceNotificationResponse @JsonCreator constructor(
  @JsonProperty("localNotificationTemplates")
  val notificationTemplates: List<NotificationTemplateResponse>?,

  @JsonProperty("hasNext")
  val hasNext: Boolean?,

  @JsonProperty("page")
  val page: String?,

  @JsonProperty("pageUpdatedAt")
  val pageUpdatedAt: String?,
) {
  /**
   * A null hasNext counts as false and a null pageUpdatedAt as empty; the next page is the
   * caller's page plus one (3 gives 4), not the page field.
   */
  fun toPaginationData(currentPage: Int): NotificationPaginationData {
    return NotificationPaginationData(
      hasNext = hasNext.orFalse(),
      updatedAt = pageUpdatedAt.orEmpty(),
      nextPage = currentPage + 1,
    )
  }
}
