/*
 * Covers linking a gym account and viewing its memberships, through the settings list, the sign-up
 * flow and the Activity tab, with the backend reset before each test. askForCode walks Settings to
 * the e-mail screen, submits an address and returns the PIN screen's view. Tests then type either
 * the code the backend issued for the current user, read through Gyms.code, or an altered copy of
 * it. Results are checked on screen, through the gym tab's visibility, and in the backend. There
 * the test reads the account route after a link, or the pending record kept after a refused code.
 */
package com.mitano.connect.view.fragment.truFusion

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.postAuth.PostAuthBiometricActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import com.mitano.connect.view.activity.postAuth.PostAuthTruFusionActivity
import com.mitano.connect.view.fragment.auth.SignUpWithTruFusionFragment
import com.mitano.connect.view.fragment.gym.Gyms
import com.mitano.connect.view.fragment.gym.YourGymFragment
import com.mitano.connect.view.fragment.notification.NotificationsFragment
import com.mitano.connect.view.fragment.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J11: linking a TruFusion account from the settings and at sign-up, and a wrong code; J35: the account and its memberships. */
@RunWith(RobolectricTestRunner::class)
class TruFusionTest {

    private lateinit var backend: Backend
    /**
     * A getter read on each use, so it gives the id of whichever user the app stored most
     * recently.
     */
    private val userId get() = CorePreferencesImpl.getPreferences().userInfo.user.id

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Settings → "Connect your TruFusion" → the e-mail sent; returns the code screen. */
    private fun askForCode(main: MainActivity): View {
        Settings.tapRow(main, "Connect your TruFusion")
        val email = Gyms.shown<TruFusionEmailInputFragment>(main).requireView()
        // Reached from settings by an account that signed up with e-mail, the e-mail screen must
        // not offer Skip.
        assertFalse("no Skip for an e-mail user", email.findViewById<View>(R.id.skipTV).isShown)
        email.findViewById<EditText>(R.id.emailET).setText("ann.fit@example.com")
        email.findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle(1000)
        // Once the e-mail is accepted, the PIN screen is the one shown.
        return Gyms.shown<TruFusionPinValidationFragment>(main).requireView()
    }

    @Test
    fun linkFromTheSettingsShowsTheGymTab() {
        val main = Settings.open(backend)
        val gymTab = Gyms.tab(main, BottomNavigationItem.YOUR_GYM)
        // The gym tab stays hidden until an account is linked.
        assertEquals(View.GONE, gymTab.visibility)
        val codeScreen = askForCode(main)
        // Types the code the backend holds for this user into the PIN screen.
        Gyms.typeCode(codeScreen, Gyms.code(backend, userId))
        codeScreen.findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle(1500)

        val success = Gyms.shown<TruFusionAuthSuccessFragment>(main)
        // The tab is already visible on the success screen, before Continue is tapped.
        assertEquals(View.VISIBLE, gymTab.visibility)
        success.requireView().findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle(1500)
        val gyms = Gyms.shown<YourGymFragment>(main).requireView().findViewById<RecyclerView>(R.id.gymRV)
        // The linked account's gym list then shows three entries.
        assertEquals(3, gyms.adapter!!.itemCount)
        // The account route now answers with an object for the stored token.
        assertTrue(Accounts.get(backend, "api/tru-fusion/account", CorePreferencesImpl.getPreferences().token)["data"].isJsonObject)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val main = Settings.open(backend)
        val codeScreen = askForCode(main)
        val code = Gyms.code(backend, userId)
        // Swaps only the first digit (1 becomes 2, anything else becomes 1), so the code keeps its
        // length but never matches; 4821 becomes 1821, 1821 becomes 2821.
        Gyms.typeCode(codeScreen, (if (code[0] == '1') '2' else '1') + code.substring(1))
        codeScreen.findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle(1500)

        // A refused code shows this toast, leaves the PIN screen up and the tab hidden.
        assertEquals("The code is not valid.", ShadowToast.getTextOfLatestToast())
        assertTrue(Gyms.shown<TruFusionPinValidationFragment>(main).isVisible)
        assertEquals(View.GONE, Gyms.tab(main, BottomNavigationItem.YOUR_GYM).visibility)
        // The backend still keeps the request under "pending" in the user's account record.
        assertTrue((backend.state.values["trufusion.account.$userId"] as JsonObject).has("pending"))
    }

