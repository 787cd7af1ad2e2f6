/*
 * Animates a view's rotation property between given angles, in degrees, over a given duration.
 */
package com.dortatec.business.supports

import android.animation.ObjectAnimator
import android.view.View

/**
 * 动画：旋转
 */
object RotationAnimator {

    fun rotateFromHalfTurn(view: View, duration: Long) {
        animateRotation(view, duration, 180F, 0F)
    }

    /**
     * The values are keyframes, so rotateToHalfTurn goes from 0 to 180 and rotateFromHalfTurn goes
     * back from 180 to 0.
     */
    fun animateRotation(view: View, duration: Long, vararg values: Float) {
        val animator = ObjectAnimator.ofFloat(view, "rotation", *values)
        animator.duration = duration
        animator.start()
    }

    fun rotateToHalfTurn(view: View, duration: Long) {
        animateRotation(view, duration, 0F, 180F)
    }
}
