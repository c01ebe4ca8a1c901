/*
 * Contract for building a list Fragment of Conversation2 items from a Bundle of arguments.
 */
package app.bridge

import android.os.Bundle
import app.conversation2.Conversation2
import app.listing2.RecyclerListFragment

interface LoaderBridge {
    fun load(args: Bundle): RecyclerListFragment<Conversation2>
}
