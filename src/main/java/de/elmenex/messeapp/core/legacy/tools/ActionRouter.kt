/*
 * Routes in-app actions, named either by an ActionType or by a kind string, and reports how each
 * was handled as an ActionResult. Implementations supply only the two target-aware creators and
 * resolveActionType. Every other method is a default that wraps a single parameter in a
 * one-element list, passes a null target activity, and funnels into one of those two.
 */
package de.elmenex.messeapp.core.legacy.tools

import de.elmenex.messeapp.core.legacy.activities.BaseActivity

interface ActionRouter {

    /**
     * NOT_HANDLED lets a caller tell an action that nothing took apart from one that was taken but
     * failed.
     */
    enum class ActionStatus {
        HANDLED_SUCCESS,
        HANDLED_ERROR,
        NOT_HANDLED
    }

    data class Action(val type: ActionType, val param: String?)

    /**
     * Only the status is fixed at construction; target and origin names start as null and may be
     * set afterwards.
     */
    class ActionResult(val status: ActionStatus) {
        var targetName: String? = null
        var originName: String? = null
    }

    /**
     * Abstract entry point for string kinds; every kind helper below ends here, with either a null
     * or a given target activity class.
     */
    fun createActionKindTarget(originPageName: String?, actionKind: String, params: List<String?>, targetActivityClass: Class<out BaseActivity>?): ActionResult

    fun createAction(originPageName: String?, actionType: ActionType, params: List<String?>, targetActivityClass: Class<out BaseActivity>?): ActionResult

    fun createActionWithParams(originPageName: String?, actionType: ActionType, params: List<String?>): ActionResult {
        return createAction(originPageName, actionType, params, null)
    }

    fun createActionByKind(originPageName: String?, actionKind: String, params: List<String?>): ActionResult {
        return createActionKindTarget(originPageName, actionKind, params, null)
    }

    fun createActionWithParam(originPageName: String?, actionType: ActionType, param: String?): ActionResult {
        return createActionWithParams(originPageName, actionType, listOf(param))
    }

    fun createActionKindParam(originPageName: String?, actionKind: String, param: String?): ActionResult {
        return createActionByKind(originPageName, actionKind, listOf(param))
    }

    fun createActionKindParamTarget(originPageName: String?, actionKind: String, param: String?, targetActivityClass: Class<out BaseActivity>?): ActionResult {
        return createActionKindTarget(originPageName, actionKind, listOf(param), targetActivityClass)
    }

    /**
     * Maps a name to an ActionType; how a null or unknown name is treated is left to the
     * implementation.
     */
    fun resolveActionType(name: String?): ActionType

    /**
     * A list cell's link: runs the action of the given type on the target, tracked under the
     * list's page kind.
     */
    fun openLink(originPageName: String?, actionType: ActionType, target: String?): ActionResult {
        return createActionWithParam(originPageName, actionType, target)
    }

    /**
     * A link row's click: runs the link's action kind on its URL, tracked under the list's page
     * kind.
     */
    fun openExternalLink(originPageName: String?, url: String?, actionKind: String): ActionResult {
        return createActionKindParam(originPageName, actionKind, url)
    }

}
