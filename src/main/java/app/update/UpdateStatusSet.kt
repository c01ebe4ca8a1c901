/*
 * Answers two questions about a set of update results: is SUCCESS present, and is SUCCESS or
 * EMERGENCY_SUPPLY present.
 */
package app.update

import java.util.EnumSet

class UpdateStatusSet(private val statusSet: EnumSet<UpdateResult>) {
    val isSuccess: Boolean
        get() = statusSet.contains(UpdateResult.SUCCESS)

    val isUsable: Boolean
        get() = isSuccess || statusSet.contains(UpdateResult.EMERGENCY_SUPPLY)
}
