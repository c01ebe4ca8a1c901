/*
 * Collects the token sent to the address in navArgs and hands it to BackendHelper.connectProfile.
 * The confirm button stays disabled until the backend's callback answers. A failed state opens the
 * backend's connection-state dialog. Resending runs as a coroutine tied to the view. Changing the
 * address goes back to the e-mail step.
 */
package de.elmenex.messeapp.core.legacy.fragments.user

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.account.nav.AccountTokenFragmentArgs
import app.account.nav.AccountTokenFragmentBase
import app.backend.BackendHelper
import app.backend.ProfileConnectionState
import app.res.R
import app.res.StringIds
import kotlinx.coroutines.launch

/**
 * Second step of the account activation: the token from the e-mail connects this device to the
 * account. On success the activation screen closes with RESULT_OK.
 */
class AccountTokenFragment : AccountTokenFragmentBase() {

    private val navArgs by navArgs<AccountTokenFragmentArgs>()

    override fun getPageTitleResId(): Int = StringIds.accountActivationTitle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_account_token, container, false)
        view.findViewById<TextView>(R.id.account_token_info).text =
            getString(R.string.account_token_info, navArgs.accountEmail)
        val tokenInput = view.findViewById<EditText>(R.id.account_token_input)
        val confirmButton = view.findViewById<Button>(R.id.account_token_confirm)
        confirmButton.setOnClickListener { connect(tokenInput, confirmButton) }
        view.findViewById<Button>(R.id.account_token_resend).setOnClickListener { resendToken() }
        view.findViewById<Button>(R.id.account_token_change_email).setOnClickListener {
            // The current address goes back as the argument, so the e-mail step prefills its input
            // with it on a fresh view.
            findNavController().navigate(AccountTokenFragmentDirections.toAccountEmailActivation(navArgs.accountEmail))
        }
        return view
    }

    private fun connect(tokenInput: EditText, confirmButton: Button) {
        val token = tokenInput.text.toString().trim()
        // A blank entry never reaches the backend and gets the same dialog as a wrong token.
        if (token.isEmpty()) {
            BackendHelper.showConnectionStateDialog(ProfileConnectionState.WRONG_TOKEN)
            return
        }
        // While disabled, a second tap cannot send a second request; the callback enables it
        // again, before the isAdded check.
        confirmButton.isEnabled = false
        BackendHelper.connectProfile(token) { result ->
            confirmButton.isEnabled = true
            // The answer can arrive after the fragment has left its activity, so nothing touches
            // the host or shows a dialog then.
            if (!isAdded) return@connectProfile
            if (result.state == ProfileConnectionState.OK) {
                // Finishing the host ends the whole activation screen, not only this step.
                hostActivity.setResult(Activity.RESULT_OK)
                hostActivity.finish()
            } else {
                BackendHelper.showConnectionStateDialog(result.state)
            }
        }
    }

    private fun resendToken() {
        // The coroutine is cancelled together with the fragment's view, so a late answer after the
        // view is gone does not go on to the Toast or the dialog.
        viewLifecycleOwner.lifecycleScope.launch {
            if (BackendHelper.resendVerificationToken()) {
                Toast.makeText(requireContext(), R.string.account_token_resent, Toast.LENGTH_SHORT).show()
            } else {
                BackendHelper.showConnectionStateDialog(ProfileConnectionState.INTERNAL_ERROR)
            }
        }
    }
}
