/*
 * Shows the first interests step of onboarding. It gives the base class an OnboardingViewModel
 * scoped to the interests graph. It also shows the group, centres the interests header and
 * navigates to the next action when the next label is tapped.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.view.Gravity
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.res.ResourceIdsPrimary
import app.res.StringIds
import databinding.TabPagerBinding
import app.extensions.setVisible
import app.viewmodel2.OnboardingViewModel

class OnboardingInterestsFragment : OnboardingInterestsFragmentBase() {

    /**
     * Being scoped to the interests graph, this instance is shared by every fragment on that graph
     * that requests it.
     */
    private val viewModel by navGraphViewModels<OnboardingViewModel>(ResourceIdsPrimary.interestsGraphId)

    @Suppress("UNUSED_PARAMETER")
    private fun onNextClicked(view: View) = findNavController().navigate(ResourceIdsPrimary.nextAction)

    override val categoryViewModel: OnboardingViewModel
        get() = viewModel

    override fun bindLayout(binding: TabPagerBinding) {
        binding.group.setVisible()
        binding.label2.setGravity(Gravity.CENTER)
        binding.label2.setText(StringIds.interestsHeader)
        binding.label.setText(StringIds.nextButton)
        binding.label.setOnClickListener(this::onNextClicked)
    }
}
