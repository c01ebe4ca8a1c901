/*
 * Holds a public, non-final static prefix that any code may reassign.
 */
package app.config;

public final class AppKeys {
    public static String prefix = "hg.a";
}
