package fragments

import androidx.fragment.app.Fragment
import app.bridge.ContentFragmentBridge
import app.notifications.NotificationsFragment
import javax.inject.Inject

/**
 * The notification list page's fragment: each call returns a new NotificationsFragment.
 */
class NotificationsFragmentBridge @Inject constructor() : ContentFragmentBridge {
    override fun create(): Fragment = NotificationsFragment.newInstance()
}
