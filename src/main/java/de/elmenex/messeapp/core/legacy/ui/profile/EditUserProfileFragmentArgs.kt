/*
 * Converts the edit-profile screen's three navigation arguments to and from a Bundle. toBundle
 * writes each value under its string key. For the two object types it picks putParcelable or
 * putSerializable by checking at runtime which interface the type implements. fromBundle reads the
 * same keys back, applies defaults where a key is absent, and throws when initialTab is missing or
 * any present object value is null. equals and hashCode both cover all three fields, so two
 * instances holding the same values compare equal.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageItem.DisplayMode
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType.Tab
import java.io.Serializable

class EditUserProfileFragmentArgs(
    val initialTab: Tab,
    val displayMode: DisplayMode,
    val showOnlyInterestsAndUserQuestions : Boolean
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // If DisplayMode implements neither interface, no displayMode entry is written and
        // fromBundle then falls back to DisplayMode.TABS.
        if (Parcelable::class.java.isAssignableFrom(DisplayMode::class.java)) {
            result.putParcelable("displayMode", this.displayMode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DisplayMode::class.java)) {
            result.putSerializable("displayMode", this.displayMode as Serializable)
        }
        result.putBoolean("showOnlyInterestsAndUserQuestions", this.showOnlyInterestsAndUserQuestions)
        // Unlike displayMode, initialTab is required, so an unsupported type throws here instead
        // of being skipped.
        if (Parcelable::class.java.isAssignableFrom(Tab::class.java)) {
            result.putParcelable("initialTab", this.initialTab as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Tab::class.java)) {
            result.putSerializable("initialTab", this.initialTab as Serializable)
        } else {
            throw UnsupportedOperationException(Tab::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * The javaClass comparison means an instance of a subclass is never equal to an instance of
     * this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as EditUserProfileFragmentArgs

        if (initialTab != other.initialTab) return false
        if (displayMode != other.displayMode) return false
        if (showOnlyInterestsAndUserQuestions != other.showOnlyInterestsAndUserQuestions) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, in the same order equals compares them,
        // which keeps the two consistent.
        var result = initialTab.hashCode()
        result = 31 * result + displayMode.hashCode()
        result = 31 * result + showOnlyInterestsAndUserQuestions.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadingEditUserProfileFragmentArgs(initialTab=$initialTab, displayMode=$displayMode, showOnlyInterestsAndUserQuestions=$showOnlyInterestsAndUserQuestions)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditUserProfileFragmentArgs {
            // Setting the class loader first lets parcelled app classes be read back when the
            // values are unpacked.
            bundle.classLoader = EditUserProfileFragmentArgs::class.java.classLoader
            val __showOnlyInterestsAndUserQuestions: Boolean
            val __displayMode: DisplayMode?
            if (bundle.containsKey("displayMode")) {
                if (Parcelable::class.java.isAssignableFrom(DisplayMode::class.java) ||
                        Serializable::class.java.isAssignableFrom(DisplayMode::class.java)) {
                    // bundle.get returns an untyped value. The nullable cast lets an explicitly
                    // stored null reach the check below instead of failing inside the cast.
                    __displayMode = bundle.get("displayMode") as DisplayMode?
                } else {
                    throw UnsupportedOperationException(DisplayMode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__displayMode == null) {
                    throw IllegalArgumentException("Argument \"displayMode\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // An absent displayMode key defaults to TABS. Note that buildPageTypes defaults to
                // STREET instead.
                __displayMode = DisplayMode.TABS
            }
            if (bundle.containsKey("showOnlyInterestsAndUserQuestions")) {
                __showOnlyInterestsAndUserQuestions = bundle.getBoolean("showOnlyInterestsAndUserQuestions")
            } else {
                // A missing flag means all pages are shown, not just the attributes and interests
                // pages.
                __showOnlyInterestsAndUserQuestions = false
            }
            val __initialTab : Tab?
            if (bundle.containsKey("initialTab")) {
                if (Parcelable::class.java.isAssignableFrom(Tab::class.java) ||
                        Serializable::class.java.isAssignableFrom(Tab::class.java)) {
                    __initialTab = bundle.get("initialTab") as Tab?
                } else {
                    throw UnsupportedOperationException(Tab::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__initialTab == null) {
                    throw IllegalArgumentException("Argument \"initialTab\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                // initialTab has no default, so a bundle without it cannot produce args.
                throw IllegalArgumentException("Required argument \"initialTab\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return EditUserProfileFragmentArgs(__initialTab, __displayMode, __showOnlyInterestsAndUserQuestions)
        }
    }
}
