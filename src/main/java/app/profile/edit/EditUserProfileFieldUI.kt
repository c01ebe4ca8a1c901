package app.profile.edit

/**
 * UI-Repräsentation eines Form/Profil-Feldes
 * Wird für die UI verwendet um Profil-Daten darzustellen
 * Diese Klasse repräsentiert ein Feld in der UI
 * @param field Der Wert des Feldes als [FormField]
 * @param isInvalid Ob das Feld ungültig ist
 * @param invalidQuestionIndices Die Indizes der ungültigen Fragen
 * @param visibility Die Sichtbarkeitseinstellung des Feldes
 */
data class EditUserProfileFieldUI(
    val field: FormField,
    val isInvalid: Boolean = false,
    val invalidQuestionIndices: List<Int> = emptyList(),
    val visibility: ProfileVisibility? = null
)
