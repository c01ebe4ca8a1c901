package de.elmenex.messeapp.core.legacy.fragments.user

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.account.nav.AccountEmailActivationFragmentArgs
import app.account.nav.AccountEmailActivationFragmentBase
import app.backend.BackendHelper
import app.backend.ProfileConnectionState
import app.res.R
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.match.data.UserProfile

/**
 * First step of the account activation: the user's e-mail address. The backend registers it and
 * sends a token there; the token step follows.
 */
class AccountEmailActivationFragment : AccountEmailActivationFragmentBase() {

    private val navArgs by navArgs<AccountEmailActivationFragmentArgs>()

    override fun getPageTitleResId(): Int = StringIds.accountActivationTitle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_account_email_activation, container, false)
        val emailInput = view.findViewById<EditText>(R.id.account_email_input)
        // The stored profile's address is offered, and the user may change it.
        if (savedInstanceState == null) {
            emailInput.setText(navArgs.accountEmail)
        }
        val continueButton = view.findViewById<Button>(R.id.account_email_continue)
        continueButton.setOnClickListener { register(emailInput, continueButton) }
        return view
    }

    private fun register(emailInput: EditText, continueButton: Button) {
        val email = emailInput.text.toString().trim()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.error = getString(R.string.account_email_invalid)
            return
        }
        // One request at a time: the button comes back with the answer.
        continueButton.isEnabled = false
        // The registration sends the stored profile's data privacy documents and writes its id into
        // that profile, so the backend's documents are stored first (in a new profile when none is).
        BackendHelper.fetchDataPrivacyDoc { docs ->
            if (docs == null) {
                continueButton.isEnabled = true
                if (isAdded) BackendHelper.showConnectionStateDialog(ProfileConnectionState.INTERNAL_ERROR)
                return@fetchDataPrivacyDoc
            }
            val store = BackendHelper.userProfileStore
            store.saveProfile((store.getProfile() ?: UserProfile()).copy(dataPrivacyDocs = docs?.dataPrivacyDocs))
            BackendHelper.registerOrLogin(email) { result ->
                continueButton.isEnabled = true
                if (!isAdded) return@registerOrLogin
                if (result.state == ProfileConnectionState.OK) {
                    findNavController().navigate(AccountEmailActivationFragmentDirections.toAccountTokenFragment(email))
                } else {
                    BackendHelper.showConnectionStateDialog(result.state)
                }
            }
        }
    }
}
