/*
 * Declares a parameterless command object that callers run with call syntax, as in action().
 */
package app.res

interface Action {
    operator fun invoke()
}
