package app.support;

/**
 * resolve is typed as Object, so every caller has to cast the result.
 */
public interface ResolvableComponent extends app.support.ComponentBase<java.lang.Object> {
  Object resolve();
}
