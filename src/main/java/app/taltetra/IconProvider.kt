/*
 * Hilt entry point through which LabeledMapIcon obtains the icon loader.
 */
package app.taltetra

import icon.IconProvider as IconLoader

interface IconProvider {
    val authenticator: IconLoader
}
