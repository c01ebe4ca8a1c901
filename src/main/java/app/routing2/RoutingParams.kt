/*
 * Holds an optional date as parameters for routing.
 */
package app.routing2

import java.util.Date

class RoutingParams(val date: Date? = null)
