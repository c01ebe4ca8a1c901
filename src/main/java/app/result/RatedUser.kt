package app.result

/** Bewertung eines Ziel-FE-Users; `rating` kann fehlen. */
class RatedUser(val targetFeUserId: String, val rating: Double?) : DomainModel(
    targetFeUserId
)
