/*
 * Contract for turning a link string or Uri into an optional router action.
 */
package deeplink

import android.net.Uri
import de.elmenex.messeapp.core.legacy.tools.ActionRouter

interface DeepLinkResolver {

    fun resolveUrl(url: String): ActionRouter.Action?

    fun resolveUri(uri: Uri): ActionRouter.Action?
}
