/*
 * Lets BrandedToolsModule choose between the optional ActionRouter and the fallback; a null choice
 * throws a NullPointerException instead of being injected.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;

import java.util.Optional;

public final class ToolsOptionalProvider implements e8.e {
  public static ActionRouter provide(Optional<ActionRouter> optional, ActionRouter fallback) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(BrandedToolsModule.Companion.provideBrandedTools(optional, fallback));
  }
}
