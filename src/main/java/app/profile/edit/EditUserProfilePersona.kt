/*
 * Persona record pairing optional icons and display text with a deduplicated set of interest ids.
 */
package app.profile.edit

import android.graphics.drawable.Drawable

data class EditUserProfilePersona(
    val id: String,
    val icon: Drawable?,
    val iconInactive: Drawable?,
    val title: String,
    val description: String,
    val interestIds: Set<String>
)
