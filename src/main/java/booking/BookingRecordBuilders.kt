package booking

/**
 * The Realm repository of the stored demo products ([BookingRecord]) that RealmCache builds for each
 * write (see [SourceFlaggedRepository]).
 */
object BookingRecordBuilders {

    @JvmStatic
    fun builder(): SourceFlaggedRepository.Builder<BookingRecord> = SourceFlaggedRepository.Builder(BookingRecord::class.java)
}
