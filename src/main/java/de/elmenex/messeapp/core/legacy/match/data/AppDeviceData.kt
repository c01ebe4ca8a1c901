/*
 * Holds a device id and its JWT together as a plain pair of values.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class AppDeviceData(val id: String, val jwt: String)
