/*
 * Holds the title, description and button resource ids as one value.
 */
package app.taltetra

data class PermissionTexts(
    val titleResId: Int,
    val descriptionResId: Int,
    val buttonResId: Int
)
