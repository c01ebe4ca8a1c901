/*
 * Declares an injectable provider type that supplies String values.
 */
package app.res

import javax.inject.Provider

interface StringProvider : Provider<String>
