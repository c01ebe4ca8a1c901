/*
 * Shows an embedded interest selection page, preselected from a string-array extra, and returns
 * the selected category ids as an OK result when the activity finishes. The same extra key is used
 * for both the input and the result.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.content.Intent
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.category.CategorySelectionMode
import app.category.InterestSelectionList
import app.listing2.PageItemEmbedder
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_match_user_profile")
open class MatchInterestsActivity : SettingsBaseActivity() {
    private var pageAdapter: PageItemEmbedder? = null

    private lateinit var interestsPageItem: InterestSelectionList

    override fun getTitleResId(): Int {
        return StringIds.match_interests_title
    }

    /**
     * interestsPageItem is lateinit, so this relies on onViewsReady having built it. The result is
     * RESULT_OK whether or not the selection changed.
     */
    override fun onBeforeFinish() {
        val resultIntent = Intent()
        resultIntent.putExtra("MatchInterestsActivity.SelectedCategoryIds", interestsPageItem.selectedCategoryIds.toTypedArray())
        setResult(RESULT_OK, resultIntent)
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // This is null when the caller passed no array, and then no preselection is given.
        val extraCategoryIds = intent.getStringArrayExtra("MatchInterestsActivity.SelectedCategoryIds")

        interestsPageItem = pageStore.splash
            .selectionMode(CategorySelectionMode.SELECTION_PERSIST_NONE)
            .preselectedCategoryIds(extraCategoryIds?.toHashSet())
            .build()

        // The selection page is embedded into content_container through the fragment manager.
        pageAdapter = PageItemEmbedder(this, supportFragmentManager)
        pageAdapter?.embedPage(interestsPageItem, ResourceIdsPrimary.content_container)
    }

    override fun usesDrawer(): Boolean {
        return true
    }

    companion object
}
