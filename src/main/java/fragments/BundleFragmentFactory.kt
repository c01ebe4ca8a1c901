/*
 * Builds the conversation list fragment for the LoaderBridge contract by handing the given Bundle
 * to ContentFragmentBuilder, and needs no injected dependencies.
 */
package fragments

import android.os.Bundle
import app.bridge.LoaderBridge
import conversations.ContentFragmentBuilder
import conversations.ConversationListFragment
import javax.inject.Inject

class BundleFragmentFactory @Inject
constructor() : LoaderBridge {
    // The Bundle is passed to the builder unchanged.
    override fun load(args: Bundle): ConversationListFragment {
        return ContentFragmentBuilder.builder().arg(args).build()
    }
}
