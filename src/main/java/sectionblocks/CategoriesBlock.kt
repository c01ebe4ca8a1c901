/*
 * Turns category data into one or more display items, shown either as chips or as a list.
 * doCreateSections first settles the view style, taking the block's own displayMode or else the
 * app-wide setting, then settles the item limit. In list mode the app's schedule setting decides
 * between one combined section and one section per root category. CategoriesData is the input that
 * every created section receives, whole or narrowed.
 */
package sectionblocks

import app.catalog.Category
import app.catalog.CategoryType
import app.garrorel.BaseItem
import app.res.AppHolder
import app.res.AppSettings
import app.res.AppSettings.ViewStyle
import app.sections2.CategoryChipsSection
import app.sections2.CategoryListSection
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class CategoriesBlock(
    val title: String? = null,
    val displayMode: AppSettings.ViewStyle? = null,
    val limit: Int? = null,
    val parentCategoryId: String? = null,
) : SectionBlock.GenericSectionBlock<CategoriesBlock.CategoriesData>() {

    override suspend fun doCreateSections(data: CategoriesData): List<BaseItem> {
        val mode = displayMode ?: AppHolder.service.settings.viewStyle
        // An explicit limit always wins; otherwise chips default to 20 and list to 3, so a null
        // limit in LIST mode gives 3.
        val listLimit = limit ?: when (mode) {
            ViewStyle.CHIPS -> 20
            ViewStyle.LIST -> 3
        }
        return when (mode) {
            ViewStyle.CHIPS -> listOf(
                CategoryChipsSection(
                    sectionData = data,
                    title = title,
                    maxVisible = listLimit,
                )
            )
            ViewStyle.LIST -> if (AppHolder.service.settings.isShowSchedule) {
                // Each root category gets its own section whose data copy holds only that root,
                // while the full categories list is kept; an empty rootCategories yields no
                // sections at all.
                data.rootCategories.map {
                    CategoryListSection(
                        data = data.copy(rootCategories = listOf(it)),
                        title = title,
                        limit = listLimit,
                    )
                }
            } else {
                listOf(CategoryListSection(data = data, title = title, limit = listLimit))
            }
        }
    }

    data class CategoriesData(
        var relatedEntityId: String,
        var rootCategories: List<Category>,
        var categoryType: CategoryType,
        var categories: List<Category>,
        var contextName: String?,
        val trackingParams: TrackingParams,
    ) : BlockData
}
