package de.elmenex.messeapp.core.legacy.activities;

/**
 * Listed by the generated activity component; no activity of this name is in the tree, so it has no
 * inject method.
 */
public interface PagerActivityInjector {
}
