/*
 * Launches the intro screen and checks that each of its two entry points opens the auth screen
 * with the sign-up flag set to match. Each test reads the flag with the opposite default, so a
 * missing extra fails the assertion instead of passing by default.
 */
package com.mitano.connect.view.activity.introVideo

import android.content.Intent
import android.text.Spannable
import android.text.style.ClickableSpan
import android.widget.TextView
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J3: the intro's sign-up button and its sign-in link open AuthActivity in the matching mode. */
@RunWith(RobolectricTestRunner::class)
class IntroVideoActivityTest {

    private fun launch(): IntroVideoActivity =
        Screens.launch(Intent(RuntimeEnvironment.getApplication(), IntroVideoActivity::class.java))

    @Test
    fun signUpButtonOpensSignUp() {
        val activity = launch()
        activity.findViewById<android.view.View>(R.id.btnSignUp).performClick()
        val next = Screens.nextStarted()!!
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        assertEquals(true, next.getBooleanExtra(AuthActivity.KEY_OPEN_SIGN_UP, false))
    }

    @Test
    fun signInLinkOpensSignIn() {
        val activity = launch()
        val link = activity.findViewById<TextView>(R.id.alreadyHaveAccountTV)
        val text = link.text as Spannable
        // The link is a clickable span in the text, not a view, so the test takes the only span
        // and calls its onClick directly; single() fails if the text holds none or more than one.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(link)
        val next = Screens.nextStarted()!!
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        assertEquals(false, next.getBooleanExtra(AuthActivity.KEY_OPEN_SIGN_UP, true))
    }
}
