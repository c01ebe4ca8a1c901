/*
 * Builds a UserItem from a Contact, using its connectionCreatedAt as the sort date.
 */
package app.requests

import app.result.Contact
import app.sections2.UiMergedPersonListItem

fun Contact.createUserItem(uiMergedPerson: UiMergedPersonListItem, onClick: () -> Unit) =
    ScheduleItem.UserItem(uiMergedPerson, connectionCreatedAt, onClick)
