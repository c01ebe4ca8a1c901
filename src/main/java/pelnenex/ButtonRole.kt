/*
 * Declares a file-private enum with exactly two constants, PRIMARY and SECONDARY.
 */
package pelnenex

private enum class ButtonRole { PRIMARY, SECONDARY }
