/*
 * Component contract for member-injecting a ContentFragment, called from
 * InjectedDialogFragmentBase.inject.
 */
package app.hilt.fragments;

public interface ContentFragmentComponent {
	void injectContentFragment(ContentFragment fragment);
}
