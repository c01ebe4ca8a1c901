package app.profile.edit

/**
 * A field of the profile edit form reports whether it must be filled in and whether it is hidden;
 * the three sealed families below derive these two flags in different ways.
 */
sealed interface FormField {
    abstract val isRequired: Boolean
    abstract val isHidden: Boolean

    sealed class SocialField : FormField {
        /**
         * Single state from which both flags are derived, so a social field can never be both
         * required and hidden at once.
         */
        abstract val flag: FieldState

        override val isRequired: Boolean
            get() = flag == FieldState.REQUIRED

        override val isHidden: Boolean
            get() = flag == FieldState.HIDDEN

        /**
         * OPTIONAL makes both isRequired and isHidden false.
         */
        enum class FieldState {
            OPTIONAL,
            REQUIRED,
            HIDDEN
        }
    }

    sealed class BooleanField : FormField {
        /**
         * Boolean fields are always required; only isHidden varies, and each subclass takes it as
         * a constructor argument.
         */
        override val isRequired: Boolean
            get() = true
    }

    sealed class MultiSelectField : FormField {
        /**
         * MinRequired is the only subclass, so the when below needs no else branch; adding another
         * subclass makes that when fail to compile until it is handled.
         */
        sealed class Requirement {
            abstract val minCount: Int
        }

        data class MinRequired(override val minCount: Int) : Requirement()

        abstract val flag: Requirement

        /**
         * Required only when at least one selection is demanded: MinRequired(0) or a negative
         * count gives false, MinRequired(2) gives true.
         */
        override val isRequired: Boolean
            get() = when (val requirement = flag) {
                is MinRequired -> requirement.minCount > 0
            }

        // Reads the requirement, but a multi-select field is never hidden.
        override val isHidden: Boolean
            get() = flag.let { false }
    }

    /**
     * Fixed as OPTIONAL with no constructor, so it is neither required nor hidden and cannot be
     * configured.
     */
    object PlaceholderField : SocialField() {
        override val flag: FieldState
            get() = FieldState.OPTIONAL
    }

    /**
     * Each data-class social field takes its state as a constructor argument; the default applies
     * when none is passed, HIDDEN here as for CityField, CountryField and StreetField.
     */
    data class AreaCodeField(override val flag: SocialField.FieldState = SocialField.FieldState.HIDDEN) : SocialField()
    data class BackgroundPictureField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class CityField(override val flag: SocialField.FieldState = SocialField.FieldState.HIDDEN) : SocialField()
    data class CompanyField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class CountryField(override val flag: SocialField.FieldState = SocialField.FieldState.HIDDEN) : SocialField()
    data class FacebookField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    /**
     * Fixed as REQUIRED with no constructor, so email can never be made optional or hidden.
     */
    object EmailField : SocialField() {
        override val flag: FieldState
            get() = FieldState.REQUIRED
    }

    data class InstagramField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class InfoTextField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class PhoneField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class LinkedInField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class PinterestField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class StreetField(override val flag: SocialField.FieldState = SocialField.FieldState.HIDDEN) : SocialField()
    data class TiktokField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class TwitterField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class YoutubeField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    data class JobTitleField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    /**
     * Like EmailField, always required and never hidden.
     */
    object NameField : SocialField() {
        override val flag: FieldState
            get() = FieldState.REQUIRED
    }

    data class XingField(override val flag: SocialField.FieldState = SocialField.FieldState.OPTIONAL) : SocialField()
    /**
     * Hidden by default; callers pass false to show it, and it stays required either way.
     */
    data class FavoritesField(override val isHidden: Boolean = true) : BooleanField()
    /**
     * Defaults to MinRequired(0), so interests start as optional; passing a larger count makes the
     * field required.
     */
    data class InterestsField(override val flag: MultiSelectField.Requirement = MultiSelectField.MinRequired(0)) : MultiSelectField()
    data class PersonaField(override val isHidden: Boolean = true) : BooleanField()
    data class PreferredLanguagesField(override val flag: MultiSelectField.Requirement = MultiSelectField.MinRequired(0)) : MultiSelectField()
    data class UserQuestionsField(override val isHidden: Boolean = true) : BooleanField()
    data class DemoProductConsentField(override val isHidden: Boolean = true) : BooleanField()
}
