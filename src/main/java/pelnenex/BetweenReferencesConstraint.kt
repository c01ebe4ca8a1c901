/*
 * Constrains an element to fill the vertical gap between two sibling references and to stretch
 * across the parent's width, for use as a constrainAs block.
 */
package pelnenex

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class BetweenReferencesConstraint(
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyConstraints(constrainAs)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(above.bottom)
        constrainAs.bottom.linkTo(below.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // With fillToConstraints, the height equals the space between above's bottom and below's
        // top, rather than the content's own height.
        constrainAs.height = Dimension.fillToConstraints
    }
}
