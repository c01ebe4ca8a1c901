package ui

import javax.inject.Inject

/**
 * What ViewPagerFragment has injected under this name; the pager reads none of it, so it holds no
 * members.
 */
class UiSettings @Inject constructor()
