/*
 * Walks a freshly signed-up account through the biometrics screen: each row opens a dialog, which
 * the helpers answer and close, and then the row texts are read back and the values the server
 * stored are checked. The helpers must run in the order open, then choose or done, because each
 * acts on the most recent dialog. A third test shows that a birth date the server rejects leaves
 * the screen in place with the server's message.
 */
package com.mitano.connect.view.activity.postAuth

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J10: a new account's biometrics, sent to the server, then on to the next post-auth screen. */
@RunWith(RobolectricTestRunner::class)
class PostAuthBiometricActivityTest {

    private lateinit var backend: Backend
    private lateinit var activity: PostAuthBiometricActivity

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    private fun launch() {
        activity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), PostAuthBiometricActivity::class.java))
    }

    /**
     * Returns the latest dialog shown, which is the one this click opened as long as nothing else
     * shows a dialog after it.
     */
    private fun open(rowId: Int): Dialog {
        activity.findViewById<View>(rowId).performClick()
        Screens.idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * performItemClick needs the item's view, so the adapter builds one for the position, as a tap
     * on a list entry would supply it.
     */
    private fun choose(dialog: Dialog, position: Int) {
        val list: ListView = (dialog as AlertDialog).listView
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        Screens.idle()
    }

    /**
     * The date picker is a framework dialog, not an AndroidX one, so both AlertDialog types are
     * handled to reach the positive button.
     */
    private fun done(dialog: Dialog) {
        val button = if (dialog is AlertDialog) dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        else (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        button.performClick()
        Screens.idle()
    }

    @Test
    fun biometricsAreStoredAndTheTrialOfferFollows() {
        val id = NewAccount.signUp(backend).user.id
        launch()
        choose(open(R.id.metricLayer), 1) // Meters and Kilograms
        open(R.id.heightLayer).let {
            it.findViewById<NumberPicker>(R.id.numberPicker).value = 1
            // One metre plus 82 centimetres gives a height of 182 cm, the value the server
            // receives.
            it.findViewById<NumberPicker>(R.id.numberPickerSecond).value = 82
            done(it)
        }
        open(R.id.weightLayer).let {
            it.findViewById<NumberPicker>(R.id.numberPicker).value = 75
            done(it)
        }
        choose(open(R.id.genderLayer), 1) // Female
        (open(R.id.dateOfBirthLayer) as DatePickerDialog).let {
            // DatePicker months count from zero, so month 4 is shown as May and stored with month
            // 05.
            it.updateDate(1990, 4, 17)
            done(it)
        }
        assertTrue(Screens.texts(activity).containsAll(listOf("Metric", "1.82 m", "75 kg", "Female", "17 May 1990")))
        // Switching units converts what is shown: 182 cm is about 71.7 in, shown as 6 ft 0 in, and
        // 75 kg is about 165.3 lb, shown without decimals.
        choose(open(R.id.metricLayer), 0) // Feet & Pounds: 182 cm is 6 ft 0 in
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).containsAll(listOf("6'0", "165 lb")))

        activity.findViewById<View>(R.id.bottomNextBtn).performClick()
        // A new account, without a subscription or a used trial, under a config asking for the paywall.
        val next = Screens.nextStarted()!!
        assertEquals(TrialSubscriptionActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("is.opened.from.post.login.flow", false))
        val stored = backend.state.values["settings.biometric.$id"] as JsonObject
        assertEquals(182, stored["height"].asInt)
        // After the unit switch the weight is stored in pounds: 75 kg times about 2.2046 is 165.3.
        assertEquals(165.3, stored["bodyweight"].asDouble, 0.1)
        assertEquals(1, stored["sex"].asInt)
        assertEquals("1990-05-17", stored["birth"].asString)
    }

    @Test
    fun weightPickerDoneWithoutChangeKeepsTheWeight() {
        NewAccount.signUp(backend)
        launch() // imperial, with the stored weight of 176.4 lb
        assertTrue(Screens.texts(activity).contains("176 lb"))
        // Closing the picker without moving it must not reset the stored 176.4 lb; the row still
        // reads 176.
        done(open(R.id.weightLayer))
        assertTrue(Screens.texts(activity).toString(), Screens.texts(activity).contains("176 lb"))
    }

    @Test
    fun birthDateRefusedByTheServerIsShownAndTheScreenStays() {
        NewAccount.signUp(backend)
        launch()
        // Accepting the picker unchanged sends today as the birth date, which the server refuses.
        done(open(R.id.dateOfBirthLayer)) // the picker opens on today
        activity.findViewById<View>(R.id.nextBtn).performClick()
        Screens.idle(1000)
        assertEquals("The birth must be a date before today.", ShadowToast.getTextOfLatestToast())
        // After the refusal the progress bar is hidden again and no screen has been started.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fullScreenProgressBar).visibility)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
