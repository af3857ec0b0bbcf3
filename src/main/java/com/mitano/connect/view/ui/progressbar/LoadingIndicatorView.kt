package com.mitano.connect.view.ui.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.mitano.connect.R
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Loading indicator: a row of dots that grow and shrink one after the other.
 *
 * The dots move only while the view is shown and attached: [show] makes it visible and starts
 * them, [hide] removes it from the layout (GONE) and stops them, [start] starts them without
 * touching the visibility. Setting `visibility` directly also starts or pauses the motion.
 */
class LoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val defaultSize = (DEFAULT_SIZE_DP * density).toInt()

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.mainPink)
    }

    /** 0..1 position in the cycle; each dot's size follows it with its own delay. */
    private var phase = 0f

    /** Whether the owner asked for motion; it actually runs only while shown and attached. */
    private var started = false

    /**
     * Made on first use: View's constructor may report a visibility change before this class's
     * own fields are set up.
     */
    private var animator: ValueAnimator? = null

    private fun createAnimator() = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = CYCLE_DURATION_MS
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    /** Makes the indicator visible and sets it going. */
    fun show() {
        visibility = VISIBLE
        start()
    }

    /** Stops the indicator and takes it out of the layout. */
    fun hide() {
        started = false
        visibility = GONE
        updateAnimation()
    }

    /** Sets the dots going; they move whenever the view is on screen from now on. */
    fun start() {
        started = true
        updateAnimation()
    }

    private fun updateAnimation() {
        val shouldRun = started && isAttachedToWindow && isShown
        if (shouldRun) {
            val running = animator ?: createAnimator().also { animator = it }
            if (!running.isStarted) running.start()
        } else {
            animator?.let { if (it.isStarted) it.cancel() }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(defaultSize + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(defaultSize / DOT_COUNT + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        if (contentWidth <= 0f || contentHeight <= 0f) return

        // Each dot owns an equal slot; its largest size fills the slot minus a gap.
        val slot = contentWidth / DOT_COUNT
        val maxRadius = max(0f, min(slot * (1f - GAP_FRACTION), contentHeight) / 2f)
        val centerY = paddingTop + contentHeight / 2f
        for (i in 0 until DOT_COUNT) {
            val dotPhase = (phase - i.toFloat() / DOT_COUNT + 1f) % 1f
            // The size swings between MIN_SCALE and 1 along a sine wave.
            val wave = ((sin(2.0 * PI * dotPhase) + 1.0) / 2.0).toFloat()
            val scale = MIN_SCALE + (1f - MIN_SCALE) * wave
            val centerX = paddingLeft + slot * i + slot / 2f
            dotPaint.alpha = (255 * (0.4f + 0.6f * wave)).toInt()
            canvas.drawCircle(centerX, centerY, maxRadius * scale, dotPaint)
        }
    }

    private companion object {
        const val DOT_COUNT = 3
        const val DEFAULT_SIZE_DP = 48
        const val CYCLE_DURATION_MS = 900L
        const val MIN_SCALE = 0.35f
        const val GAP_FRACTION = 0.25f
    }
}
