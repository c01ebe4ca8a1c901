/*
 * Shows the first onboarding screen, where a consent checkbox gates the start and skip actions.
 * Start either navigates straight on or, when a migration is needed, shows the update dialog. The
 * outcome arrives as a SyncStateHolder event on the main thread through EventBus, registered in
 * onCreateView and unregistered in onDestroyView. On success the event stores the version code and
 * navigates on. On failure it sets needsRefresh, so the next onResume shows the dialog again.
 */
package de.elmenex.messeapp.core.legacy.fragments.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import app.extensions.linkifyPlaceholders
import app.extensions.setInvisible
import app.extensions.setVisible
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.sync2.SyncStateHolder
import app.ui.binding.ScrollableFormBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * First onboarding screen: terms and privacy consent before starting
 */
class OnboardingStartFragment : OnboardingStartFragmentBase() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val r = ScrollableFormBinding.inflate(inflater, container, false)

        // Start is enabled and skip shown only while consent is checked.
        r.checkBox.setOnCheckedChangeListener { _, checked ->
            when (checked) {
                true -> {
                    r.secondTextView.isEnabled = true
                    r.btnSkipOnboarding.setVisible()
                }
                else -> {
                    r.secondTextView.isEnabled = false
                    r.btnSkipOnboarding.setInvisible()
                }
            }
        }

        val agbLink = AppUtils.resString2(StringIds.termsLinkUrl)
        r.textTermsConditions.linkifyPlaceholders("agbLink") { key -> openTermsLink(agbLink, key) }

        val privacyLink = AppUtils.resString2(StringIds.privacyLinkUrl)
        r.textPrivacyPolicy.linkifyPlaceholders("privacyLink") { key -> openPrivacyLink(privacyLink, key) }

        r.secondTextView.setOnClickListener { startOrNavigate() }
        // Skipping finishes the whole host activity with RESULT_OK instead of navigating.
        r.btnSkipOnboarding.setOnClickListener { hostActivity.apply {
            setResult(Activity.RESULT_OK)
            finish()
        } }

        val h = AppUtils.getStatusBarHeight()
        if (h > 0) {
            val lp = r.secondImageView.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = h
        }

        // Multiplies before dividing, so a 1600 px screen gives 1600 * 5 / 16 = 500 px.
        r.firstImageView.layoutParams.height = AppUtils.getScreenHeight() * 5 / 16

        // Posted so the measured heights exist after layout. For a 1600 px screen, 500 px image
        // and 900 px content, remaining is 200, so a 250 px header shows the shadow.
        r.contentLayout.post {
            // show the shadow when the header does not fit into the remaining space
            val remaining = AppUtils.getScreenHeight() - r.firstImageView.height - r.contentLayout.height
            if (r.headerLayout.height > remaining) {
                r.shadow.setVisible()
            }
        }

        // Paired with onDestroyView, so a recreated view registers again only after the old
        // registration was removed.
        EventBus.getDefault().register(this)

        return r.root
    }

    /**
     * Set by a failed update event and consumed by the next onResume.
     */
    private var needsRefresh = false

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        if (needsRefresh) {
            // Cleared before the dialog is shown, so each failure triggers only one retry dialog.
            needsRefresh = false

            AppHolder.service.updateController.showDialog(true) { s -> onUpdateResumed(s) }
        }
    }

    private fun onUpdateResumed(success: Boolean) {
    }

    private fun startOrNavigate() {
        val ctl = AppHolder.service.updateController
        if (ctl.isMigrationNeeded) {
            ctl.showDialog(true) { s -> onUpdateChecked(s) }
        } else {
            findNavController().navigate(ResourceIdsPrimary.actionStartNext)
        }
    }

    private fun onUpdateChecked(success: Boolean) {
    }

    private fun openTermsLink(url: String, key: String) {
        AppUtils.openUrl(url)
    }

    private fun openPrivacyLink(url: String, key: String) {
        AppUtils.openUrl(url)
    }

    /**
     * Delivered on the main thread, so navigation and preference writes run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFinishedEvent(event: SyncStateHolder) {
        if (event.state.isSuccess) {
            // Stores the current version code under "appVersionCode" with apply, which writes
            // asynchronously.
            AppUtils.getPreferences().edit().putInt("appVersionCode", AppUtils.getVersionCode()).apply()

            findNavController().navigate(ResourceIdsPrimary.actionStartNext)
        } else {
            needsRefresh = true
        }
    }
}
