package app.account.nav;

import de.elmenex.messeapp.core.legacy.fragments.user.AccountEmailActivationFragment;

/**
 * Injects dependencies into an {@link AccountEmailActivationFragment}.
 */
public interface AccountEmailActivationInjector {
	/**
	 * Called once per instance from AccountEmailActivationFragmentBase.injectFragment on the first
	 * attach.
	 */
	void injectAccountEmailActivation(AccountEmailActivationFragment fragment);
}
