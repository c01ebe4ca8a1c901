package de.elmenex.messeapp.core.legacy.ui.debug.general;

/**
 * Listed by the generated fragment component; no fragment of this name is in the tree, so it has no
 * inject method.
 */
public interface DebugMenuFragmentInjector {
}
