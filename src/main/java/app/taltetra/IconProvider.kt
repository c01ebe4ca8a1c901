package app.taltetra

import icon.IconLoader

/**
 * Looked up through EntryPointAccess each time a LabeledMapIcon is created.
 */
interface IconProvider {
    val authenticator: IconLoader
}
