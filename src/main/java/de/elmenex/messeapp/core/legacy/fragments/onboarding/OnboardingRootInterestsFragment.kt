/*
 * Fills the base class's group list with the root-interest title and a centred hint, and hands the
 * base class the onboarding view model shared across the navigation graph. When root interests are
 * complete, navigateNext defers to the base class. Otherwise it navigates by
 * actionRootInterestsNext.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.view.Gravity
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.extensions.setVisible
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.ui.binding.GroupListBinding
import app.viewmodel2.OnboardingViewModel

/**
 * Choose your interests
 */
class OnboardingRootInterestsFragment : OnboardingRootInterestsFragmentBase() {
    private val viewModel: OnboardingViewModel by navGraphViewModels(ResourceIdsPrimary.onboardingNavGraph)

    override val categoryViewModel: OnboardingViewModel
        get() = viewModel

    override fun bindLayout(binding: GroupListBinding) {
        binding.group.setVisible()
        binding.footer.setText(StringIds.onboardingRootInterestsHint)
        binding.footer.gravity = Gravity.CENTER
        binding.title.setText(StringIds.onboardingRootInterestsTitle)
    }

    override fun navigateNext() {
        // The check is made at the moment the user moves on, so it sees the latest selections in
        // the shared view model.
        val isComplete = categoryViewModel.isRootInterestsComplete()
        if (isComplete) {
            super.navigateNext()
        } else {
            findNavController().navigate(ResourceIdsPrimary.actionRootInterestsNext)
        }
    }
}
