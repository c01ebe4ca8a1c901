/*
 * Concrete name-and-version value with null-checked construction and value equality against any
 * LibraryVersion.
 */
package app.useragent;

import javax.annotation.Nonnull;

final class LibraryVersionValue extends LibraryVersion {
    private final String libraryName;
    private final String version;

    /**
     * libraryName is checked before version, so when both are null the exception message names
     * libraryName.
     */
    LibraryVersionValue(String str, String str2) {
        if (str == null) {
            throw new NullPointerException("Null libraryName");
        } else {
            this.libraryName = str;
            if (str2 == null) {
                throw new NullPointerException("Null version");
            } else {
                this.version = str2;
            }
        }
    }

    @Nonnull
    public String getLibraryName() {
        return this.libraryName;
    }

    @Nonnull
    public String getVersion() {
        return this.version;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any LibraryVersion and compares through its getters, so an equal name and
        // version match even across different subclasses.
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            if (this.libraryName.equals(libraryVersion.getLibraryName()) && this.version.equals(libraryVersion.getVersion())) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Hashes the name, mixes in the constant 1000003 by XOR and multiplication, then XORs in
        // the version hash. Swapping name and version therefore usually changes the result, and
        // int overflow simply wraps.
        return (((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode());
    }

    public String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
