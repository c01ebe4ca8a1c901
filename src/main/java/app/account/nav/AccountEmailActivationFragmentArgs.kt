/*
 * Wraps an optional account email as navigation arguments, and toBundle and fromBundle move it to
 * and from a Bundle under the same "accountEmail" key.
 */
package app.account.nav

import android.os.Bundle
import androidx.navigation.NavArgs

public data class AccountEmailActivationFragmentArgs(
  public val accountEmail: String? = null
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // A null email is still written, so the key is present and fromBundle reads null back.
    result.putString("accountEmail", this.accountEmail)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AccountEmailActivationFragmentArgs {
      bundle.classLoader = AccountEmailActivationFragmentArgs::class.java.classLoader
      val __accountEmail : String?
      if (bundle.containsKey("accountEmail")) {
        __accountEmail = bundle.getString("accountEmail")
      } else {
        __accountEmail = null
      }
      return AccountEmailActivationFragmentArgs(__accountEmail)
    }
  }
}
