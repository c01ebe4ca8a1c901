/*
 * Rebuilds the required account email for the token screen from a Bundle, and throws
 * IllegalArgumentException when the key is absent or its value is null.
 */
package app.account.nav

import android.os.Bundle
import androidx.navigation.NavArgs

public data class AccountTokenFragmentArgs(
  public val accountEmail: String
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AccountTokenFragmentArgs {
      bundle.classLoader = AccountTokenFragmentArgs::class.java.classLoader
      val __accountEmail : String?
      if (bundle.containsKey("accountEmail")) {
        __accountEmail = bundle.getString("accountEmail")
        // Unlike the optional email in AccountEmailActivationFragmentArgs, a present key holding
        // null is still rejected here, because accountEmail is non-null.
        if (__accountEmail == null) {
          throw IllegalArgumentException("Argument \"accountEmail\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accountEmail\" is missing and does not have an android:defaultValue")
      }
      return AccountTokenFragmentArgs(__accountEmail)
    }
  }
}
