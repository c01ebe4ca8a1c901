/*
 * Builds the navigation action from the e-mail activation screen to the token screen, with the
 * account e-mail as its only argument.
 */
package de.elmenex.messeapp.core.legacy.fragments.user

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.navigation.NavDirections
import app.res.ResourceIdsPrimary

class AccountEmailActivationFragmentDirections private constructor() {

    companion object {

        @CheckResult
        fun toAccountTokenFragment(accountEmail: String): NavDirections = ActionToAccountTokenFragment(accountEmail)
    }

    private class ActionToAccountTokenFragment(private val accountEmail: String) : NavDirections {

        override val actionId: Int = ResourceIdsPrimary.actionAccountEmailActivationToAccountToken

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A fresh Bundle is built on every read. The destination must read the e-mail
                // under this exact key.
                result.putString("accountEmail", accountEmail)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ActionToAccountTokenFragment
            // Equality depends only on class and e-mail, so two actions for the same address
            // compare equal.
            return accountEmail == other.accountEmail
        }

        override fun hashCode(): Int = accountEmail.hashCode()

        override fun toString() = "ActionAccountEmailActivationFragmentToAccountTokenFragment(accountEmail=$accountEmail)"
    }
}
