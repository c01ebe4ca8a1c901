/*
 * Pairs a participant with whether the picker currently marks it selected.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

import de.elmenex.messeapp.core.legacy.tools.MatchParticipant

data class SelectableUser(
    val mergedUser: MatchParticipant,
    val selected: Boolean,
)
