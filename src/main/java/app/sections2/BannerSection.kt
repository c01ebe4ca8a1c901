/*
 * Hosts a rotating sponsor banner in a list item and ties its lifetime to the section's lifecycle
 * callbacks. Binding builds a BannerHelper from the current activity and
 * AppHolder.service.searchHistory, attaches it to the holder's image view under a named switching
 * place, starts it and keeps it in currentBanner. Resume, pause, stop, recycle and destroy then
 * start, stop, clear or destroy that stored helper.
 */
package app.sections2

import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import banner.BannerHelper

class BannerSection(
    id: String? = null,
    private val pageItemId: String?,
    private val bannerId: String,
): SectionItem<BannerSection.BannerViewHolder>(id) {

    /**
     * Holds the helper from the most recent successful bind. It stays null until then and after
     * recycling, so lifecycle calls before any bind do nothing.
     */
    private var currentBanner: BannerHelper? = null

    override val layoutRes = MainResourceIds.bannerLayout

    override fun hasContent(): Boolean = true

    override fun bindContent(holder: BannerViewHolder) {

        val baseActivity = AppHolder.service.imageLoader.currentActivity
        // Without an activity no helper is built, and currentBanner keeps its previous value.
        if (baseActivity == null) {
            Log.i("BannerSection", "no activity context, banner not shown")
            return
        }

        val sponsorBannerProvider = AppHolder.service.searchHistory
        val banner = BannerHelper.builder()
            .activity(baseActivity)
            .provider(sponsorBannerProvider)
            .build()

        // The place name combines both ids, so a null pageItemId and bannerId b1 give
        // null_b1_SponsorBanner.
        val switchingPlace = sponsorBannerProvider.createSwitchingPlace(
            "${pageItemId}_${bannerId}_SponsorBanner",
            "SponsorBanner"
        )
        banner.attach(holder.imageView, switchingPlace)
        banner.start()
        currentBanner = banner
    }

    override fun onRecycled(holder: BannerViewHolder) {
        super.onRecycled(holder)
        currentBanner?.destroy()
        currentBanner = null
    }

    override fun onDestroy() {
        super.onDestroy()
        currentBanner?.destroy()
    }

    override fun onResume() {
        super.onResume()
        currentBanner?.start()
    }

    override fun onPause() {
        super.onPause()
        currentBanner?.stop()
    }

    override fun onStop() {
        super.onStop()
        currentBanner?.stop()
        currentBanner?.clear()
    }

    override fun createViewHolder(view: View): BannerViewHolder {
        return BannerViewHolder(view)
    }

    class BannerViewHolder(view: View) : SectionViewHolder(view) {
        val imageView: ImageView = view.findViewById<ImageView>(ResourceIdsPrimary.bannerImage)
    }

    companion object

}
