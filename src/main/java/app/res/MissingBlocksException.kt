/*
 * Signals missing detail page blocks, giving their total count and pointing to the validator's
 * logs.
 */
package app.res

class MissingBlocksException(
    missingBlocksCount: Int
) : IllegalStateException("Missing $missingBlocksCount detail page block(s). See above logs for more info (tag: 'AppSettingsValidator').")
