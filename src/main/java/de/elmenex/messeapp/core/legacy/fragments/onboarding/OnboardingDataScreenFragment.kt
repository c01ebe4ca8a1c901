/*
 * Shows an onboarding data screen whose next tap first asks the update controller whether a
 * migration is needed. If one is, the update dialog is shown, and its callback does nothing.
 * Otherwise the screen navigates on to the interests action. onCreateView inflates the layout,
 * wires the click and sizes the header images from the status bar and screen heights.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import app.ui.binding.ScrollDetailBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class OnboardingDataScreenFragment : OnboardingDataScreenFragmentBase() {

    @Suppress("UNUSED_PARAMETER")
    private fun onCheckResult(showDialogIfSuccess: Boolean) {
        // Nothing to do once the update dialog reports back.
    }

    private fun checkAndNavigate() {
        val updateController = AppHolder.get().updateController

        if (updateController.isMigrationNeeded()) {
            // While a migration is needed the user stays on this screen, because onCheckResult
            // never navigates.
            updateController.showUpdateDialogWithCallback(::onCheckResult)
        } else {
            findNavController().navigate(ResourceIdsPrimary.interestsAction)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNextClicked(view: View) = checkAndNavigate()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = ScrollDetailBinding.inflate(inflater, container, false)

        binding.titleText.setOnClickListener(::onNextClicked)

        // The top margin is replaced only when the status bar height is positive, and a zero keeps
        // the layout's own margin.
        AppUtils.getStatusBarHeight().takeIf { it > 0 }?.also {
            (binding.imageRight.layoutParams as ConstraintLayout.LayoutParams).topMargin = it
        }
        // This is five sixteenths of the screen height, computed with integer math. For example, a
        // 1600 px screen gives 500 px.
        binding.imageLeft.layoutParams.height = AppUtils.getScreenHeight() * 5 / 16

        return binding.root
    }
}
