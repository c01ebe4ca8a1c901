package fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.bridge.FragmentHost
import javax.inject.Inject
import userconsent.UserConsentBottomDialogFragment
import userconsent.UserConsentFullFragment

/**
 * The user-consent page's fragments: the full-screen one as a page, the bottom sheet as a dialog.
 */
class UserConsentFragmentBridge @Inject constructor() : FragmentHost {
    override fun getFragment(): Fragment = UserConsentFullFragment.create()

    override fun show(fragmentManager: FragmentManager) {
        UserConsentBottomDialogFragment.show2(fragmentManager)
    }
}
