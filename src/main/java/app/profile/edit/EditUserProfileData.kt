/*
 * Gathers one value per editable profile section, each typed as its own FormField subtype, so code
 * can read or replace a specific field by its property name with compile-time type checks. Every
 * constructor parameter has a default, so EditUserProfileData() yields a complete form whose
 * fields all start from their FormField defaults.
 */
package app.profile.edit

/**
 * This is a plain class, not a data class, so it has no generated copy, equals or hashCode, and
 * two instances with equal fields still compare unequal. Changing a field means building a new
 * instance with named arguments. The three defaults written without parentheses refer to objects
 * shared by every instance, while the others construct a new instance each time.
 */
class EditUserProfileData(
    val profilePicture: FormField.PlaceholderField = FormField.PlaceholderField,
    val backgroundPicture: FormField.BackgroundPictureField = FormField.BackgroundPictureField(),
    val firstName: FormField.NameField = FormField.NameField,
    val lastName: FormField.EmailField = FormField.EmailField,
    val jobTitle: FormField.JobTitleField = FormField.JobTitleField(),
    val company: FormField.CompanyField = FormField.CompanyField(),
    val infoText: FormField.InfoTextField = FormField.InfoTextField(),
    val preferredLanguages: FormField.PreferredLanguagesField = FormField.PreferredLanguagesField(),
    val phone: FormField.PhoneField = FormField.PhoneField(),
    val street: FormField.StreetField = FormField.StreetField(),
    val areaCode: FormField.AreaCodeField = FormField.AreaCodeField(),
    val city: FormField.CityField = FormField.CityField(),
    val country: FormField.CountryField = FormField.CountryField(),
    val demoProductConsent: FormField.DemoProductConsentField = FormField.DemoProductConsentField(),
    val facebook: FormField.FacebookField = FormField.FacebookField(),
    val twitter: FormField.TwitterField = FormField.TwitterField(),
    val instagram: FormField.InstagramField = FormField.InstagramField(),
    val xing: FormField.XingField = FormField.XingField(),
    val linkedIn: FormField.LinkedInField = FormField.LinkedInField(),
    val youtube: FormField.YoutubeField = FormField.YoutubeField(),
    val pinterest: FormField.PinterestField = FormField.PinterestField(),
    val tiktok: FormField.TiktokField = FormField.TiktokField(),
    val persona: FormField.PersonaField = FormField.PersonaField(),
    val interests: FormField.InterestsField = FormField.InterestsField(),
    val userQuestions: FormField.UserQuestionsField = FormField.UserQuestionsField(),
    val favorites: FormField.FavoritesField = FormField.FavoritesField(),
)
