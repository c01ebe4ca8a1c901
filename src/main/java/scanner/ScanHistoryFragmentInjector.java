package scanner;

/**
 * Listed by the generated fragment component; no fragment of this name is in the tree, so it has no
 * inject method.
 */
public interface ScanHistoryFragmentInjector {
}
