package ui

import javax.inject.Inject

/**
 * What ViewPagerFragment has injected under this name; the pager calls none of it, so it holds no
 * members.
 */
class UiHelper @Inject constructor()
