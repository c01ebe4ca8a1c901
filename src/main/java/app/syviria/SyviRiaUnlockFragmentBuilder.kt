package app.syviria

import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class SyviRiaUnlockFragmentBuilder @Inject constructor(
	pageItemProvider: Provider<SyviRiaUnlockFragment>
) : PageItemBuilder<SyviRiaUnlockFragmentBuilder, SyviRiaUnlockFragment>(pageItemProvider) {
	private var syviRiaId: String? = null

	/**
	 * The id is set after super.build(), so a builder without withSyviRiaId yields a null id.
	 */
	override fun build(): SyviRiaUnlockFragment = super.build().apply {
		setSyviRiaId(syviRiaId)
	}

	fun withSyviRiaId(syviRiaId: String): SyviRiaUnlockFragmentBuilder = apply {
		this.syviRiaId = syviRiaId
	}
}
