package fragments

import app.bridge.AppLoader
import app.chat.ChatFragment
import javax.inject.Inject

class FragmentFactory @Inject
/**
 * Each call returns a new ChatFragment with no arguments.
 */
constructor() : AppLoader {
    override fun create(): ChatFragment {
        return ChatFragment()
    }
}
