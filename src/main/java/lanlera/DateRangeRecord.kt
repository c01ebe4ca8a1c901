/*
 * Persists one Realm record for a dated item: start and end dates, title, subtitle, store URL,
 * colour, an availability flag, a type name and three PersonEntity links. The short-named
 * overrides are plain getters and setters over these fields. The type property converts the stored
 * name to a PurchaseType, and formatDateRange turns the two dates into one display string for the
 * default locale.
 */
package lanlera

import app.data.Identifiable
import filemanager.PersonEntity
import io.realm.RealmObject
import io.realm.annotations.RealmField
import io.realm.annotations.PrimaryKey
import io.realm.d6_2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * flagged and typeName keep the Realm column names confirmed and type. flagged is reached through
 * isConfirmed and setConfirmed, and typeName through P and i0.
 */
open class DateRangeRecord : RealmObject(), Identifiable, d6_2 {
    // MARK: Data properties

    @JvmField
    @field:RealmField("confirmed")
    var flagged: Boolean = false

    @PrimaryKey
    @JvmField
    var realmId: String? = null

    /**
     * Exposed as getFlags and setFlags, not under its own name.
     */
    @JvmField
    var position: Int = 0

    /**
     * startDate is read by n3 and written by M8, and endDate is read by La and written by W6.
     * formatDateRange needs both to be set.
     */
    @JvmField
    var startDate: Date? = null

    @JvmField
    var endDate: Date? = null

    @JvmField
    @field:RealmField("type")
    var typeName: String? = null

    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var storeUrl: String? = null

    @JvmField
    var color: String? = null

    @JvmField
    var isAvailable: Boolean = false

    /**
     * image goes through M and a0, appicon through tc and V4, and contentFile through r4 and R9.
     */
    @JvmField
    var image: PersonEntity? = null

    @JvmField
    var appicon: PersonEntity? = null

    @JvmField
    var contentFile: PersonEntity? = null

    override fun a(): String? {
        return this.realmId
    }

    override fun M(): PersonEntity? {
        return this.image
    }

    override fun mc(): String? {
        return this.title
    }

    override fun o(): String? {
        return this.storeUrl
    }

    override fun u(): String? {
        return this.color
    }

    override fun r4(): PersonEntity? {
        return this.contentFile
    }

    override fun f(value: String?) {
        this.realmId = value
    }

    override fun setFlags(value: Int) {
        this.position = value
    }

    override fun getFlags(): Int {
        return this.position
    }

    override fun setConfirmed(value: Boolean) {
        this.flagged = value
    }

    override fun isConfirmed(): Boolean {
        return this.flagged
    }

    /**
     * Stored as the constant name, such as INAPP, not the JSON name inapp, and parsed back with
     * valueOf. A null name reads as INAPP; a name matching no constant makes valueOf throw
     * IllegalArgumentException.
     */
    open var type: PurchaseType
        get() {
            val _type = P()
            return if (_type != null) {
                PurchaseType.valueOf(_type)
            } else {
                PurchaseType.INAPP
            }
        }
        set(type) {
            i0(type.toString())
        }
    /**
     * Chooses one of four shapes. Equal dates give one full date, and different years give two
     * full dates. Different months drop the start year, and the same month prints only the start
     * day. For days 3 and 5 of March, German prints 03. - 05.03. followed by the year, and English
     * prints 03 - 05 Mar followed by the year.
     */
    fun formatDateRange(): String {
        val calendarOfStartDateTime = Calendar.getInstance()
        // Calendar.setTime dereferences the date, so a null start or end date throws
        // NullPointerException here.
        calendarOfStartDateTime.time = this.n3()
        val startMonth = calendarOfStartDateTime.get(Calendar.MONTH)
        val startYear = calendarOfStartDateTime.get(Calendar.YEAR)

        val calendarOfEndDateTime = Calendar.getInstance()
        calendarOfEndDateTime.time = this.La()
        val endMonth = calendarOfEndDateTime.get(Calendar.MONTH)
        val endYear = calendarOfEndDateTime.get(Calendar.YEAR)

        // Only the German language code gets a numeric month set off by dots. Every other language
        // gets the default locale's abbreviated month name between spaces.
        val language = Locale.getDefault().language
        val divider: String = if (language == Locale("de").language) {
            ".MM."
        } else {
            " MMM "
        }
        val dateFormatYear =
            SimpleDateFormat("dd$divider" + "yyyy", Locale.getDefault())
        // Dates compare to the millisecond, so two different times on one day skip this branch and
        // reach the last one, which prints the day twice, e.g. 05 - 05 Mar followed by the year.
        if (this.n3() == this.La()) {
            return dateFormatYear.format(this.n3())
        } else if (startYear != endYear) {
            return String.format(
                "%s - %s",
                dateFormatYear.format(this.n3()),
                dateFormatYear.format(this.La())
            )
        } else if (startMonth != endMonth) {
            val dateFormatDay =
                SimpleDateFormat("dd$divider", Locale.getDefault())
            return String.format(
                "%s - %s",
                dateFormatDay.format(this.n3()),
                dateFormatYear.format(this.La())
            )
        } else {
            // The start shows only its day because month and year appear once after the end date;
            // German adds the dot that ends a numeric day.
            var dateFormatDay = SimpleDateFormat("dd", Locale.getDefault())
            if (language == Locale("de").language) {
                dateFormatDay =
                    SimpleDateFormat("dd.", Locale.getDefault())
            }
            return String.format(
                "%s - %s",
                dateFormatDay.format(this.n3()),
                dateFormatYear.format(this.La())
            )
        }
    }

    /**
     * Returns null while no id is set instead of throwing.
     */
    override fun getId(): String? = a()

    override fun La(): Date? {
        return this.endDate
    }

    override fun n3(): Date? {
        return this.startDate
    }

    override fun P(): String? {
        return this.typeName
    }

    override fun J5(value: Boolean) {
        this.isAvailable = value
    }

    override fun a0(value: PersonEntity?) {
        this.image = value
    }

    override fun tc(): PersonEntity? {
        return this.appicon
    }

    override fun V4(value: PersonEntity?) {
        this.appicon = value
    }

    override fun K5(): Boolean {
        return this.isAvailable
    }

    override fun M8(value: Date?) {
        this.startDate = value
    }


    override fun W6(value: Date?) {
        this.endDate = value
    }

    override fun P6(value: String?) {
        this.title = value
    }

    override fun M3(): String? {
        return this.subtitle
    }

    override fun n(value: String?) {
        this.storeUrl = value
    }

    override fun s(value: String?) {
        this.color = value
    }

    override fun R9(value: PersonEntity?) {
        this.contentFile = value
    }

    override fun t8(value: String?) {
        this.subtitle = value
    }

    override fun i0(value: String?) {
        this.typeName = value
    }
}
