/*
 * Holds an error reply: a code, a message, optional raw JSON extras, localized texts and optional
 * action buttons.
 */
package app.result

data class ErrorResponse(
  private val errorCode: ErrorCode,
  private val errorMessage: String,
  private val additionalData: AdditionalData?,
  private val localizedTitle: String?,
  private val localizedMessage: String?,
  private val extraActionButtons: List<ExtraActionButton>?,
) {

  /**
   * Keeps the whole Jackson JSON tree without parsing it.
   */
  data class AdditionalData(private val raw: com.fasterxml.jackson.databind.JsonNode)

  data class ExtraActionButton(
    private val localizedTitle: String,
    private val actionType: String?,
    private val actionParam: String?,
  )
}
