/*
 * Pins an element to the parent's bottom edge and centres it between the parent's start and end.
 * Its size is left to its content.
 */
package pelnenex

import androidx.constraintlayout.compose.ConstrainScope

object BottomEdgeConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyConstraints(constrainAs)
    }

    private fun applyConstraints(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
