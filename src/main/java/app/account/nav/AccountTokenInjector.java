package app.account.nav;

import de.elmenex.messeapp.core.legacy.fragments.user.AccountTokenFragment;

/**
 * Injects dependencies into an {@link AccountTokenFragment}.
 */
public interface AccountTokenInjector {

	/**
	 * Called once per instance from AccountTokenFragmentBase.injectFragment on the first attach.
	 */
	void injectAccountToken(AccountTokenFragment fragment);
}
