package app.catalog

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import filemanager.PersonEntity

/**
 * Field names and types define the stored schema, so changing them alters what Realm persists.
 */
open class RealmTypedItem : RealmObject(), Identifiable {
    @PrimaryKey
    var realmId: String? = null

    /** The EntityFlag sources, as BadgeRepository keeps them. */
    var order: Int = 0
    @field:RealmField("confirmed")
    var enabled: Boolean = false
    @JvmField var label: String? = null
    @JvmField var rank: Int = 0
    @JvmField var colorIndex: Int = 0
    @JvmField var sizeHint: Int = 0
    @JvmField var version: Int = 0

    @JvmField var parent: PersonEntity? = null

    // The getters the Java cell managers call. A badge's text is its label, its text color the rank,
    // its border the size hint and its fill the color index (as BadgesLayout gets them from the Kotlin
    // cells), its image the parent file and its level the item kind.
    fun getLabel(): String? = label
    fun getRank(): Int = rank
    fun getSizeHint(): Int = sizeHint
    fun getColorIndex(): Int = colorIndex
    fun getParent(): PersonEntity? = parent
    fun getTitle(): String? = label
    fun getTextColor(): Int = rank
    fun getBorderColor(): Int = sizeHint
    fun getBackgroundColor(): Int = colorIndex
    fun getImage(): PersonEntity? = parent
    fun getLevel(): ItemKind = itemKind
    override fun getId(): String = realmId!!

    /**
     * Must hold an exact ItemKind constant name, or reading itemKind throws
     * IllegalArgumentException.
     */
    lateinit var typeName: String

    /**
     * Stored as the constant's name in [typeName].
     */
    var itemKind: ItemKind
        get() = ItemKind.valueOf(typeName)
        set(value) {
            typeName = value.name
        }

    /**
     * Values are stored by name, so renaming a constant breaks reading existing rows.
     */
    enum class ItemKind {
        PRIMARY, SECONDARY, TERTIARY
    }
}
