/*
 * Holds runtime configuration values: permission screen settings, global search types, check and
 * banner intervals, stand colours and hall plan location options. The create factory takes every
 * field as nullable and substitutes a default for each null, so callers pass only the values they
 * have.
 */
package app.res

import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import java.util.Date

data class DynamicConfig (
    val permissionScreens: Map<PermissionType, PermissionScreenConfig>,
    val globalSearchTypes: List<GlobalSearchType>,
    val newDataCheckDelayMinutes: Int,
    val announcementNotificationMinDate: Date?,
    val hallPlanPermissionBannerIntervalMinutes: Int,
    val timeSlotIntervalMinutes: Int,
    val standsFillColor: String?,
    val standsStrokeColor: String?,
    val hallPlanUserLocationConfig: HallPlanUserLocationConfig,
    val hallPlanComingSoon: Boolean
) {
    companion object {
        /**
         * Defaults are an empty permission map, all ten search types in enum declaration order, 24
         * * 60 = 1440 minutes for the new data check delay, 120 banner minutes, 30-minute time
         * slots, BlueDotOff, and false for coming soon. The date and both colours have no default
         * and stay null.
         */
        fun create(
            permissionScreens: Map<PermissionType, PermissionScreenConfig>? = null,
            globalSearchTypes: List<GlobalSearchType>? = null,
            newDataCheckDelayMinutes: Int? = null,
            announcementNotificationMinDate: Date? = null,
            hallPlanPermissionBannerIntervalMinutes: Int? = null,
            timeSlotIntervalMinutes: Int? = null,
            standsFillColor: String? = null,
            standsStrokeColor: String? = null,
            hallPlanUserLocationConfig: HallPlanUserLocationConfig? = null,
            hallPlanComingSoon: Boolean? = null
        ): DynamicConfig = DynamicConfig(
            permissionScreens = permissionScreens ?: emptyMap(),
            globalSearchTypes = globalSearchTypes ?: listOf(
                GlobalSearchType.EVENTDATE,
                GlobalSearchType.EXHIBITOR,
                GlobalSearchType.TRADEMARK,
                GlobalSearchType.PRODUCT,
                GlobalSearchType.JOBOFFER,
                GlobalSearchType.PROMOTION,
                GlobalSearchType.PERSON,
                GlobalSearchType.NEWSITEM,
                GlobalSearchType.CUSTOMENTITY,
                GlobalSearchType.NETWORKING
            ),
            newDataCheckDelayMinutes = newDataCheckDelayMinutes ?: 24 * 60,
            announcementNotificationMinDate = announcementNotificationMinDate,
            hallPlanPermissionBannerIntervalMinutes = hallPlanPermissionBannerIntervalMinutes ?: 120,
            timeSlotIntervalMinutes = timeSlotIntervalMinutes ?: 30,
            standsFillColor = standsFillColor,
            standsStrokeColor = standsStrokeColor,
            hallPlanUserLocationConfig = hallPlanUserLocationConfig ?: HallPlanUserLocationConfig.BlueDotOff,
            hallPlanComingSoon = hallPlanComingSoon ?: false
        )
    }
}
