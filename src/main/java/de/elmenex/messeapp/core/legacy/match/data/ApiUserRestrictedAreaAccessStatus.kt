/*
 * Access states a user can hold for a restricted area.
 */
package de.elmenex.messeapp.core.legacy.match.data

enum class ApiUserRestrictedAreaAccessStatus {
	REQUESTED,
	GRANTED,
	UNAUTHORIZED
}
