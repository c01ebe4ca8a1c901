package app.account.nav;

import de.elmenex.messeapp.core.legacy.fragments.user.AccountActivationInfoFragment;

/**
 * Injects dependencies into an {@link AccountActivationInfoFragment}.
 */
public interface AccountActivationInjector {
	/**
	 * Called once per instance from AccountActivationInfoFragmentBase.injectFragment on the first
	 * attach.
	 */
	void injectAccountActivationInfo(AccountActivationInfoFragment fragment);
}
