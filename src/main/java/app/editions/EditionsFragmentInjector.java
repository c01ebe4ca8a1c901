/*
 * Contract that a generated component is cast to for injecting an EditionsGridFragment.
 */
package app.editions;

public interface EditionsFragmentInjector {
  void inject(EditionsGridFragment fragment);
}
