/*
 * Lists three sheet states, Collapsed, Peek and Expanded, in ordinal order.
 */
package pelnenex

enum class SheetValue { Collapsed, Peek, Expanded }
