package app.hilt.fragments;

public interface SyviRiaComponent {
	/**
	 * InjectedFragmentBase.inject() calls this at most once per fragment instance.
	 */
	void injectSyviRiaFragment(SyviRiaFragment fragment);
}
