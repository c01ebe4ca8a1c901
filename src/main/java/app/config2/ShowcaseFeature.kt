/*
 * Gives each of three showcase entries a fixed string id for use as a showcase key.
 */
package app.config2

enum class ShowcaseFeature(val id: String) {
    COMMUNICATION_CENTER_NAVIGATION(id = "communication_center_navigation"),
    HALL_PLAN_COMPASS_MODE(id = "hall_plan_compass_mode"),
    START_PAGE_TOOLBAR_ACTIONS(id = "start_page_toolbar_actions"),
}
