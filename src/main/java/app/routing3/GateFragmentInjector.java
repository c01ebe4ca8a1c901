package app.routing3;

/**
 * Injection hook for a gate fragment.
 */
public interface GateFragmentInjector {
    void injectGate(GeneratedGateFragment fragment);
}
