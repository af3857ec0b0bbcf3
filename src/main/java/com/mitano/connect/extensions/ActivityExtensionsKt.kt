/*
 * Extension functions on AppCompatActivity for launching and finishing screens, returning results,
 * toggling the soft keyboard, checking permissions, styling the system bars, swapping fragments
 * and starting or stopping services. Most launch helpers take an activity instance only for its
 * runtime class, build an explicit Intent, run the extra lambda on a fresh Bundle and attach it
 * before starting. Some then call finish or finishAffinity. The reified overloads reflectively
 * create a throwaway instance of T just to reach that path. All permission variants go through
 * isAllPermissionsGranted.
 */
package com.mitano.connect.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mitano.connect.R

/**
 * The keyboard is hidden before the launch, and the extra lambda fills an empty Bundle. For
 * example, { putString("id", "7") } gives the started activity one extra.
 */
fun AppCompatActivity.openActivity(activity: AppCompatActivity, extra: Bundle.() -> Unit = {}) {
    hideKeyboardForm()
    val intent = Intent(this, activity::class.java)
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivity(intent)
}
/**
 * T is instantiated outside the framework through its declared no-argument constructor, so
 * getDeclaredConstructor throws NoSuchMethodException if T has none.
 */
inline fun <reified T : AppCompatActivity> AppCompatActivity.openActivity(noinline extra: Bundle.() -> Unit = {}) = openActivity(T::class.java.getDeclaredConstructor().newInstance(), extra)
/**
 * JvmName keeps this top-level form from clashing on the JVM with the extension above, since both
 * compile to static methods with the same parameter types.
 */
@JvmName("openActivityFrom") fun openActivity(from: AppCompatActivity, activity: AppCompatActivity, extra: Bundle.() -> Unit = {}) = from.openActivity(activity, extra)

/**
 * The outcome comes back to this activity's onActivityResult under the given requestCode.
 */
fun AppCompatActivity.openActivityAndGetResult(
    activity: AppCompatActivity,
    requestCode: Int,
    extra: Bundle.() -> Unit = {}
) {
    hideKeyboardForm()
    val intent = Intent(this, activity::class.java)
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}

/**
 * The caller's intent is reused, and putExtras merges the built bundle into it, so the passed
 * Intent is changed.
 */
fun AppCompatActivity.openActivityAndGetResult(
    intent: Intent,
    requestCode: Int,
    extra: Bundle.() -> Unit = {}
) {
    hideKeyboardForm()
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}

/**
 * Takes the window token of the root content view, so the keyboard closes whichever view currently
 * has focus.
 */
fun AppCompatActivity.hideKeyboardForm() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val v: View = findViewById(android.R.id.content)
    imm.hideSoftInputFromWindow(v.windowToken, 0)
}

fun AppCompatActivity.showKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput flips the current state, so calling this while the keyboard is already up
    // can hide it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun AppCompatActivity.openActivityWithFinish(activity: AppCompatActivity) {
    startActivity(Intent(this, activity::class.java))
    finish()
}

/**
 * A call with only an activity resolves to the one-parameter overload above, because Kotlin
 * prefers the candidate that needs no default arguments.
 */
fun AppCompatActivity.openActivityWithFinish(activity: AppCompatActivity, extra: Bundle.() -> Unit = {}) {
    val intent = Intent(this, activity::class.java)
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivity(intent)
    finish()
}
inline fun <reified T : AppCompatActivity> AppCompatActivity.openActivityWithFinish(noinline extra: Bundle.() -> Unit) = openActivityWithFinish(T::class.java.getDeclaredConstructor().newInstance(), extra)

/**
 * finishAffinity closes this activity and the ones below it in the task that share its affinity.
 */
fun AppCompatActivity.openActivityWithFinishAffinity(activity: AppCompatActivity) {
    startActivity(Intent(this, activity::class.java))
    finishAffinity()
}

/**
 * setResult must come before finish so that the caller receives RESULT_OK together with the
 * bundle.
 */
fun AppCompatActivity.finishActivitySuccessfully(extra: Bundle.() -> Unit = {}) {
    val intent = Intent()
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    setResult(Activity.RESULT_OK, intent)
    finish()
}

fun AppCompatActivity.enableFullScreen() {
    // The same constant is passed as both the flags and the mask, so only that bit is set and
    // other window flags are kept.
    window.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
}

/**
 * all returns true for an empty array, so the permission helpers run their granted path when given
 * no permissions.
 */
fun AppCompatActivity.isAllPermissionsGranted(permissions: Array<out String>) = permissions.all {
    ContextCompat.checkSelfPermission(
        baseContext,
        it
    ) == PackageManager.PERMISSION_GRANTED
}

