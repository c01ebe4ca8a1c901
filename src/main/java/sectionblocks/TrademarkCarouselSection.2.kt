package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.pages.PageItem
import app.res.AppHolder
import app.sections2.ComposeSection
import de.elmenex.messeapp.core.legacy.list.cellmanager.TrademarkCellManager
import trademark.Trademark
import trademark.TrademarkStore

class TrademarkCarouselSection(
    id: String? = null,
    private val limit: Int,
    private val showShadow: Boolean,
    private val data: TrademarksBlock.TrademarksData,
) :
    ComposeSection(id) {

    private val repository = AppHolder.getService().getPageManager()
    /**
     * Both are lazy; the cell manager forces listConfig, so the store is built only on a tap or in
     * onCreate.
     */
    private val listConfig by lazy { createListConfig() }
    private val cellManager by lazy { createCellManager() }

    override fun isCardMode(): Boolean = showShadow

    @Composable
    override fun SectionContent() {
        val context = LocalContext.current

        TrademarkCarouselSectionContent(
            limit = limit,
            data = data,
            onTrademarkClicked = { tm -> onTrademarkSelected(context, tm) },
            onOpenOnMap = { showTrademarkOnMap() }
        )
    }

    private fun onTrademarkSelected(
        context: Context,
        trademark: Trademark
    ) {
        onTrademarkClick(data, trademark)

        val view = View(context)
        cellManager.onItemClick(view, trademark)
    }

    private fun showTrademarkOnMap() {
        // The !! below makes a null builder throw here rather than skip navigation.
        val m = repository.playbackQueue.setTitle2(data.sectionTitle, data.contextName)
        data.trademarksListEntityTypeFilter(m!!);
        m.build().let { PageItem.navigate(it) }
    }

    private fun createCellManager() = TrademarkCellManager(repository, listConfig)

    private fun createListConfig(): TrademarkStore {
        // With no current activity, both realms are passed as null.
        val holder = AppHolder.getService().getActivityProvider().getCurrentActivity()
        val listConfig = TrademarkStore
            .builder()
            .realm(holder?.realm)
            .secondaryRealm(holder?.secondaryRealm)
            .build()
        return listConfig
    }

    override fun onCreate() {
        listConfig.close()
    }

    /**
     * An empty trademark list means the section has nothing to show.
     */
    override fun hasContent(): Boolean {
        return data.trademarks.isNotEmpty()
    }

}
