package banner

/**
 * The source of the banners that BannerHelper shows, and the receiver of their view and tap events.
 */
interface BannerProvider {

    fun getBanners(bannerPlace: BannerPlace): List<Banner>

    fun trackView(banner: Banner)

    /**
     * Called when the user taps a banner; it starts the banner's action.
     */
    fun trackSelect(banner: Banner)
}
