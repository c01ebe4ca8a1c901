/*
 * Combines a list of OutboundFilter.Rule checks into one logical AND over a geofence, template and
 * selector. Each rule decides on its own, and an empty list accepts.
 */
package app.fenvivio

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import javax.inject.Inject

class OutboundFilter @Inject constructor() {

    suspend fun validate(
        geofenceId: String,
        templateId: String,
        target: Selector?,
        rules: List<Rule>
    ): Boolean {
        if (rules.isEmpty()) {
            return true
        } else {
            // Stops at the first rule that rejects the target; passes when every rule accepts it
            return rules.firstNotNullOfOrNull {
                val valid = it.validate(geofenceId, templateId, target)
                val isRuleValidated =
                    valid.takeIf { !it } ?: return@firstNotNullOfOrNull null
                // Returns false from validate itself, so later rules are not evaluated.
                return@validate isRuleValidated
            } ?: true
        }
    }

    interface Rule {
        suspend fun validate(geofenceId: String, templateId: String, target: Selector?): Boolean
    }
}
