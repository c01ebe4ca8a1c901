/*
 * Lets the user edit sub-interests during onboarding. It hands a MatchInterestsViewModel, scoped
 * to the onboarding graph, to the base class through categoryViewModel. bindLayout hides the
 * group, sets the header and turns the label into a done button. Tapping done saves the interests,
 * then closes the host activity with the selected ids as its result.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.navigation.navGraphViewModels
import app.res.ResourceIdsPrimary
import app.res.StringIds
import databinding.TabPagerBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setGone
import app.viewmodel2.MatchInterestsViewModel

class EditInterestsFragment : EditInterestsFragmentBase() {

    /**
     * Because the view model is tied to the onboarding graph, each fragment on that graph that
     * requests it shares one instance and so one selection.
     */
    private val viewModel by navGraphViewModels<MatchInterestsViewModel>(ResourceIdsPrimary.onboardingGraphId)

    @Suppress("UNUSED_PARAMETER")
    private fun onDoneClick(view: View) {
        viewModel.saveInterests()
        hostActivity.setResult(Activity.RESULT_OK,
            Intent().apply {
                // The selected sub-interest ids go out as an array under this key, and whoever
                // reads the result must use the same key string.
                putExtra(
                    "MatchInterestsActivity.SelectedCategoryIds",
                    viewModel.selectedSubInterests().toTypedArray()
                )
            })
        hostActivity.finish()
    }

    override val categoryViewModel: MatchInterestsViewModel
        get() = viewModel

    override fun bindLayout(binding: TabPagerBinding) {
        binding.group.setGone()
        binding.label2.setGravity(Gravity.START)
        binding.label2.setText(StringIds.editInterestsHeader)
        binding.label.setText(StringIds.doneButton)
        binding.label.setOnClickListener(this::onDoneClick)
        binding.label2.setPadding(
            binding.label2.paddingLeft,
            AppUtils.dpToPx(30f),
            binding.label2.paddingRight,
            binding.label2.paddingBottom
        )
    }
}
