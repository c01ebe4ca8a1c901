package app.booking

import booking.Appointment
import booking.SourceFlaggedRepository

/**
 * The Realm repository of the stored demo-product lending sessions ([Appointment]) that RealmCache
 * builds for each write (see [SourceFlaggedRepository]).
 */
object AppointmentEntity {

    @JvmStatic
    fun builder(): SourceFlaggedRepository.Builder<Appointment> = SourceFlaggedRepository.Builder(Appointment::class.java)
}
