package com.mitano.connect.view.activity.splash

import android.content.Intent
import backend.Backend
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.branchIo.BranchIoFlow
import com.mitano.connect.modules.branchIo.BranchIoSessionResult
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.introVideo.IntroVideoActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * J2: a shared link opened on a new install. Branch's server can't be had, so the splash is handed
 * the session result BranchIoSessionManager builds from the link's parameters.
 */
@RunWith(RobolectricTestRunner::class)
class SplashBranchIoTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * Opens the app from a link; returns the screen the splash opens. The splash finishes, and is
     * destroyed as Android destroys a finished activity, so the SDK's own late answer here (no
     * session: its server can't be reached) finds no screen to move.
     */
    private fun openLink(flow: BranchIoFlow, params: Map<String, String>): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)).setup()
        splash.get().branchIoSessionResult(BranchIoSessionResult(flow, params))
        // The splash of an earlier test, answered late by Branch, may open the intro here: skip it.
        val next = generateSequence { Screens.nextStarted() }
            .first { it.component?.className != IntroVideoActivity::class.java.name }
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra(AuthActivity.KEY_OPEN_SIGN_UP, false))
        assertTrue(splash.get().isFinishing)
        splash.pause().stop().destroy()
        return next
    }

    @Test
    fun invitationLinkOpensSignUpWithTheCode() {
        openLink(BranchIoFlow.INVITATION, mapOf("code" to "INVITE-7"))

        assertEquals("INVITE-7", CorePreferencesImpl.getPreferences().invitationCode)
    }

    @Test
    fun rnetworkLinkSignsTheMemberUp() {
        Accounts.partnerVouches(backend, "social.rnetwork", "ref-1", "id" to "rn-1", "fullname" to "Rae Network", "email" to "rae@example.com")
        val signUp = openLink(BranchIoFlow.R_NETWORK, mapOf("referral_value" to "ref-1"))
        // A launch from a link fetches no remote config, so no post-auth paywall is known yet (a
        // config fetched by an earlier test's late background work may have landed here).
        CorePreferencesImpl.getPreferences().setPostAuthPayWalRequired(false)
        Screens.launch<AuthActivity>(signUp)

        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val user = backend.state.users.values.single()
        assertEquals("Rae Network", user["fullname"].asString)
        assertTrue(CorePreferencesImpl.getPreferences().rNetworkAuthToken.isNullOrEmpty())
    }

    @Test
    fun rnetworkLinkTheServerRefusesShowsItsMessage() {
        Screens.launch<AuthActivity>(openLink(BranchIoFlow.R_NETWORK, mapOf("referral_value" to "ref-unknown")))
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("This referral link is invalid or has expired."))
        assertNull(Screens.nextStarted(500))
        assertTrue(backend.state.users.isEmpty())
    }
}
