/*
 * Team tiers ranked by score. Only the top two carry a service key id; the others have null.
 */
package de.elmenex.messeapp.core.legacy.feature.servicekeys.domain

enum class ServiceKeyTeam(val score: Int, val serviceKeyId: String? = null) {
    NO_TEAM(0),
    TEAM_FREE(1),
    TEAM_SHARE(2, "teamLeadShare"),
    TEAM_PLUS(3, "includeFeUserQuestionInLeadtrackingExport")
}