fun AppCompatActivity.checkPermissions(permissions: Array<String>, requestCode: Int, action: () -> Unit = {}) {
    if (isAllPermissionsGranted(permissions)) {
        action()
    } else {
        // Nothing runs on this path. The grant arrives later in onRequestPermissionsResult under
        // requestCode.
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}

fun AppCompatActivity.checkPermissions(
    permissions: Array<String>,
    requestCode: Int,
    granted: () -> Unit,
    denied: () -> Unit
) {
    if (isAllPermissionsGranted(permissions)) {
        granted()
    } else {
        // denied runs at once, before the user has answered the request dialog shown next.
        denied()
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}

/**
 * This variant only reports the current state and never asks the user.
 */
fun AppCompatActivity.checkPermissions(
    permissions: Array<String>,
    granted: () -> Unit,
    denied: () -> Unit
) {
    if (isAllPermissionsGranted(permissions)) {
        granted()
    } else {
        denied()
    }
}

fun AppCompatActivity.keyboardVisibility(isVisible: Boolean) {
    if (isVisible) {
        showKeyboard()
    } else {
        hideKeyboardForm()
    }
}

fun AppCompatActivity.openActivityAndClearStackTo(activity: AppCompatActivity) {
    val intent = Intent(this, activity::class.java).apply {
        // With CLEAR_TOP, an existing instance of the target in the task has every activity above
        // it finished instead of a new copy being stacked.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    startActivity(intent)
}

fun AppCompatActivity.openActivitySuccessfullyAndClearStackTo(
    activity: AppCompatActivity,
    extra: Bundle.() -> Unit = {}
) {
    val intent = Intent(this, activity::class.java)
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // The result is set on this activity, which is not finished here, so it reaches a caller only
    // once this activity finishes.
    setResult(Activity.RESULT_OK, intent)
    startActivity(intent)
}

fun AppCompatActivity.openActivityAndClearStackTo(
    activity: AppCompatActivity,
    extra: Bundle.() -> Unit = {}
) {
    val intent = Intent(this, activity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivity(intent)
}
inline fun <reified T : AppCompatActivity> AppCompatActivity.openActivityAndClearStackTo() = openActivityAndClearStackTo(T::class.java.getDeclaredConstructor().newInstance())
@JvmName("openActivityAndClearStackToFrom") fun openActivityAndClearStackTo(from: AppCompatActivity, activity: AppCompatActivity, extra: Bundle.() -> Unit = {}) = from.openActivityAndClearStackTo(activity, extra)

fun AppCompatActivity.finishAffinityWithoutTransitions() {
    // Cancelling the transition before finishAffinity makes the closing happen without animation.
    overridePendingTransition(0, 0)
    finishAffinity()
}

fun AppCompatActivity.pushActivityToTopWithFinishAffinity(
    activity: AppCompatActivity,
    extra: Bundle.() -> Unit = {}
) {
    val intent = Intent(this, activity::class.java)
    val bundle = Bundle()
    bundle.extra()
    intent.putExtras(bundle)
    startActivity(intent)
    // use `0` value to skip `animation`
    overridePendingTransition(R.anim.swipe_top_enter, R.anim.no_animate)
    // Runs after the transition override so the finishing screens use those animations.
    finishAffinity()
}

fun AppCompatActivity.setWindowTransparency() {
    window.apply {
        navigationBarColor = Color.TRANSPARENT
        statusBarColor = Color.TRANSPARENT
    }
}

fun AppCompatActivity.setWindowLightStatusBar(value: Boolean) {
    // On API 30+, the mask limits the change to the light-status-bar bit, so passing flags of 0
    // clears only that bit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        var flags = 0
        if (value) {
            flags = flags.or(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        }
        // insetsController can be null, for example before the decor view exists, and then the
        // call is skipped.
        window.insetsController?.setSystemBarsAppearance(
            flags,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Replaces the whole system UI visibility with only the light status bar flag (or none)
        val flags = if (value) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            0
        }
        window.decorView.systemUiVisibility = flags
    }
}

fun AppCompatActivity.getWindowLightStatusBar(): Boolean {
    return false
}

fun AppCompatActivity.replaceFragment(
    containerId: Int,
    fragment: Fragment,
    addToBackStack: Boolean
) {
    // Each call opens its own transaction, which performReplaceFragment commits.
    val ft = supportFragmentManager.beginTransaction()
    performReplaceFragment(containerId, ft, fragment, addToBackStack)
}

private fun AppCompatActivity.performReplaceFragment(
    containerId: Int,
    ft: FragmentTransaction,
    fragment: Fragment,
    addToBackStack: Boolean
) {
    // The tag and the back-stack name are both the fragment's canonical class name, so replacing
    // with the same class reuses one tag.
    ft.replace(containerId, fragment, fragment.javaClass.canonicalName)
    if (addToBackStack) {
        ft.addToBackStack(fragment.javaClass.canonicalName)
    }
    // commit is asynchronous, so the fragment is attached only after the manager runs its pending
    // transactions.
    ft.commit()
}

inline fun <reified F : Fragment> AppCompatActivity.findFragmentById(fragmentId: Int): F {
    // The cast throws if no fragment has this id or if it is not an F.
    return supportFragmentManager.findFragmentById(fragmentId) as F
}

fun AppCompatActivity.stopService(serviceClass: Class<*>) {
    val intent = Intent(this, serviceClass)
    // The argument is an Intent, so this resolves to Context.stopService rather than calling this
    // extension again; the same holds for startService below.
    stopService(intent)
}

fun AppCompatActivity.startService(serviceClass: Class<*>) {
    val intent = Intent(this, serviceClass)
    startService(intent)
}
