/*
 * Supplies a new ChatFragment on every create call for the bridge factory.
 */
package fragments

import app.chat.ChatFragment
import javax.inject.Inject

class FragmentFactory @Inject
constructor() : app.bridge.FragmentFactory {
    override fun create(): ChatFragment {
        return ChatFragment()
    }
}
