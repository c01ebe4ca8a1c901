/*
 * Renders a titled list of demo products in a Compose section and opens detail pages from it.
 * Content hands the section's data and limit to ListSection, which draws rows of
 * DemoProductListItem. Each row shows the name, the serial number, a running elapsed-time line
 * while a session is active, and a colored status badge. The show-all action builds a page from
 * the page manager's registry list, falling back to this section's own products when that list is
 * empty. A row tap builds a page keyed by the product id.
 */
package app.garrorel

import androidx.compose.runtime.Composable
import app.res.AppHolder
import badges.ListSection
import app.sections2.ComposeSection
import app.pages.PageManager2
import app.rental.Equipment
import app.rental.Rental
import sectionblocks.DemoProductsBlock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.extensions.formatElapsed
import app.extensions.withSecondaryAlpha
import app.rental.DemoProductStatus
import app.res.ColorValueIds
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.delay
import java.util.Date

class DemoProductListSection(
	private val limit: Int,
	private val data: DemoProductsBlock.DemoProductsData,
	private val showShadow: Boolean,
	id: String? = null
) : ComposeSection(id) {

	/**
	 * Card styling follows the showShadow flag passed in at construction.
	 */
	override fun isCardMode() = showShadow

	/**
	 * Only the product list decides this, so a title alone does not count as content.
	 */
	override fun hasContent(): Boolean {
		return data.demoProducts.isNotEmpty()
	}

	@Composable
	override fun Content() {
		renderProducts(
			data,
			::loadShowAllProducts,
			::loadDemoProduct,
			limit
		)
	}

	@Composable
	fun renderProducts(
		data: DemoProductsBlock.DemoProductsData,
		onShowAllClick: () -> Unit,
		onItemClick: (Equipment) -> Unit,
		limit: Int
	) {
		// Items are Equipment/Rental pairs, and only the Equipment half is shown and passed to the
		// click handler; limit is forwarded as maxItems.
		ListSection(sectionTitle = data.sectionTitle,
			items = data.demoProducts, maxItems = limit,
			onShowAllClick = onShowAllClick
		) { item ->
			DemoProductListItem(item.first, onClick = { onItemClick(item.first) })
		}
	}

	private fun loadShowAllProducts() {
		// The registry's product list is mapped through getProductsOrDefault before the title is
		// set and the page is built and opened.
		repository.registry.map { getProductsOrDefault(it) }.setTitle(data.sectionTitle).build().openPage()
	}

	/**
	 * Taken from AppHolder once, when the section is constructed.
	 */
	private val repository: PageManager2 = AppHolder.service.pageManager

	/**
	 * An empty registry list yields data.demoProducts: a registry with 0 pairs returns the
	 * section's own list, while one with 3 pairs is returned as is.
	 */
	private fun getProductsOrDefault(registryProducts: List<Pair<Equipment, Rental?>>): List<Pair<Equipment, Rental?>> {
		return if (registryProducts.isEmpty()) {
			data.demoProducts
		} else {
			registryProducts
		}
	}

	private fun loadDemoProduct(demoProduct: Equipment) {
		// Builds a page carrying only the tapped product's id and opens it.
		repository.crashReporter.withProductId(demoProduct.id).build().openPage()
	}

}


@Composable
fun DemoProductListItem(demoProduct: Equipment, onClick: (Equipment) -> Unit) {
    // Null until the effect below reads the session, so the timer stays hidden on first
    // composition.
    var startDate: Date? by remember { mutableStateOf<Date?>(null) }

    // Re-runs whenever currentSession changes; a null from getOrNull clears startDate and hides
    // the timer again.
    LaunchedEffect(demoProduct.currentSession) {
        val session = demoProduct.currentSession.getOrNull()
        startDate = session?.startDateTime
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(demoProduct) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This is the only weighted child, so the text column fills the width that the badge
            // column leaves over.
            Column(modifier = Modifier.weight(3f), verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                Text(
                    text = demoProduct.name,
                    style = TextStyle(fontSize = 18.sp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = AppUtils.resFormat(StringIds.demoProductSerialNumber, demoProduct.serialNumber),
                    style = TextStyle(
                        color = MaterialTheme.colors.onSurface.withSecondaryAlpha(),
                        fontSize = 14.sp,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The timer appears only when there is both a session id and a loaded start date.
                if (demoProduct.currentSessionId != null) {
                    startDate?.let { DemoProductTimer(startDate = it) }
                }
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DemoProductStatusBadge(demoProduct)
            }
        }
    }

}

@Composable
fun DemoProductStatusBadge(demoProduct: Equipment) {
    // Any status other than these three gets no color and falls back to gray below, with empty
    // badge text.
    val color = when (demoProduct.status) {
        DemoProductStatus.Available -> ColorValueIds.demoProductAvailable
        DemoProductStatus.CheckedOut -> ColorValueIds.demoProductCheckedOut
        DemoProductStatus.OutOfOrder -> ColorValueIds.demoProductOutOfOrder
        else -> null
    }
    val text = when (demoProduct.status) {
        DemoProductStatus.Available -> stringResource(id = StringIds.demoProductStatusAvailable)
        DemoProductStatus.CheckedOut -> stringResource(id = StringIds.demoProductStatusCheckedOut)
        DemoProductStatus.OutOfOrder -> stringResource(id = StringIds.demoProductStatusOutOfOrder)
        else -> ""
    }
    Box(
        Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color?.let { colorResource(id = it) } ?: Color.Gray)
            .padding(start = 8.dp, end = 8.dp, top = 2.dp, bottom = 2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = 12.sp
            ),
            maxLines = 1
        )
    }
}

@Composable
fun DemoProductTimer(startDate: Date) {
    // Seeded with a first value so the line is not blank before the effect's first tick.
    var timerText: String by remember { mutableStateOf(AppUtils.resFormat(StringIds.demoProductElapsedTime, startDate.formatElapsed())) }

    // The loop ends only when the effect is cancelled, either by leaving composition or by a new
    // startDate, which interrupts delay.
    LaunchedEffect(startDate) {
        while (true) {
            timerText = AppUtils.resFormat(StringIds.demoProductElapsedTime, startDate.formatElapsed())
            delay(1000L) // wait one second before the next update
        }
    }
    Text(
        text = timerText,
        style = TextStyle(
            color = MaterialTheme.colors.onSurface.withSecondaryAlpha(),
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.Bold
        ),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
