/*
 * Declares the single inject call for a QrScanResultFragment; HiltInjectedFragment casts its
 * generated component to this type.
 */
package app.qrscan;

public interface ActivityInjector {
    void inject(QrScanResultFragment dialogFragment);
}
