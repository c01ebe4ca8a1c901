/*
 * Abstract name-and-version value whose create factory returns the concrete subclass, which
 * rejects null for either argument.
 */
package app.useragent;

import javax.annotation.Nonnull;

abstract class LibraryVersion {
    static LibraryVersion create(String str, String str2) {
        return new LibraryVersionValue(str, str2);
    }

    @Nonnull
    public abstract String getLibraryName();

    @Nonnull
    public abstract String getVersion();
}
