/*
 * Immutable value that groups a nullable geofence name, a sort value, relevance components and a
 * notification template.
 */
package app.geofence

data class RelevanceConfig(
    val geofenceName: String?,
    val sortValue: Double,
    val relevanceComponents: List<RelevanceComponent>,
    val template: NotificationTemplate
)
