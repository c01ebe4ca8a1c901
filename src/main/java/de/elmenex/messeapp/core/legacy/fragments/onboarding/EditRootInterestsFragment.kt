/*
 * Lets the user edit root interests during onboarding, using the MatchInterestsViewModel scoped to
 * the onboarding graph. bindLayout sets the footer header and the title button, and the button
 * text depends on isMatchEnabled. navigateNext follows the same flag. When matching is enabled it
 * continues along the base class path. When it is not, it saves the interests and finishes the
 * host activity with the root interest ids.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import androidx.navigation.navGraphViewModels
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.ui.binding.GroupListBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setGone
import app.viewmodel2.MatchInterestsViewModel

class EditRootInterestsFragment : EditRootInterestsFragmentBase() {

    private val viewModel by navGraphViewModels<MatchInterestsViewModel>(ResourceIdsPrimary.onboardingGraphId)

    override val categoryViewModel: MatchInterestsViewModel
        get() = viewModel

    override fun bindLayout(binding: GroupListBinding) {
        binding.group.setGone()
        binding.footer.setText(StringIds.rootInterestsHeader)
        binding.footer.setGravity(Gravity.START)
        binding.footer.setPadding(
            binding.footer.paddingLeft,
            AppUtils.dpToPx(30f),
            binding.footer.paddingRight,
            binding.footer.paddingBottom
        )

        // The button text matches what navigateNext will do: "continue" when matching is on,
        // "done" when it is off.
        if (viewModel.isMatchEnabled) {
            binding.title.setText(StringIds.continueButton)
        } else {
            binding.title.setText(StringIds.doneButton)
        }
    }

    override fun navigateNext() {
        if (viewModel.isMatchEnabled) {
            super.navigateNext()
        } else {
            viewModel.saveInterests()
            hostActivity.setResult(Activity.RESULT_OK,
                Intent().apply {
                    // This returns root interest ids, not sub-interests as the edit-interests
                    // screen does, but under the same key, so the reader gets one kind or the
                    // other depending on isMatchEnabled.
                    putExtra(
                        "MatchInterestsActivity.SelectedCategoryIds",
                        viewModel.rootInterests.toTypedArray()
                    )
                })
            hostActivity.finish()
        }
    }
}
