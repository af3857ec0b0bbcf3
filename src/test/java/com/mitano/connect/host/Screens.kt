package com.mitano.connect.host

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Drives the app under Robolectric as a person would: starts an activity, lets the main looper
 * and the background threads run, and follows each activity the app starts.
 */
object Screens {

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Lets [millis] ms pass on the device's clock and in real time together, running the main
     * looper's messages as they fall due, so delayed posts fire and work on other threads can post
     * back.
     */
    fun idle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do step() while (System.currentTimeMillis() < end)
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS))
        Thread.sleep(STEP_MILLIS)
    }

    private const val STEP_MILLIS = 20L

    /**
     * Starts [intent], which clears the task down to [below] (FLAG_ACTIVITY_CLEAR_TOP, an instance
     * of its activity), as Android does: [below]'s onNewIntent gets it when the activity is
     * single-top (by the manifest or the intent), else [below] is finished for a new one. Returns the screen.
     */
    fun reopen(below: Activity, intent: Intent): Activity {
        val singleTop = below.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP ||
            intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (!singleTop) {
            below.finish()
            return launch(intent)
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(below, intent)
        return below
    }

    /** The user allows at the system prompt what [activity] last asked for, and the screen is told. */
    fun allowPermissions(activity: Activity) {
        val prompt = shadowOf(activity).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*prompt.requestedPermissions)
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
            IntArray(prompt.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** Lets time pass until [condition] holds, up to [millis] ms; returns whether it held. */
    fun waitFor(millis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() >= end) return false
            step()
        }
        return true
    }

    /** The next activity the app asked to start, waiting up to [millis] ms for it, or null. */
    fun nextStarted(millis: Long = 10_000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            step()
            app.nextStartedActivity?.let { return it }
        }
        return null
    }

    /** Follows the activities the app starts from [first] until none starts within [millis] ms. */
    fun follow(first: Activity, millis: Long = 10_000): Activity {
        var current = first
        while (true) {
            val next = nextStarted(millis) ?: return current
            current = launch(next)
        }
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

    /** The screen's fragments, each followed by its own, depth first. */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }

    /** The row of a list that shows [text]. */
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
            ?: throw AssertionError("no row shows \"$text\" in ${texts(list)}")

    /** A finger pulls [view] down from its top by [dp] and lets go, as for pull-to-refresh. */
    fun pullDown(view: View, dp: Int = 400) {
        val start = SystemClock.uptimeMillis()
        val distance = dp * view.resources.displayMetrics.density
        fun touch(action: Int, step: Int) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10L, action, 50f, 10f + distance * step / 10, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
