/*
 * Sealed set of actions for blocks: recreate block sections or show not-found.
 */
package block

sealed interface BlockAction {
  data object RecreateBlockSections : BlockAction
  data object ShowNotFoundPage : BlockAction
}
