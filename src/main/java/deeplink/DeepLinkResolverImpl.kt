/*
 * Maps link paths to router actions by the first path prefix that matches. An optional
 * "/eventguide" prefix is removed first, and the second path segment, cut at "--", becomes the
 * action's parameter. resolveUrl parses the string and delegates to resolveUri, which delegates to
 * parsePath. Links without a path, links containing a "backoffice" segment, and links that match
 * nothing resolve to null.
 */
package deeplink

import android.net.Uri
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import javax.inject.Inject

class DeepLinkResolverImpl @Inject constructor() : DeepLinkResolver {

    override fun resolveUrl(url: String): ActionRouter.Action? {
        val uri = Uri.parse(url)
        return resolveUri(uri)
    }

    override fun resolveUri(uri: Uri): ActionRouter.Action? {
        return parsePath(uri)
    }

    private fun parsePath(uri: Uri): ActionRouter.Action? {
        var path = uri.path ?: return null
        val segments = uri.pathSegments?.toMutableList() ?: return null

        // Links may be prefixed with "/eventguide"; drop that part before matching
        if (path.startsWith("/eventguide")) {
            path = path.removePrefix("/eventguide")
            // Dropping the first segment keeps the id at index 1, so "/eventguide/product/5" gives
            // segments ["product","5"].
            segments.removeAt(0)
        }

        // Only the part before "--" is kept, so "/product/123--drill" yields "123". A path with a
        // single segment yields null.
        val userId = segments.getOrNull(1)?.substringBefore("--")
        // This check runs before any prefix match, so a "backoffice" segment anywhere rejects the
        // link.
        if (segments.contains("backoffice")) {
            return null
        }

        return when {
            path.startsWith("/company/") -> {
                ActionRouter.Action(ActionType.ORGANIZATION_LINK, userId)
            }

            path.startsWith("/product/") -> {
                ActionRouter.Action(ActionType.PRODUCT_LINK, userId)
            }

            path.startsWith("/trademark/") -> {
                ActionRouter.Action(ActionType.TRADEMARK_LINK, userId)
            }

            path.startsWith("/news/") -> {
                ActionRouter.Action(ActionType.NEWS_LINK, userId)
            }

            path.startsWith("/joboffer/") -> {
                ActionRouter.Action(ActionType.JOBOFFER_LINK, userId)
            }

            path.startsWith("/eventdate/") -> {
                ActionRouter.Action(ActionType.EVENTDATE_LINK, userId)
            }

            path.startsWith("/event/") -> {
                ActionRouter.Action(ActionType.EVENT_LINK, userId)
            }

            path.startsWith("/demoproduct/") -> {
                ActionRouter.Action(ActionType.DEMO_PRODUCT_LINK, userId)
            }

            path.startsWith("/person/") -> {
                // The id's prefix picks the type: "u-" gives a user link, "p-" gives a person
                // link, and anything else makes the whole link resolve to null.
                val actionType = parseAction(userId)
                if (actionType != null) {
                    // The type prefix is stripped, so "/person/p-42--jane" gives the id "p-42" and
                    // the parameter "42".
                    ActionRouter.Action(actionType, userId?.substringAfter("-"))
                } else {
                    null
                }
            }

            path.startsWith("/myprofile") -> {
                // This is a plain substring test on the raw query string, not a parsed parameter
                // lookup.
                val showEditPrilfe = uri.query?.contains("mode=EDIT") == true
                ActionRouter.Action(
                    type = ActionType.SHOW_PROFILE_PAGE,
                    param = if (showEditPrilfe) "EDIT" else null
                )
            }

            // Reached only when no path prefix matched, so a schedule query on a "/product/" link
            // still gives a product link.
            uri.query?.contains("communicationArea=SCHEDULE") == true -> {
                ActionRouter.Action(ActionType.PROCESS_CALENDAR_ENTRY, null)
            }

            else -> {
                null
            }
        }
    }

    private fun parseAction(actionParam: String?): ActionType? {
        return when {
            actionParam?.startsWith("u-") == true -> {
                ActionType.SOT_USER_LINK
            }

            actionParam?.startsWith("p-") == true -> {
                ActionType.PERSON_LINK
            }

            else -> {
                null
            }
        }
    }
}
