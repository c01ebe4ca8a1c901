/*
 * Single hook through which a GeneratedGateFragment receives its dependencies.
 */
package app.routing3;

public interface GateTarget {
    void inject(GeneratedGateFragment fragment);
}
