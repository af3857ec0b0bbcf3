/*
 * Starts the splash screen under Robolectric from a plain launch intent and checks that the first
 * screen it opens is the intro video screen.
 */
package com.mitano.connect.view.activity.splash

import android.content.Intent
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.introVideo.IntroVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J1: a new user's launch reaches the intro screen. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun newUserLaunchOpensIntro() {
        val app = RuntimeEnvironment.getApplication()
        Screens.launch<SplashActivity>(Intent(app, SplashActivity::class.java))
        // The next intent the splash started; if nothing was started it is null, and the assertion
        // below fails.
        val next = Screens.nextStarted()
        assertEquals(IntroVideoActivity::class.java.name, next?.component?.className)
    }
}
