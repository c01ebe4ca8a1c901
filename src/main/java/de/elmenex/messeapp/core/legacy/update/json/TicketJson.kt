/*
 * Holds one ticket as the ticket webservice sends it and turns it into the app's Event model.
 * Jackson builds each instance through the annotated constructor, matching JSON keys to parameters
 * by the names in @JsonProperty. toTicket then copies the values onto a fresh Event, checking the
 * grade and color and letting a full name replace the last name.
 */
package de.elmenex.messeapp.core.legacy.update.json

import android.graphics.Color
import app.model3.Event
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList
import java.util.Date

/**
 * Unknown JSON keys are skipped, but id, type and name are non-null Kotlin parameters, so a ticket
 * missing any of them, or sending null, fails to deserialize. The keys "fullname" and
 * "passbooklink" are lower case, unlike the property names.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TicketJson @JsonCreator constructor(
        @JsonProperty("id") val id: String,
        @JsonProperty("type") val type: String,
        @JsonProperty("grade") val grade: String?,
        @JsonProperty("name") val name: String,
        @JsonProperty("qrCodeContent") val qrCodeContent: String?,
        @JsonProperty("articleNr") val articleNr: String?,
        @JsonProperty("status") val status: String?,
        @JsonProperty("passbooklink") val passbooklink: String?,
        @JsonProperty("url") val url: String?,
        @JsonProperty("pdfUrl") val pdfUrl: String?,
        @JsonProperty("email") val email: String?,
        @JsonProperty("company") val company: String?,
        @JsonProperty("firstName") val firstName: String?,
        @JsonProperty("lastName") val lastName: String?,
        @JsonProperty("fullname") val fullName: String?,
        @JsonProperty("validStart") val validStart: Date?,
        @JsonProperty("validEnd") val validEnd: Date?,
        @JsonProperty("orderDate") val orderDate: String?,
        @JsonProperty("orderNumber") val orderNumber: String?,
        @JsonProperty("orderFair") val orderFair: String?,
        @JsonProperty("orderSum") val orderSum: String?,
        @JsonProperty("orderEmail") val orderEmail: String?,
        @JsonProperty("guards") val guards: ArrayList<TicketGuardJson>?,
        @JsonProperty("customInfo") val customInfo: String?,
        @JsonProperty("typeShort") val typeShort: String?,
        @JsonProperty("color") val color: String?
) {
    // Builds a new Event on each call. Fields are copied one to one, except that grade and color
    // are filtered and fullName overrides lastName; the callers keep pdfUrl (as the ticket's file)
    // and the guards.
    fun toTicket(): Event {
        val ticket = Event()
        // Only a few names change here: id becomes itemId, type becomes typeName, grade becomes
        // participationLevel and passbooklink becomes passbookLink.
        ticket.itemId = this.id
        ticket.typeName = this.type
        // only keep grades that match a known participation level
        ticket.participationLevel = if (Event.ParticipationLevel.values().any { it.name == this.grade }) {
            this.grade
        } else {
            null
        }
        ticket.name = this.name
        ticket.customInfo = this.customInfo
        ticket.qrCodeContent = this.qrCodeContent
        ticket.articleNr = this.articleNr
        ticket.status = this.status
        ticket.passbookLink = this.passbooklink
        ticket.url = this.url
        ticket.validStart = this.validStart
        ticket.validEnd = this.validEnd
        ticket.email = this.email
        ticket.company = this.company
        ticket.firstName = this.firstName
        ticket.lastName = this.lastName

        // Any non-null fullName wins, even an empty one, and firstName is kept as sent. For
        // example, firstName "X", lastName "Y" and fullName "X Y" leave lastName as "X Y".
        if (this.fullName != null)
            ticket.lastName = this.fullName

        ticket.orderDate = this.orderDate
        ticket.orderNumber = this.orderNumber
        ticket.orderFair = this.orderFair
        ticket.orderSum = this.orderSum
        ticket.orderEmail = this.orderEmail
        ticket.typeShort = this.typeShort

        // keep the color only if Android can parse it
        ticket.color =  try { Color.parseColor(color); color } catch(e: Exception) { null }

        // The color keeps its original string, not the parsed int. Null, empty or unparseable
        // values such as "#12345" become null, because the catch covers every Exception from
        // Color.parseColor.
        return ticket
    }
}
