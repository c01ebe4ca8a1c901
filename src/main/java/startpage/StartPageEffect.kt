/*
 * One-shot effects for the start page: show the menu, show help or navigate back.
 */
package startpage

sealed class StartPageEffect {
    object ShowMenu : StartPageEffect()
    object ShowHelp : StartPageEffect()
    object NavigateBack : StartPageEffect()
}
