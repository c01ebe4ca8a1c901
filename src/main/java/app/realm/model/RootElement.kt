package app.realm.model

import app.data.Identifiable
import app.property.DateStringDelegate
import app.property.EnumStringDelegate
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

open class RootElement : RealmObject(), Identifiable {

    @PrimaryKey
    var realmId: String? = null
    var dataSourceMask: Int = 0
    var confirmed: Boolean = false
    var typeString: String = ""
    var customValue: String? = null
    protected var imageUrl: String? = null


    @LinkingObjects("parent")
    open var elements: RealmResults<ElementGroup>? = null

    // the enum and the date are stored as strings in the realm fields above
    var type: Type by EnumStringDelegate(Type.UNDEFINED,
        { typeString }, { typeString = it })

    /**
     * Each instance builds its own format, so no SimpleDateFormat is shared between objects.
     */
    var fromUtcDateTime: Date? by DateStringDelegate(createUtcDateFormat(),
        { imageUrl }, { imageUrl = it })


    /**
     * The id is the realmId, null until one is assigned.
     */
    override fun getId(): String? = realmId

    // the config's id is made from its type, custom value and start date
    val firstIdPart: String get() = typeString
    val secondIdPart: String? get() = customValue
    val thirdIdPart: String? get() = imageUrl


    private fun createUtcDateFormat(): SimpleDateFormat {
        // Locale.US keeps the digits ASCII whatever the device locale; parsing and formatting both
        // happen in UTC.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format
    }


    /**
     * UNDEFINED is the default given to the type delegate.
     */
    enum class Type {
        NAVIGATION_DRAWER, DASHBOARD, APP_SHORTCUTS, UNDEFINED
    }
}
