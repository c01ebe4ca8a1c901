package app.support;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * componentManager returns an unbounded GeneratedComponentManager, so callers cannot rely on any type
 * argument.
 */
public interface ComponentManagerHolder extends GeneratedComponentManagerHolder {
  GeneratedComponentManager<?> componentManager();
}
