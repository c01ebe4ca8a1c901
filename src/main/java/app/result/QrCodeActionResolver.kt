/*
 * Turns text content into an Action. Text that URLUtil accepts as a URL is read through its
 * actionType and actionParam query values, with a fallback to the DeepLinkResolver. Other text is
 * searched with a regex for the same keys. Every path ends in ActionType.NONE with no parameter
 * when nothing matches.
 */
package app.result

import android.net.UrlQuerySanitizer
import android.webkit.URLUtil
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionRouter.Action
import de.elmenex.messeapp.core.legacy.tools.ActionType
import deeplink.DeepLinkResolver
import java.util.regex.Pattern
import javax.inject.Inject

internal class QrCodeActionResolver @Inject constructor(
    private val qrCodeUrlMapper: DeepLinkResolver,
    private val actionHandler: ActionRouter,
) : ActionResolver {

    private fun parseActionQuery(string: String): Action? {
        // Greedy leading .* takes the last actionType in the text; values stop at & or whitespace.
        // Example: "x actionType=foo & actionParam=7" gives type "foo" and param "7". Without
        // actionParam, group 2 is null.
        val pattern = Pattern.compile(".*actionType\\s*=\\s*([^&\\s]*)(?:\\s*&\\s*actionParam\\s*=\\s*([^&\\s]*))?")
        val match = pattern.matcher(string)
        if(match.find()) {
            val actionType = match.group(1)
            val actionParam = match.group(2)
            // Unlike the URL path, the type is not checked against NONE and there is no deep-link
            // fallback.
            val type = actionHandler.resolveActionType(actionType)
            return Action(type, actionParam)
        }
        return null
    }

    private fun parseActionUrl(url: String): Action? {
        val sanitizer = UrlQuerySanitizer(url)
        val actionType = sanitizer.getValue("actionType")
        val actionParam = sanitizer.getValue("actionParam")

        val typedAction = actionHandler.resolveActionType(actionType)

        // An unknown or missing actionType hands the whole URL to the DeepLinkResolver, whose null
        // result ends as a NONE action in resolve.
        return if (typedAction != ActionType.NONE) {
            Action(typedAction, actionParam)
        }else {
            qrCodeUrlMapper.resolveUrl(url)
        }
    }

    override fun resolve(content: String?): Action {
        // Null content skips both parsers.
        if (content != null) {
            if(URLUtil.isValidUrl(content)) {
                return parseActionUrl(content) ?: Action(ActionType.NONE, null)
            } else {
                return parseActionQuery(content) ?: Action(ActionType.NONE, null)
            }
        }
        return Action(ActionType.NONE, null)
    }
}
