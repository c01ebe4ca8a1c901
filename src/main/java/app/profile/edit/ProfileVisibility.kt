package app.profile.edit

import app.res.StringIds

/**
 * Enum möglicher Sichtbarkeitseinstellungen für ein Feld
 * @property uiTextResId Die UI-Text-Resource-ID
 */
enum class ProfileVisibility(val uiTextResId: Int) {
    /**
     * Declaration order sets ordinals and values() order: WORLD, CONTACTS, PRIVATE.
     */
    WORLD(StringIds.visibilityWorld),
    CONTACTS(StringIds.visibilityContacts),
    PRIVATE(StringIds.visibilityPrivate)
}
