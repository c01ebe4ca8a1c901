/*
 * Static helper that copies the supplied AppSettings into the fragment's settings field; it holds
 * no state.
 */
package app.account.nav;

import app.res.AppSettings;
import de.elmenex.messeapp.core.legacy.fragments.user.AccountActivationInfoFragment;

public final class AccountActivationInfoModule {

	public static void injectPresenter(AccountActivationInfoFragment fragment, AppSettings settings) {
		fragment.settings = settings;
	}
}
