package app.support;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Holds a generated component and hands it out through generatedComponent(); being a Hilt
 * GeneratedComponentManager, it is also what dagger.hilt.EntryPoints looks the component up on.
 */
public interface ComponentBase<T> extends GeneratedComponentManager<T> {
}
