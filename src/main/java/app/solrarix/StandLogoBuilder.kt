package app.solrarix

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.HallPlanScreen
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Provider
import app.pages.PageItemBuilder
import app.res.StringIds

class StandLogoBuilder @Inject constructor(
	pageItemProvider: Provider<HallPlanScreen>
) : PageItemBuilder<StandLogoBuilder, HallPlanScreen>(pageItemProvider) {

	// region INNER FIELDS

	private var hallId: String? = null

	private var poiId: String? = null

	private var categoryId: String? = null

	/**
	 * Resolved once, when the builder is constructed.
	 */
	private val hallPlanTitle: String? = AppUtils.resString2(StringIds.solraRixTitle)

	private var markedStandIds: Array<String> = emptyArray()

	// endregion

	// region INNER MODIFIERS

	override fun defaultTitle(): String? = hallPlanTitle

	// endregion

	// region INNER BUILDERS

	override fun build(): HallPlanScreen =
		super.build().apply {
			// All four setters run on every build; unset ids are passed as null, and unmarked
			// stands as an empty array.
			setSelectedStands(markedStandIds)
			setSelectedHall(hallId)
			setSelectedPoi(poiId)
			setSelectedPoiCategory(categoryId)
		}

	// endregion

	// region INNER ACCESSORS

	fun withHallId(hallId: String) = apply { this.hallId = hallId }

	fun withPoiId(poiId: String) = apply { this.poiId = poiId }

	fun withCategoryId(categoryId: String) = apply { this.categoryId = categoryId }

	/**
	 * Replaces any earlier marked ids instead of adding to them; with withMarkedStandIds, the last
	 * call wins.
	 */
	fun withMarkedStandId(markedStandId: String) =
		apply { this.markedStandIds = arrayOf(markedStandId) }

	fun withMarkedStandIds(markedStandIds: Array<String>) =
		apply { this.markedStandIds = markedStandIds }

	/** Opens the plan on this hall: the same as withHallId. */
	fun withId(hallId: String) = withHallId(hallId)

	/** Marks this one stand: the same as withMarkedStandId. */
	fun withStandId(standId: String) = withMarkedStandId(standId)

	// endregion

}
