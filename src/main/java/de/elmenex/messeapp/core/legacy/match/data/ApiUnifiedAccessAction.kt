/*
 * Access actions that are sent to the server as lowercase strings.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonValue

enum class ApiUnifiedAccessAction {
	REQUEST,
	GRANT,
	DECLINE,
	BLOCK
	;

	/**
	 * For example, BLOCK is written as "block".
	 */
	@JsonValue
	override fun toString() = name.lowercase()
}
