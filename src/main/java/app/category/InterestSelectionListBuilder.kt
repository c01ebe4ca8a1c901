package app.category

import app.catalog.CategoryType
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the match-interest selection list: categories of type MATCH, with the selection mode and
 * the preselected ids handed to the page.
 */
class InterestSelectionListBuilder @Inject constructor(provider: Provider<InterestSelectionList>) :
    CategoryBuilder<InterestSelectionListBuilder, InterestSelectionList>(provider) {

    private var selectionMode = CategorySelectionMode.DEFAULT
    private var preselectedCategoryIds: Set<String>? = null

    init {
        setCategoryType(CategoryType.MATCH)
    }

    fun selectionMode(selectionMode: CategorySelectionMode): InterestSelectionListBuilder {
        this.selectionMode = selectionMode
        return this
    }

    fun preselectedCategoryIds(categoryIds: Set<String>?): InterestSelectionListBuilder {
        preselectedCategoryIds = categoryIds
        return this
    }

    override fun build(): InterestSelectionList {
        val page = super.build()
        page.selectionMode = selectionMode
        page.preselect(preselectedCategoryIds)
        if (selectionMode == CategorySelectionMode.ADD_ALL_CAT_SECTION) {
            page.setShowAllSection(true)
        }
        return page
    }
}

/** Writes [interests] into the stored user profile, when there is one. */
fun saveInterests(repository: app.backend.UserProfileRepository, interests: Set<String>) {
    repository.getProfile()?.let { repository.saveProfile(it.copy(interests = interests.toSet())) }
}
