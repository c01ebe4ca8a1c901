package core.refs

/**
 * Maps ids between the app's records and the branding's; the branding may bind its own, otherwise
 * the core one is used. Nothing in the tree calls a member of it yet.
 */
interface IdMapper
