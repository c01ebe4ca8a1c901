package app.category

import android.view.View
import app.backend.UserProfileRepository
import app.catalog.Category
import app.pages.PageManager2
import app.sponsor2.SponsorBannerProvider
import javax.inject.Inject

/**
 * The match-interest categories as a selectable list. A tap toggles the category in
 * selectedCategoryIds and marks the row as activated; with SELECTION_PERSIST_IMMEDIATELY each
 * change is also written to the stored user profile's interests.
 */
class InterestSelectionList @Inject constructor(
    pageManager2: PageManager2,
    sponsorBannerProvider: SponsorBannerProvider,
    private val userProfileRepository: UserProfileRepository
) : CategoryListFragment(pageManager2, sponsorBannerProvider) {

    var selectionMode: CategorySelectionMode = CategorySelectionMode.DEFAULT

    val selectedCategoryIds: MutableSet<String> = linkedSetOf()

    /**
     * Null preselects the interests of the stored profile.
     */
    fun preselect(categoryIds: Set<String>?) {
        selectedCategoryIds.clear()
        selectedCategoryIds.addAll(categoryIds ?: userProfileRepository.getProfile()?.interests.orEmpty())
    }

    override fun bindView(view: View, category: Category) {
        super.bindView(view, category)
        view.isActivated = category.id in selectedCategoryIds
    }

    override fun onItemClick(view: View, category: Category) {
        val id = category.id ?: return
        if (!selectedCategoryIds.remove(id)) {
            selectedCategoryIds.add(id)
        }
        view.isActivated = id in selectedCategoryIds
        if (selectionMode == CategorySelectionMode.SELECTION_PERSIST_IMMEDIATELY) {
            userProfileRepository.getProfile()?.let {
                userProfileRepository.saveProfile(it.copy(interests = selectedCategoryIds.toSet()))
            }
        }
    }
}
