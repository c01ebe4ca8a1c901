package app.sharing.model

/**
 * A contact to add to the device's address book. Only name is required; every other field may
 * stay unset, and photoUrl is loaded before the insert intent starts.
 */
data class ContactInfo(
    val name: String,
    val phone: String? = null,
    val secondaryPhone: String? = null,
    val email: String? = null,
    val company: String? = null,
    val postal: String? = null,
    val website: String? = null,
    val photoUrl: String? = null
)
