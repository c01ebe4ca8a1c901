package app.result

/** An abstract model to be compared by [id]. */
abstract class DomainModel(val id: String) {
  override fun equals(other: Any?): Boolean {
    return when {
      this === other -> true
      // Exact runtime class must match, so subclasses sharing an id are never equal.
      javaClass != other?.javaClass -> false
      else -> id == (other as DomainModel).id
    }
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }
}
