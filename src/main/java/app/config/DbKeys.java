/*
 * Holds its own public, non-final static prefix, apart from AppKeys.prefix.
 */
package app.config;

public final class DbKeys {
    public static String prefix = "hg.a";
}
