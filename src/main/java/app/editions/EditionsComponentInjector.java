/*
 * Contract that a generated component is cast to so that it can inject an EditionsFragment
 * instance.
 */
package app.editions;

public interface EditionsComponentInjector {
  void inject(EditionsFragment injectedFragment);
}
