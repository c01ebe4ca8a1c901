/*
 * Single hook through which a FragmentInjectorTarget receives its dependencies.
 */
package app.routing3;

public interface ActivityInjector {
    void inject(final FragmentInjectorTarget target);
}
