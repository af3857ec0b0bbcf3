/*
 * Collects stateless helpers that either start an animation on a view right away or build
 * transitions for later use. The immediate helpers use XML view animations, ObjectAnimators, or a
 * repeating fade that counts down through callbacks. The transition helpers produce Slide
 * transitions aimed at single views, which can be combined into a set. That set is then run around
 * a block of view changes. The transition has to begin before the changes so the framework can
 * capture the starting layout.
 */
package com.mitano.connect.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.mitano.connect.R
import kotlin.jvm.JvmStatic

object AnimUtils {
    fun scaleUp(context: Context?, view: View) {
        val anim = AnimationUtils.loadAnimation(context, R.anim.scale_up)
        view.startAnimation(anim)
    }

    fun scaleDown(context: Context?, view: View) {
        val anim = AnimationUtils.loadAnimation(context, R.anim.scale_down)
        view.startAnimation(anim)
    }

    fun rotateView180(view: View) {
        // Toggles between 0 and 180 degrees
        val from: Float = if (view.rotation == 0f) 0f else 180f
        // Any rotation other than exactly 0, such as 90 left by an interrupted run, counts as 180,
        // so the view jumps there and turns back to 0 over 300 ms.
        val to: Float = if (from != 0f) 0f else 180f
        val valueAnimator =
                ObjectAnimator.ofFloat(view, View.ROTATION, from, to)
        valueAnimator.duration = 300
        valueAnimator.start()
    }

    @JvmStatic
    fun pulseAnim(view: View?, zoomValue: Float, duration: Int, repeatCount: Int){
        // Only the end value is given, so scaling starts from the current scale; REVERSE flips
        // direction on each repeat, so repeatCount 1 gives one grow and one shrink.
        val bouncer =ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX",zoomValue),
                PropertyValuesHolder.ofFloat("scaleY", zoomValue))
        bouncer.duration = duration.toLong()
        bouncer.repeatCount = repeatCount
        bouncer.repeatMode = ValueAnimator.REVERSE
        bouncer.start()
    }

    fun alphaCountdownAnim(view: View, repeatCount: Int,
                        onFinished: () -> Unit,
                        onAnimationRepeated: (counter: Int) -> Unit
    ) {
        // Starts at the total number of runs: repeatCount 2 means three one-second fades,
        // onAnimationRepeated reports 2 and then 1, and onFinished follows.
        var counter = repeatCount + 1
        val delayAnimation = AlphaAnimation(1f, 0f)
        delayAnimation.duration = 1000L
        // RESTART snaps back to full opacity at each repeat instead of fading back in.
        delayAnimation.repeatMode = Animation.RESTART
        delayAnimation.repeatCount = repeatCount

        delayAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                onFinished()
            }

            override fun onAnimationRepeat(animation: Animation) {
                counter -= 1
                onAnimationRepeated(counter)
            }
        })

        view.startAnimation(delayAnimation)
    }


    @JvmStatic
    fun getSlideDownVisibilityAnim(targetView: View, duration: Long = 450): Transition {
        // Slides the target in or out through the bottom edge when its visibility changes during a
        // started transition.
        val visibility: Transition = Slide(Gravity.BOTTOM)
        visibility.duration = duration
        visibility.addTarget(targetView)
        return visibility
    }

    @JvmStatic
    fun getSlideLeftVisibilityAnim(targetView: View, duration: Long = 450): Transition {
        // START resolves to the left or right edge according to layout direction.
        val visibility: Transition = Slide(Gravity.START)
        visibility.duration = duration
        visibility.addTarget(targetView)
        return visibility
    }

    @JvmStatic
    fun createTransitionSet(vararg transitions: Transition): TransitionSet {
        val set = TransitionSet()
        transitions.forEach {
            set.addTransition(it)
        }
        return set
    }

    @JvmStatic
    fun beginDelayedTransitionForViews(parent: ViewGroup, transitionSet: TransitionSet, viewChanges: () -> Unit) {
        // The transition records the current state here and animates toward whatever viewChanges
        // leaves for the next frame, so the changes must come after this call.
        TransitionManager.beginDelayedTransition(parent, transitionSet)
        viewChanges()
    }
}
