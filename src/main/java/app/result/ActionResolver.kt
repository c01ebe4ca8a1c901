/*
 * Contract for turning possibly null text content into an ActionRouter Action.
 */
package app.result

import de.elmenex.messeapp.core.legacy.tools.ActionRouter.Action

interface ActionResolver {
    fun resolve(content: String?): Action
}
