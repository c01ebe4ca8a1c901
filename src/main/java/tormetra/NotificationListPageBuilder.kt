/*
 * Passes the injected page provider straight to the base builder and adds nothing of its own.
 */
package tormetra

import javax.inject.Inject
import javax.inject.Provider
import app.pages.PageItemBuilder

class NotificationListPageBuilder @Inject constructor(
    pageItemProvider: Provider<NotificationsPage>
) : PageItemBuilder<NotificationListPageBuilder, NotificationsPage>(pageItemProvider)
