/*
 * A component implements this to inject a PersonDetailPageFragment, and InjectableFragment casts
 * to it.
 */
package app.person2;

public interface FragmentInjector {
  void inject(PersonDetailPageFragment injectedFragment);
}
