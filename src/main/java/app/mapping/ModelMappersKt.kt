/*
 * Maps a datastore User to the domain User, defaulting a null name to empty.
 */
package app.mapping

import de.elmenex.messeapp.core.legacy.business.domain.model.User

fun com.amplifyframework.datastore.generated.model.User.toUser() =
    User(
        this.id,
        this.name ?: "",
        this.pictureUrl
    )
