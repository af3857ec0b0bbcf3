/*
 * Kotlin extensions on Fragment for everyday Android tasks. They start activities, optionally with
 * extras, a request code or a slide-up transition, and they check and request runtime permissions.
 * They also set fragment arguments, read one styled attribute, run fragment transactions on the
 * parent, child or activity manager, switch the window's soft-input mode and post work to the main
 * looper. The functions share no state and each acts on the fragment's current host, so many throw
 * when the fragment is detached, through activity!!, requireActivity or requireContext.
 */
package com.mitano.connect.extensions

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mitano.connect.R

/**
 * Only the runtime class of the passed instance is used to build the intent; the instance itself
 * is ignored.
 */
fun Fragment.openActivity(activity: AppCompatActivity) {
    this.activity!!.startActivity(
        Intent(this.activity, activity.javaClass)
    )
}

/**
 * Extras come from running the lambda on a fresh Bundle, so { putInt("id", 5) } gives one int
 * extra. A call with only an activity resolves to the overload above, because Kotlin prefers the
 * candidate that needs no default arguments.
 */
fun Fragment.openActivity(activity: AppCompatActivity, extra: Bundle.()->Unit = {}) {
    val intent = Intent(this.activity, activity.javaClass)
    val bundle = Bundle()
    extra.invoke(bundle)
    intent.putExtras(bundle)
    startActivity(intent)
}

fun Fragment.openActivityPushTopAndGetResult(
    activity: AppCompatActivity,
    requestCode: Int,
    extra: Bundle.() -> Unit = {}
) {
    val intent = Intent(this.activity, activity.javaClass)
    val bundle = Bundle()
    extra.invoke(bundle)
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
    // Called after the start so it applies to that transition: the new activity enters with
    // swipe_top_enter and the current one uses no_animate.
    requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate)
}
/**
 * T is instantiated by reflection through its no-argument constructor only to read its class, so
 * this throws if T has no such constructor or it cannot be called.
 */
inline fun <reified T : AppCompatActivity> Fragment.openActivityPushTopAndGetResult(requestCode: Int, noinline extra: Bundle.() -> Unit = {}) = openActivityPushTopAndGetResult(T::class.java.getDeclaredConstructor().newInstance(), requestCode, extra)

fun Fragment.openActivityPushTop(activity: AppCompatActivity) {
    this.activity!!.startActivity(
        Intent(this.activity, activity.javaClass),
    )
    requireActivity().overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate)
}

fun Fragment.openActivityWithFinishAffinity(activity: AppCompatActivity) {
    this.activity!!.startActivity(
        Intent(this.activity, activity.javaClass),
    )
    // Runs after the start, so the new activity survives while the host and the activities below
    // it in the task with the same affinity are finished.
    this.activity!!.finishAffinity()
}

fun Fragment.openActivityAndGetResult(activity: AppCompatActivity, requestCode: Int) {
    startActivityForResult(Intent(this.activity, activity.javaClass), requestCode)
}

/**
 * A two-argument call goes to the overload above; this one is chosen only when a lambda is passed.
 */
fun Fragment.openActivityAndGetResult(activity: AppCompatActivity, requestCode: Int, extra: Bundle.()->Unit = {}) {
    val intent = Intent(this.activity, activity.javaClass)
    val bundle = Bundle()
    extra.invoke(bundle)
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}

/**
 * The caller's intent is changed in place: putExtras merges the new extras into any already there,
 * and equal keys are overwritten.
 */
fun Fragment.openActivityAndGetResult(intent: Intent, requestCode: Int, extra: Bundle.()->Unit = {}) {
    val bundle = Bundle()
    extra.invoke(bundle)
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}

/**
 * Stops at the first permission that is not granted; an empty array yields true.
 */
fun Fragment.isAllPermissionsGranted(permissions: Array<out String>): Boolean {
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

/**
 * The action runs immediately only when everything is already granted. Otherwise the answer
 * arrives later in the fragment's permission-result callback under requestCode, and the action is
 * not run here.
 */
fun Fragment.checkPermissions(
    permissions: Array<String>,
    requestCode: Int,
    action: ()->Unit = {}
) {
    if (isAllPermissionsGranted(permissions)) {
        action.invoke()
    } else {
        requestPermissions(permissions, requestCode)
    }
}

/**
 * Yields true if at least one permission has no rationale to show, and false for an empty array.
 * The flag only ever moves from false to true, so the loop's result matches an any-match check
 * even without breaking early.
 */
fun Fragment.isPermissionsDeclinedPreviously(permissions: Array<out String>): Boolean {
    var result = false
    for (permission in permissions) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
            result = true
        }
    }
    return result
}

