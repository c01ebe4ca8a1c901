/*
 * Shows the first stored Details record once the views exist. Its five contact fields go into the
 * note text. Two cards list navigation entries resolved through the page manager, one for arrival
 * and one for departure. Tapping the first card opens a maps search built from the record, and a
 * long press offers the note text in a clipboard menu. routingInfo and binding are set in
 * loadRoutingInfo and bindRoutingInfo before any listener is attached, and the handlers read both.
 */
package app.routing3

import app.ui.BaseFragment
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.extensions.setGone
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.route.Details
import app.ui.binding.TitledScrollBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import de.elmenex.messeapp.core.legacy.view.TitledCardView
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment

@EFragment(resName = "fragment_routing_info")
open class RoutingInfoFragment : BaseFragment() {

    /**
     * Assigned only in loadRoutingInfo when a record exists; openMapsRoute reads it later, so it
     * is never touched when no record was found.
     */
    private lateinit var routingInfo: Details
    /**
     * Created in bindRoutingInfo, which runs before setupClickListeners; copyAddressToClipboard
     * reads noteText from it.
     */
    private lateinit var binding: TitledScrollBinding

    /**
     * An empty id list hides the card. Ids that findPageItem cannot resolve are dropped, so a card
     * with ids but no matches stays visible and empty.
     */
    private fun bindNavigationCards(
        pageManager: PageManager2,
        navigationItemIds: List<String>,
        navigationCard: TitledCardView
    ) {
        if (navigationItemIds.isEmpty()) {
            navigationCard.setGone()
            return
        }

        val navigationItems = navigationItemIds.mapNotNull { itemId ->
            pageManager.findPageItem(itemId)
        }

        // True when at least one resolved item has a key; this decides whether keyless rows still
        // keep their image view.
        val navigationKeys = navigationItems.mapNotNull { it.key }
        val hasNavigationKeys = navigationKeys.isNotEmpty()

        navigationItems.forEachIndexed { index, pageItem ->
            // add divider if not first
            if (index != 0) {
                // A separator goes before every row but the first, so three items give two
                // dividers.
                navigationCard.addContentView(MainResourceIds.N)
            }

            val navigationView = navigationCard.addContentView(MainResourceIds.E2)
            val primaryText = navigationView.findViewById<TextView>(ResourceIdsPrimary.Wa)
            val secondaryText = navigationView.findViewById<TextView>(ResourceIdsPrimary.M8)
            val imageView = navigationView.findViewById<ImageView>(ResourceIdsPrimary.a4)

            AppUtils.setTextOrHide(pageItem.displayTitle, primaryText)
            AppUtils.setTextOrHide(pageItem.tag, secondaryText)

            // The icon is hidden only when neither this item nor any other has a key. Otherwise a
            // keyless row still calls loadIcon, with a null key.
            if (pageItem.key == null && !hasNavigationKeys) {
                // hide icon if no item has an icon key
                imageView.setGone()
            } else {
                val iconProvider = AppHolder.service.getIconProvider()
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                imageView.setImageDrawable(iconProvider.loadIcon(pageItem.key))
            }

            // The clicked view is ignored and the page item is simply shown.
            navigationView.setOnClickListener { v -> openNavigationItem(pageItem, v) }
        }
    }

    private fun setupClickListeners() {
        // The companion handlers get this fragment passed in to reach routingInfo and binding.
        binding.firstCard.setOnClickListener { view -> openMapsRoute(this, view) }

        binding.firstCard.setOnLongClickListener { view ->
            copyAddressToClipboard(this, view)
        }
    }

    private fun bindRoutingInfo() {
        // requireView succeeds here because @AfterViews methods run after the layout is in place.
        binding = TitledScrollBinding.bind(requireView())

        // Name, address, phone, email and website are passed in this order.
        binding.noteText.text = AppUtils.buildMessage(
            routingInfo.name,
            routingInfo.address,
            routingInfo.phone,
            routingInfo.email,
            routingInfo.website
        )

        val pageManager = AppHolder.service.pageManager

        // The arrival ids fill the second card and the departure ids fill the third card.
        bindNavigationCards(pageManager, routingInfo.arrivalNavigationIds, binding.secondCard)
        bindNavigationCards(pageManager, routingInfo.departureNavigationIds, binding.thirdCard)
    }

    override fun getPageTitle(): CharSequence? {
        return AppUtils.resString2(StringIds.de)
    }

    @AfterViews
    fun loadRoutingInfo() {
        val realm = hostActivity.realm
        val query = realm.where(Details::class.java)
        // With no Details record this returns early, so nothing is bound and neither card gets a
        // click or long-click listener.
        routingInfo = query.findFirst() ?: return

        bindRoutingInfo()
        setupClickListeners()
    }

    companion object {

        private fun openNavigationItem(pageItem: PageItem, v: View) {
            pageItem.show()
        }

        /**
         * Start navigation to this location
         */
        private fun openMapsRoute(fragment: RoutingInfoFragment, v: View): Unit {
            // The whole Details record supplies the five query values.
            val address = fragment.routingInfo

            // Name, street, zip, city and country (the fields RoutingUpdater.storeInfo fills) fill
            // the five placeholders in this order; the query is encoded.
            val format = String.format("https://maps.google.com/maps?q=%s",
                Uri.encode(String.format("%s, %s, %s %s, %s",
                    address.name,
                    address.address,
                    address.phone,
                    address.email,
                    address.website
                ))
            )

            // An ACTION_VIEW intent on the maps URL is passed to confirmAndStartIntent rather than
            // started directly.
            val navigationIntent = Intent(Intent.ACTION_VIEW, Uri.parse(format))
            AppUtils.confirmAndStartIntent(navigationIntent)
        }

        /**
         * Copy address to clipboard
         */
        private fun copyAddressToClipboard(fragment: RoutingInfoFragment, v: View): Boolean {
            // A detached fragment has no context, so no menu appears, yet the long press is still
            // consumed.
            fragment.context?.let { context ->
                val addressText = fragment.binding.noteText.text
                ViewHelper.showClipboardMenu(context, v, "", addressText)
            }

            // Returning true marks the long press as handled, so no normal click fires after it.
            return true
        }
    }
}
