/*
 * Builds the navigation action from the token screen to the e-mail activation screen, optionally
 * carrying the account e-mail.
 */
package de.elmenex.messeapp.core.legacy.fragments.user

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import app.res.ResourceIdsPrimary

class AccountTokenFragmentDirections private constructor() {

    companion object {

        /**
         * The e-mail defaults to null, for callers that have no address to pass.
         */
        @CheckResult
        fun toAccountEmailActivation(accountEmail: String? = null): NavDirections = ActionToAccountEmailActivationFragment(accountEmail)
    }

    private class ActionToAccountEmailActivationFragment(private val accountEmail: String?) : NavDirections {

        override val actionId: Int = ResourceIdsPrimary.actionAccountTokenToAccountEmailActivation

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null e-mail is still stored under "accountEmail" as a null entry, so the key
                // is always present.
                result.putString("accountEmail", accountEmail)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ActionToAccountEmailActivationFragment
            return accountEmail == other.accountEmail
        }

        /**
         * A null e-mail hashes to 0, which agrees with equals treating two null e-mails as equal.
         */
        override fun hashCode(): Int = accountEmail?.hashCode() ?: 0

        override fun toString() = "ActionAccountTokenFragmentToAccountEmailActivationFragment(accountEmail=$accountEmail)"
    }
}
