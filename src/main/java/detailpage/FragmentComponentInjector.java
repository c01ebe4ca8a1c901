package detailpage;

/**
 * Injects the members of a {@link DetailPageFragment}.
 * @see HiltFragment
 */
public interface FragmentComponentInjector {
  /**
   * Called from HiltFragment.injectOnce with the fragment itself, at most once per fragment.
   */
  void injectFragment(DetailPageFragment fragment);
}
