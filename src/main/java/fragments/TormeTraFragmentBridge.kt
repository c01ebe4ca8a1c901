package fragments

import androidx.fragment.app.Fragment
import app.bridge.ContentFragmentBridge
import app.notifications.TormeTraFragment
import javax.inject.Inject

/**
 * The notification list page's fragment: each call returns a new TormeTraFragment.
 */
class TormeTraFragmentBridge @Inject constructor() : ContentFragmentBridge {
    override fun create(): Fragment = TormeTraFragment.newInstance()
}
