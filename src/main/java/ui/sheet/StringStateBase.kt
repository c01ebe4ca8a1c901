/*
 * Gives PageItem subclasses a nullable text value that stays null until assigned.
 */
package ui.sheet

import app.pages.PageItem

abstract class StringStateBase : PageItem() {
    var text: String? = null
}
