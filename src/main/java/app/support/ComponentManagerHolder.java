package app.support;

/**
 * componentManager returns an unbounded ComponentBase, so callers cannot rely on any type
 * argument.
 */
public interface ComponentManagerHolder extends ComponentBase<Object> {
  ComponentBase<?> componentManager();
}
