package util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * True when the text holds something other than whitespace; a true answer also tells the compiler
 * that the text is not null.
 */
@OptIn(ExperimentalContracts::class)
fun hasText(text: String?): Boolean {
    contract { returns(true) implies (text != null) }
    return !text.isNullOrBlank()
}
