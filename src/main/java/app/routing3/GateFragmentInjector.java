package app.routing3;

/**
 * Injection hook for a GateFragment instance.
 */
public interface GateFragmentInjector {
    void injectGate(GateFragment fragment);
}
