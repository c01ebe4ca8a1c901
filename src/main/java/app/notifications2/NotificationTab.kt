/*
 * Two tabs, ordinals 0 and 1, each holding a title id from AppStrings.
 */
package app.notifications2

import resources.AppStrings

enum class NotificationTab(val tabTitleResId: Int) {
    PERSONAL(AppStrings.notificationsTabPersonal),
    ANNOUNCEMENTS(AppStrings.notificationsTabAnnouncements)
}
