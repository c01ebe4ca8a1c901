/*
 * Shows a consent form with a checkbox, terms and privacy texts whose placeholders become links,
 * and an accept control. Accepting stores consent through the injected writer and closes the host
 * activity with RESULT_OK. If the injected reader reports that consent is already given, no view
 * is built at all. Both injected fields must be set before onCreateView runs, because that method
 * reads consent first.
 */
package de.elmenex.messeapp.core.legacy.ui.garteto

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.extensions.linkifyPlaceholders
import app.optin.BaseOptInFragment
import app.res.StringIds
import app.ui.binding.ScrollableCheckFormBinding
import consent.OptInConsentReader
import consent.OptInConsentWriter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

class OptInScreenFragment : BaseOptInFragment() {

    @Inject
    lateinit var readOptInConsentGiven: OptInConsentReader

    @Inject
    lateinit var writeOptInConsentGiven: OptInConsentWriter

    private val isOptInGiven: Boolean
        get() = readOptInConsentGiven.isOptInConsentGiven

    private fun onConsentToggled(binding: ScrollableCheckFormBinding, button: CompoundButton, isChecked: Boolean) {
        // The accept control follows the checkbox, so it is enabled while the box is checked and
        // disabled again when it is unchecked.
        binding.titleView.isEnabled = isChecked
    }

    private fun onAcceptClicked(fragment: OptInScreenFragment, view: View) {
        // Consent is stored first, then the result is set before finish, so the caller receives
        // RESULT_OK only after the stored consent is already true.
        fragment.setConsent(true)
        fragment.hostActivity.setResult(Activity.RESULT_OK)
        fragment.hostActivity.finish()
    }

    private fun setConsent(value: Boolean) {
        writeOptInConsentGiven.setOptInConsentGiven(value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class is called for its own setup. Its returned view is discarded because this
        // method builds its own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        // Nothing to show once consent has already been given
        if (isOptInGiven) {
            return null
        }

        val binding = ScrollableCheckFormBinding.inflate(inflater, container, false)

        binding.checkBox.setOnCheckedChangeListener { button, isChecked -> onConsentToggled(binding, button, isChecked) }

        // Each URL is resolved once when the view is created and captured by its listener. Tapping
        // the placeholder text opens that URL.
        val agbLink = AppUtils.resString2(StringIds.termsConditionsLink)
        binding.textTermsConditions.linkifyPlaceholders("agbLink", listener = { openTermsLink(agbLink, it) })
        val privacyLink = AppUtils.resString2(StringIds.privacyPolicyLink)
        binding.textPrivacyPolicy.linkifyPlaceholders("privacyLink", listener = { openPrivacyLink(privacyLink, it) })

        binding.titleView.setOnClickListener { onAcceptClicked(this, it) }

        return binding.root
    }

    /**
     * Only the resolved URL is used; the tapped text passed in is ignored.
     */
    private fun openPrivacyLink(s: String, text: String) {
        AppUtils.openUrl(s)
    }

    private fun openTermsLink(s: String, text: String) {
        AppUtils.openUrl(s)
    }
}
