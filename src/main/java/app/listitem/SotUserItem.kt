/*
 * Pairs a MatchRecord with its group number in a grouped list.
 */
package app.listitem

import app.content3.MatchRecord

class SotUserItem(sotUser: MatchRecord, group: Int) : GroupedItem<MatchRecord>(sotUser, group)
