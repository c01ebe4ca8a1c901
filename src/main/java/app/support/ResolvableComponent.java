/*
 * Hilt component manager over Object that also offers a resolve method.
 */
package app.support;

public interface ResolvableComponent extends dagger.hilt.internal.GeneratedComponentManager<java.lang.Object> {
  Object resolve();
}
