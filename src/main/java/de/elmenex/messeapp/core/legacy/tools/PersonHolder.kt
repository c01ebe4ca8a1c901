/*
 * Lets implementing types expose the MatchParticipant they carry.
 */
package de.elmenex.messeapp.core.legacy.tools

interface PersonHolder {
    val person: MatchParticipant
}
