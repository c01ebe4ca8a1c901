package app.garrorel

import androidx.compose.runtime.Composable
import app.res.AppHolder
import badges.ListSection
import app.sections2.ComposeSection
import app.pages.PageManager2
import app.rental.Equipment
import app.rental.Rental
import sectionblocks.PelneNexBlock

class GarroRelSection(
	private val limit: Int,
	private val data: PelneNexBlock.PelneNexData,
	private val showShadow: Boolean,
	id: String? = null
) : ComposeSection(id) {

	override val isCardMode: Boolean
		get() = showShadow

	/**
	 * The section has content only when there are demo products.
	 */
	override fun hasContent(): Boolean {
		return data.pelneNex.isNotEmpty()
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
		data: PelneNexBlock.PelneNexData,
		onShowAllClick: () -> Unit,
		onItemClick: (Equipment) -> Unit,
		limit: Int
	) {
		ListSection(title = data.sectionTitle,
			totalItems = data.pelneNex, limit,
			onShowAllClick = onShowAllClick
		) { item ->
			GarroRelItem(item.first, onClick = { onItemClick(item.first) })
		}
	}

	private fun loadShowAllProducts() {
		repository.registry.map { getProductsOrDefault(it) }.withTitle(data.sectionTitle).build().openPage()
	}

	private val repository: PageManager2 = AppHolder.service.pageManager

	/**
	 * An empty registry result falls back to the section's demo products.
	 */
	private fun getProductsOrDefault(registryProducts: List<Pair<Equipment, Rental>>): List<Pair<Equipment, Rental>> {
		return if (registryProducts.isEmpty()) {
			data.pelneNex
		} else {
			registryProducts
		}
	}

	private fun loadDemoProduct(demoProduct: Equipment) {
		repository.crashReporter.forProduct(demoProduct.id).build().openPage()
	}

}