    @Test
    fun linkAtSignUpThenThePostAuthFlowGoesOn() {
        // Opens the auth screen in sign-up mode, then picks the e-mail sign-up from the
        // gym-account sign-up screen.
        val auth = Accounts.openAuth(signUp = true)
        Accounts.click(auth, R.id.btnSignInWithTruFusion)
        Screens.idle(1000)
        Gyms.shown<SignUpWithTruFusionFragment>(auth).requireView().findViewById<View>(R.id.tvSignUpEmail).performClick()
        Screens.idle(1000)
        Accounts.type(auth, R.id.etSignUpName, "Ann Lee")
        Accounts.type(auth, R.id.etSignUpEmail, "ann@example.com")
        Accounts.type(auth, R.id.etSignUpPassword, "secret123")
        Accounts.click(auth, R.id.btnSignUp)
        // Each post-auth screen is launched from the intent the previous one started, so this
        // order must hold: permissions, biometrics, then linking.
        val permissions = Screens.launch<PostAuthPermissionActivity>(Screens.nextStarted()!!)
        // Next is tapped twice on the permission screen before it starts the biometric screen.
        repeat(2) { permissions.findViewById<View>(R.id.nextBtn).performClick(); Screens.idle() }
        val biometrics = Screens.launch<PostAuthBiometricActivity>(Screens.nextStarted()!!)
        biometrics.findViewById<View>(R.id.bottomNextBtn).performClick()

        val linking = Screens.launch<PostAuthTruFusionActivity>(Screens.nextStarted()!!)
        // The linking screen reuses the same e-mail and PIN fragments as the settings path.
        Gyms.shown<TruFusionEmailInputFragment>(linking).requireView().apply {
            findViewById<EditText>(R.id.emailET).setText("ann.fit@example.com")
            findViewById<View>(R.id.continueBtn).performClick()
        }
        Screens.idle(1000)
        Gyms.shown<TruFusionPinValidationFragment>(linking).requireView().apply {
            Gyms.typeCode(this, Gyms.code(backend, userId))
            findViewById<View>(R.id.continueBtn).performClick()
        }
        Screens.idle(1500)
        Gyms.shown<TruFusionAuthSuccessFragment>(linking).requireView().findViewById<View>(R.id.continueBtn).performClick()
        // A new account under a config asking for the paywall: the trial offer comes next.
        assertEquals(TrialSubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // Linking without choosing a gym stores the status LINKED_WITHOUT_GYM.
        assertEquals(TruFusionAccountStatus.LINKED_WITHOUT_GYM, CorePreferencesImpl.getPreferences().truFusionAccountStatus)
    }

    @Test
    fun theAccountShowsTheMembershipOfTheGymWhoseInvitationWasAccepted() {
        val ann = Accounts.register(backend, "ann@example.com")
        // Ann is linked directly through Gyms.link, without the UI, before the app launches.
        Gyms.link(backend, ann, "101")
        val main = Accounts.launchMain(ann, backend)
        Gyms.tab(main, BottomNavigationItem.ACTIVITY).performClick()
        Screens.idle(1500)
        val invitations = Gyms.shown<NotificationsFragment>(main).requireView().findViewById<RecyclerView>(R.id.notificationsList)
        // Accepting the gym's invitation from the Activity tab is what creates the membership.
        Screens.row(invitations, "Your gym invited you to join").findViewById<View>(R.id.btnAcceptMembership).performClick()
        Screens.idle(1000)

        // reopen launches a new MainActivity, so the account screen loads its data after the
        // acceptance.
        val settings = Settings.reopen()
        Settings.tapRow(settings, "Your TruFusion")
        val account = Gyms.shown<TruFusionAccountFragment>(settings).requireView()
        // The screen's dates use the MM/dd/yy pattern; the join date is today and the renewal date
        // one month later.
        val today = LocalDate.now()
        assertTrue(Screens.texts(account).containsAll(listOf("Ann Lee", "member@example.com", "TruFusion", "1 Memberships",
            today.format(DateTimeFormatter.ofPattern("MM/dd/yy")))))
        // Tapping the memberships count shows the list, whose texts are exactly the plan name and
        // its renewal line.
        account.findViewById<View>(R.id.activeMembershipsTV).performClick()
        Screens.idle()
        val memberships = account.findViewById<RecyclerView>(R.id.membershipsRV)
        assertEquals(listOf("TruFusion Unlimited", "Renewal Date: " + today.plusMonths(1).format(DateTimeFormatter.ofPattern("MM/dd/yy"))),
            Screens.texts(memberships))
    }
}
