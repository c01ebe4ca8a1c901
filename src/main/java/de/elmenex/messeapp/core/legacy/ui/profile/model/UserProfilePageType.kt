/*
 * Defines the profile editing pages as a sealed hierarchy, so code handling a page can switch over
 * a fixed set of kinds. Each page class takes its form fields as varargs, which are stored as a
 * list in the base class. Each page also returns a constant tab and title string id. Seven page
 * classes map one-to-one onto tabs, and no page returns DEFAULT or SECTORS.
 */
package de.elmenex.messeapp.core.legacy.ui.profile.model

import app.profile.edit.FormField
import app.res.StringIds

sealed class UserProfilePageType(val fields: List<FormField>) {

    /**
     * Fields keep the order of the arguments. For example, BasicInfoPage(a, b) gives fields [a,
     * b], and calling it with no arguments gives an empty list.
     */
    class BasicInfoPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.BASIC_INFO

        override val titleRes: Int
            get() = StringIds.profilePageBasicInfo
    }

    class ContactPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.CONTACT

        override val titleRes: Int
            get() = StringIds.profilePageContact
    }

    class AttributesPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.ATTRIBUTES

        override val titleRes: Int
            get() = StringIds.profilePageAttributes
    }

    class SocialsPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.SOCIALS

        override val titleRes: Int
            get() = StringIds.profilePageSocials
    }

    class PersonasPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.PERSONAS

        override val titleRes: Int
            get() = StringIds.profilePagePersonas
    }

    class InterestsPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.INTERESTS

        override val titleRes: Int
            get() = StringIds.profilePageInterests
    }

    class FavoritesPage(
            vararg fields: FormField
    ) : UserProfilePageType(fields.toList()) {

        override val tab: Tab
            get() = Tab.FAVORITES

        override val titleRes: Int
            get() = StringIds.profilePageFavorites
    }

    /**
     * Every subclass returns a fixed constant here, so the tab alone identifies which kind of page
     * this is.
     */
    abstract val tab: Tab
    /**
     * This is a StringIds value for the page heading, not resolved text.
     */
    abstract val titleRes: Int
    /**
     * Every page class maps to one of these values, but DEFAULT and SECTORS are used by none of
     * them.
     */
    enum class Tab {
        DEFAULT,
        BASIC_INFO,
        CONTACT,
        ATTRIBUTES,
        SOCIALS,
        PERSONAS,
        INTERESTS,
        FAVORITES,
        SECTORS,
    }
}
