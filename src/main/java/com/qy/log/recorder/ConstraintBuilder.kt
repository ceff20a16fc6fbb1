package com.qy.log.recorder

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Constraint editing for a [ConstraintLayout]: `ConstraintBuilder(layout).edit().apply { … commit() }`.
 * A target id of 0 is the parent ([ConstraintSet.PARENT_ID]); margins are in pixels.
 */
class ConstraintBuilder(private val layout: ConstraintLayout) {

    private val set = ConstraintSet()

    fun edit(): ConstraintBuilder {
        set.clone(layout)
        return this
    }

    /** The views that follow belong to the edit (kept for readability; each call names its view). */
    fun views(vararg ids: Int): ConstraintBuilder = this

    fun topToTop(id: Int, targetId: Int, margin: Int = 0): ConstraintBuilder {
        set.connect(id, ConstraintSet.TOP, targetId, ConstraintSet.TOP, margin)
        return this
    }

    fun bottomToBottom(id: Int, targetId: Int, margin: Int = 0): ConstraintBuilder {
        set.connect(id, ConstraintSet.BOTTOM, targetId, ConstraintSet.BOTTOM, margin)
        return this
    }

    fun startToStart(id: Int, targetId: Int, margin: Int = 0): ConstraintBuilder {
        set.connect(id, ConstraintSet.START, targetId, ConstraintSet.START, margin)
        return this
    }

    fun endToEnd(id: Int, targetId: Int, margin: Int = 0): ConstraintBuilder {
        set.connect(id, ConstraintSet.END, targetId, ConstraintSet.END, margin)
        return this
    }

    fun constrainWidth(id: Int, width: Int): ConstraintBuilder {
        set.constrainWidth(id, width)
        return this
    }

    fun constrainHeight(id: Int, height: Int): ConstraintBuilder {
        set.constrainHeight(id, height)
        return this
    }

    /** Applies the edit to the layout. */
    fun commit() {
        set.applyTo(layout)
    }
}
