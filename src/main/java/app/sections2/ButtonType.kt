/*
 * Two constants, BUTTON and MENU_ITEM, with no data attached.
 */
package app.sections2

enum class ButtonType {
    BUTTON,
    MENU_ITEM
}
