/*
 * Carries one navigation flag for the account activation info screen, rebuilt from a Bundle
 * through fromBundle.
 */
package app.account.nav

import android.os.Bundle
import androidx.navigation.NavArgs

public data class AccountActivationInfoFragmentArgs(
  public val hideRegisterButton: Boolean = false
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AccountActivationInfoFragmentArgs {
      bundle.classLoader = AccountActivationInfoFragmentArgs::class.java.classLoader
      val __hideRegisterButton : Boolean
      // A missing key yields false, the same as the constructor default, so callers may leave it
      // out.
      if (bundle.containsKey("hideRegisterButton")) {
        __hideRegisterButton = bundle.getBoolean("hideRegisterButton")
      } else {
        __hideRegisterButton = false
      }
      return AccountActivationInfoFragmentArgs(__hideRegisterButton)
    }
  }
}
