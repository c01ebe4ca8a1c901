package banner

/**
 * A banner place: where banners are shown (contentId, the place id), what kind of place it is
 * (contentType, such as "SponsorBanner" or "SponsorSplashscreen"), whether its banners switch, and
 * its numeric settings.
 */
class BannerPlace(
    val contentId: String,
    val contentType: String,
    val switchingEnabled: Boolean
) {

    /**
     * The keys of a place's settings; stringRep is the label a setting has in the sponsor data.
     * Times are in milliseconds.
     */
    enum class SettingKey(val stringRep: String) {
        SWITCH_INTERVAL("switchInterval"),
        FIRST_INDEX("firstIndex"),
        FREQUENCY("frequency"),
        DISPLAY_TIME("displayTime"),
        DELAY("delay"),
        MULTI_SPONSOR_BINDING_MODE("multiSponsorBindingMode")
    }

    private val properties = HashMap<SettingKey, Any>()

    fun <T : Any> withProperty(key: SettingKey, value: T): BannerPlace {
        properties[key] = value
        return this
    }

    /**
     * Returns the setting as a long, or defaultValue when it is not set or not a number.
     */
    fun getLong(key: SettingKey, defaultValue: Long): Long =
        (properties[key] as? Number)?.toLong() ?: defaultValue
}
