/*
 * A component implements this to inject a MainFragment; InjectableFragmentCore casts its component
 * to it.
 */
package matchrequest;

public interface DialogComponentEntry {

  void inject(MainFragment fragment);

}
