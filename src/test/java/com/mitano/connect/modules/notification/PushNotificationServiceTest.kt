/*
 * Checks what the app does with a push. A Firebase RemoteMessage is built from a bundle and handed
 * straight to the app's messaging service; the posted notifications are then read from the shadow
 * notification manager. Pushes with a title must post a notification whose tap opens MainActivity
 * on the Activity tab, or the virtual event for event starts. Pushes whose payload carries the
 * in-app messages SDK's "fm" dictionary post nothing from the app. Instead they leave a job that
 * the test runs by hand, building JobParameters by reflection. The SDK then posts its own
 * notification, at once or when its alarm fires.
 */
package com.mitano.connect.modules.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.TextView
import backend.Backend
import com.fenleto.appear2mee.Appear2meeJobService
import com.fenleto.appear2mee.Appear2meeNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.NotificationsType
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.notification.gms.PushNotificationService
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * J42: a push reaches the app's Firebase (or HMS) messaging service, which posts a notification
 * that opens MainActivity and refreshes the Activity tab's badge; the in-app messages SDK's own
 * pushes go to that SDK, which shows them through its job service, notification and activity.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read again on every use, so it always shows the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    private fun openMainScreen(): MainActivity {
        // Registers an account, marks its trial as used and stores the login, so that MainActivity
        // opens on its main screen.
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        Accounts.storeLogin(account, "device-1")
        return Screens.launch<MainActivity>(Intent(app, MainActivity::class.java)).also { Screens.idle(500) }
    }

    /** A Firebase message as the host hands it to the service: a notification part and data. */
    private fun message(title: String?, body: String?, vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", body)
        // Data pairs go in as plain bundle entries, which RemoteMessage reads as its data map.
        data.forEach { (key, value) -> putString(key, value) }
    })

    private fun receive(message: RemoteMessage) {
        // The service is created and called directly, as the messaging host would call it.
        Robolectric.setupService(PushNotificationService::class.java).onMessageReceived(message)
        Screens.idle()
    }

    /**
     * The intent a tap would fire, read from the notification's PendingIntent through its shadow.
     */
    private fun tapIntent(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun pushShowsNotificationThatOpensActivityTabAndRefreshesBadge() {
        val main = openMainScreen()

        receive(message("Ben hyped", "Ben hyped your run"))

        // Exactly one notification must be posted; single() fails on none or on more than one.
        val posted = notifications.single()
        assertEquals("Ben hyped", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ben hyped your run", posted.extras.getString(Notification.EXTRA_TEXT))
        val tap = tapIntent(posted)
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertTrue(tap.getBooleanExtra("open.notification.tab.key", false))
        // Bottom-navigation items are looked up by the enum's ordinal, which this lookup treats as
        // the item's view id.
        val tab = main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.ACTIVITY.ordinal)
        // One push raises the Activity tab's badge to 1.
        assertEquals("1", tab.findViewById<TextView>(R.id.notificationCountTV).text.toString())
    }

    /** The screen a tap opens, for a message with these data; null when nothing is posted. */
    private fun target(title: String, vararg data: Pair<String, String>): Intent? {
        // The count before the push is the index of the notification this message posts, if any.
        val before = notifications.size
        receive(message(title, "body", *data))
        // Cancelling all afterwards empties the list again, so the next call's index starts from
        // zero.
        return notifications.getOrNull(before)?.let(::tapIntent).also { app.getSystemService(NotificationManager::class.java).cancelAll() }
    }

    @Test
    fun eventStartOpensTheVirtualEventAndOtherTypesTheActivityTab() {
        // virtual_event_id is sent as the string "42" and must reach the tap intent as the int 42.
        val event = target("Spring 10K", "type" to NotificationsType.EVENT_STARTS.typeName, "virtual_event_id" to "42")!!
        assertEquals(42, event.getIntExtra(PushNotificationService.VIRTUAL_EVENT_ID_KEY, 0))
        // The same id under another type must not be passed on; the tap opens the Activity tab
        // instead.
        val other = target("New follower", "type" to "App\\Notifications\\NewFollower", "virtual_event_id" to "42")!!
        assertFalse(other.hasExtra(PushNotificationService.VIRTUAL_EVENT_ID_KEY))
        assertTrue(other.getBooleanExtra("open.notification.tab.key", false))
        assertEquals("a push without a title shows nothing", null, target(""))
    }

    @Test
    fun aDataOnlyPushPostsNothing() {
        // The bundle has no notification keys, only data, so no notification may be posted.
        receive(RemoteMessage(Bundle().apply { putString("type", "like") }))
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun hmsPushShowsNotificationThatOpensActivityTab() {
        Robolectric.setupService(com.mitano.connect.modules.notification.hms.PushNotificationService::class.java)
            .onMessageReceived(com.huawei.hms.push.RemoteMessage("Ben hyped", "Ben hyped your run"))

        val tap = tapIntent(notifications.single())
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertTrue(tap.getBooleanExtra("open.notification.tab.key", false))
    }

    @Test
    fun messagesWithoutTheSdksDictionaryStayWithTheApp() {
        // The payload is JSON but has no "fm" key, so the app handles it itself and schedules no
        // SDK job.
        receive(message("Offer", "Not an in-app message", "payload" to JSONObject().put("offer", 1).toString()))

        assertEquals(MainActivity::class.java.name, tapIntent(notifications.single()).component?.className)
        assertTrue(app.getSystemService(JobScheduler::class.java).allPendingJobs.isEmpty())
    }

    /**
     * Play time is an ISO-8601 UTC string with milliseconds, offset from now: -1000 is one second
     * ago and 2000 is two seconds ahead.
     */
    private fun playTime(offsetMillis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() + offsetMillis))

    /** An in-app message as its exchange pushes it: the SDK's "fm" dictionary under "payload". */
    private fun app2MeeMessage(jobId: String, playTime: String) = message(null, null, "payload" to JSONObject().put("fm", JSONObject()
        .put("jobId", jobId).put("title", "Summer offer").put("message", "Two classes for one").put("action", "Book now")
        .put("playTime", playTime).put("expiryTime", 3600)
        .put("about", JSONArray().put(JSONObject().put("link", "https://mitano.example/offer")).toString())).toString())

    /** Runs the SDK's pending job in its job service, as the host's job scheduler would. */
    private fun runApp2MeeJob() {
        // The SDK must have left exactly one pending job, and it must belong to its job service.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(Appear2meeJobService::class.java.name, job.service.className)
        // JobParameters has no public constructor, so the one taking a PersistableBundle is used.
        // It gets the job's id and extras, false for booleans, and null for every other parameter.
        val constructor = JobParameters::class.java.constructors.single { PersistableBundle::class.java in it.parameterTypes }
        val params = constructor.newInstance(*constructor.parameterTypes.map {
            when (it) {
                Int::class.java -> job.id
                PersistableBundle::class.java -> job.extras
                Boolean::class.java -> false
                else -> null
            }
        }.toTypedArray()) as JobParameters
        Robolectric.setupService(Appear2meeJobService::class.java).onStartJob(params)
        Screens.idle()
    }

    @Test
    fun app2MeeMessageIsShownByTheSdkAndItsLinkOpensOnAccept() {
        openMainScreen()

        receive(app2MeeMessage("offer-1", playTime(-1000)))
        assertTrue("the app posts nothing itself", notifications.isEmpty())
        runApp2MeeJob()

        val posted = notifications.single()
        // expiryTime is 3600 s, which is 3,600,000 ms; the check allows up to 5,000 ms less.
        assertTrue("timeoutAfter ${posted.timeoutAfter} ms", posted.timeoutAfter in 3_595_000L..3_600_000L)
        val tap = tapIntent(posted)
        assertEquals(Appear2meeNotificationActivity::class.java.name, tap.component?.className)
        val controller = Robolectric.buildActivity(Appear2meeNotificationActivity::class.java, tap)
        // The activity is made to report that it is not the task root before setup creates it.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val shown = controller.setup().get()
        assertTrue(Screens.texts(shown).containsAll(listOf("Summer offer", "Two classes for one", "Book now", "Dismiss")))

        shown.findViewById<View>(R.id.appear2mee_buttonOK).performClick()
        // Accepting must start a view intent for the link in the about array and finish the SDK's
        // activity.
        val opened = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://mitano.example/offer", opened.dataString)
        assertTrue(shown.isFinishing)
    }

    @Test
    fun app2MeeMessageDueLaterIsShownWhenItsAlarmGoesOff() {
        // A play time two seconds ahead makes the job set an alarm instead of posting a
        // notification.
        receive(app2MeeMessage("offer-2", playTime(2000)))
        runApp2MeeJob()
        assertTrue(notifications.isEmpty())

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // Two seconds pass to reach the play time; then the alarm's PendingIntent is fired by
        // hand, since nothing fires it here.
        Screens.idle(2000)
        alarm.operation!!.send()
        Screens.idle()

        assertEquals(Appear2meeNotificationActivity::class.java.name, tapIntent(notifications.single()).component?.className)
    }
}
