/*
 * One stop of a journey, with optional arrival and departure times and their scheduled forms.
 */
package app.transit

data class StopEvent(

    val id: String,
    val journey: Journey,
    val arrival: StopTime?,
    val departure: StopTime?,
    val scheduledArrival: StopTime?,
    val scheduledDeparture: StopTime?,
)
