/*
 * Models the hall plan user location option: off, or on with a permission-screen flag that
 * defaults to false.
 */
package app.res

sealed class HallPlanUserLocationConfig {

    data object BlueDotOff : HallPlanUserLocationConfig()

    data class BlueDotOn(
        val showPermissionScreensOnHallPlan: Boolean = false
    ) : HallPlanUserLocationConfig()
}
