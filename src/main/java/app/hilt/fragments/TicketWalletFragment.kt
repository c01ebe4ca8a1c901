/*
 * Shows the ticket list page inside a wallet layout, with an optional shop menu entry and a
 * dismissible bottom panel. onViewCreated builds the list page and embeds it into the layout's
 * frame. Once that list posts an EventBus Title event carrying its own tag, the panel is shown or
 * hidden. The fragment receives events only between onResume and onPause. The shop menu is offered
 * only when the configured shop URL is non-blank, and selecting it opens that URL.
 */
package app.hilt.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import app.extensions.setGone
import app.extensions.setVisible
import app.listing2.PageItemEmbedder
import app.model3.ItemRecord
import app.res.AppHolder
import app.res.DimenResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.tickets.TicketListPage
import app.ui.binding.ButtonRelativeBinding
import app.value2.Title

import de.elmenex.messeapp.core.legacy.tools.AppUtils

import io.realm.kotlin.where

import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EFragment(resName = "fragment_ticket_wallet")
open class TicketWalletFragment : InjectedFragment() {

    companion object

    private lateinit var viewBinding: ButtonRelativeBinding
    private lateinit var ticketListPageItem: TicketListPage
    /**
     * Read once when the fragment is constructed; a blank value turns the options menu off in
     * onCreateView.
     */
    private val ticketShopUrl: String = AppUtils.resString2(StringIds.ticket_shop_url)

    /**
     * Returns true only while the preference flag is unset or true and at least one ItemRecord has
     * a null unlockDateTime. The Realm instance is closed by use on every path, including the
     * return from inside the block.
     */
    private fun shouldShowBottomView(): Boolean {
        AppHolder.getService().getRealm().use { realm ->
            return if (AppUtils.getPreferences().getBoolean("showRalbeRelInfo", true)) {
                realm.where<ItemRecord>().isNull("unlockDateTime").count() > 0
            } else {
                false
            }
        }
    }

    override fun getPageTitle(): String? = AppUtils.resString2(StringIds.ticket_wallet_title)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(
            /* menuRes = */ DimenResourceIds.menu_ticket_wallet,
            /* menu = */ menu
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        viewBinding = ButtonRelativeBinding.inflate(/* inflater = */ inflater)
        setHasOptionsMenu(ticketShopUrl.isNotBlank())

        return viewBinding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListLoadedEvent(event: Title) {
        // Title events from other pages are ignored; only the one whose title equals the embedded
        // list's fragment tag updates the panel.
        if (event.title != ticketListPageItem.fragmentTag) {
            return
        }

        if (shouldShowBottomView()) {
            viewBinding.articleTagWrapper.setVisible()
        } else {
            viewBinding.articleTagWrapper.setGone()
        }

        // Tapping stores false, so every later shouldShowBottomView call returns false without
        // querying Realm, and the panel is hidden at once.
        viewBinding.buttonToTimetable.setOnClickListener {
            AppUtils.getPreferences().edit().putBoolean("showRalbeRelInfo", false).apply()
            viewBinding.articleTagWrapper.setGone()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIdsPrimary.action_ticket_shop -> {
                AppUtils.openUrl(ticketShopUrl)
            }
        }
        // The super call runs for every item, including the shop action, and its result is
        // returned either way.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(/* view = */ view, /* savedInstanceState = */ savedInstanceState)

        // Nothing is built or embedded once the fragment is no longer attached.
        if (isAdded.not()) {
            return
        }

        ticketListPageItem = pageManager.widgetFactory.build()

        PageItemEmbedder(
            /* lifecycleOwner = */ viewLifecycleOwner,
            /* fragmentManager = */ parentFragmentManager
        ).showPage(
            pageItem = ticketListPageItem,
            // The list goes into the wallet layout's frame.
            containerResId = viewBinding.webViewFlightInfo.id
        )
    }

}