/**
 * Replaces any existing arguments with the new bundle rather than merging into them.
 */
fun Fragment.putExtra(extra: Bundle.()->Unit = {}) {
    val bundle = Bundle()
    extra.invoke(bundle)
    arguments = bundle
}

/**
 * Acts only when target is null. The action receives a value only if the attribute is present in
 * attrs. The TypedArray is recycled afterwards, so it must not be kept.
 */
fun <T>Fragment.getIntIfExistInAttributes(target: T?, attrs: AttributeSet, styleableResId: IntArray, targetStyleable: Int, defValue: Int, action: (value: Int) -> Unit) {
    if (target == null) {
        with(requireContext().obtainStyledAttributes(attrs, styleableResId)) {
            if (hasValue(targetStyleable))
                action.invoke(getInt(targetStyleable, defValue))
            recycle()
        }
    }
}

fun Fragment.replaceFragmentToParentManager(
    fragment: Fragment, containerId: Int,
    addToBackStack: Boolean = true,
    animate: Boolean = true,
    reverseAnim: Boolean = false
) {
    // With animate false no custom animations are set, whatever reverseAnim is. reverseAnim swaps
    // the directions, so the new fragment slides in from the left and popping reverses that.
    with(parentFragmentManager.beginTransaction()) {
        if (animate && !reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
        } else if (animate && reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
        // The canonical class name is both the tag and the back-stack name, so the fragment can
        // later be found or popped by that name.
        replace(containerId, fragment, fragment.javaClass.canonicalName)
        if (addToBackStack) {
            addToBackStack(fragment.javaClass.canonicalName)
        }
        // Allows the commit after the host has saved its state, at the cost that the change may be
        // lost if the state is restored.
        commitAllowingStateLoss()
    }
}

fun Fragment.addFragmentToParentManager(
    fragment: Fragment, containerId: Int,
    addToBackStack: Boolean = true,
    animate: Boolean = true,
    reverseAnim: Boolean = false,
) {
    with(parentFragmentManager.beginTransaction()) {
        if (animate && !reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
        } else if (animate && reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
        // Unlike replace, the fragment is added on top and the fragments already in the container
        // stay.
        add(containerId, fragment, fragment.javaClass.canonicalName)
        if (addToBackStack) {
            addToBackStack(fragment.javaClass.canonicalName)
        }
        commitAllowingStateLoss()
    }
}

/**
 * Works on the child manager, and animation is off by default here.
 */
fun Fragment.addFragmentInChild(
    fragment: Fragment,
    containerId: Int,
    addToBackStack: Boolean = true,
    animate: Boolean = false,
    reverseAnim: Boolean = false
) {
    with(childFragmentManager.beginTransaction()) {
        if (animate && !reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
        } else if (animate && reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
        add(containerId, fragment, fragment.javaClass.canonicalName)
        if (addToBackStack) {
            addToBackStack(fragment.javaClass.canonicalName)
        }
        // A plain commit, which throws if the fragment's state has already been saved.
        commit()
    }
}

fun Fragment.replaceFragmentInActivityManager(
    fragment: Fragment, containerId: Int,
    addToBackStack: Boolean = true,
    animate: Boolean = true,
    reverseAnim: Boolean = false
) {
    // Targets the activity's own manager, so containerId must belong to the activity's layout.
    with(requireActivity().supportFragmentManager.beginTransaction()) {
        if (animate && !reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left,
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right
            )
        } else if (animate && reverseAnim) {
            setCustomAnimations(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        }
        replace(containerId, fragment, fragment.javaClass.canonicalName)
        if (addToBackStack) {
            addToBackStack(fragment.javaClass.canonicalName)
        }
        commitAllowingStateLoss()
    }
}

/**
 * Does nothing when detached. The mode stays on the window after this fragment leaves, until
 * another call changes it.
 */
fun Fragment.setAdjustPan() {
    activity?.window?.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    )
}

fun Fragment.setAdjustResize() {
    activity?.window?.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
}

fun Fragment.removeAdjustState() {
    activity?.window?.setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    )
}

/**
 * The action is always posted rather than run inline, even with delay 0 on the main thread. It is
 * not tied to the fragment's lifecycle and cannot be cancelled, so it may run after the fragment
 * is gone.
 */
fun Fragment.runInMainThread(delay: Long = 0, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ action() }, delay)
}
