/*
 * Returns a random weight in [0, 0.0001); passing randomInterval fixes it, for example 0.5 gives
 * 0.00005.
 */
package app.geofence.notification3

import javax.inject.Inject
import kotlin.random.Random

class RandomComponentCalculator @Inject constructor() {

    fun toComponentWeight(randomInterval: Double = Random.nextDouble(0.0, 1.0)): Double {
        return randomInterval * 0.0001
    }
}
