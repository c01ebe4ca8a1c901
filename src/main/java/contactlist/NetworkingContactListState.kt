/*
 * State with two loading flags, false by default, and a query filter text.
 */
package contactlist

data class NetworkingContactListState(
    val loading: Boolean = false,

    val downloadLoading: Boolean = false,

    val queryFilterValue: String = ""
)
