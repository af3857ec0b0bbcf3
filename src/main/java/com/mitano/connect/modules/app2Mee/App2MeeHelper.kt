package com.mitano.connect.modules.app2Mee

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.fenleto.appear2mee.Appear2mee
import com.google.android.gms.common.GooglePlayServicesManifestException
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's single entry to the vendored in-app-messaging SDK (Appear2mee): starts it, hands it
 * the push token and the signed-in user, switches its message service on at login and off at
 * logout, passes it the pushes that are its own, and answers what the user does with a message.
 *
 * Every call before a successful [init] is ignored, so a failed start never spreads.
 */
object App2MeeHelper {

    private const val TAG = "App2MeeHelper"

    /**
     * This app's id and key on the messaging exchange (the SDK sends them, joined, as its
     * x-api-header), and the exchange's address: the base of every request the SDK makes
     * ("register", "report", …), so an https URL ending in "/". Placeholders: the real values are
     * issued with the account.
     */
    private const val APP2MEE_APP_KEY = "YOUR_APP2MEE_APP_KEY"
    private const val APP2MEE_API_KEY = "YOUR_APP2MEE_API_KEY"
    private const val APP2MEE_EXCHANGE_URL = "https://messaging-exchange.example/api/"

    /**
     * Keys in a message's values ("about") whose value is a link to open when the user accepts.
     * The SDK opens "__openExternalURL" by itself.
     */
    private val LINK_KEYS = listOf("url", "link", "deepLink", "deeplink")

    private var appContext: Context? = null

    @Volatile
    private var initialised = false

    /**
     * Starts the SDK, from Application.onCreate. The application itself is the SDK's
     * response-listener callback when it implements it (App does); otherwise this helper's
     * listener is used. The SDK then registers with its exchange in the background, which may
     * fail without a network; that only delays its reports.
     */
    fun init(context: Context) {
        val application = context.applicationContext as? Application ?: context as? Application
        if (application == null) {
            Log.w(TAG, "No Application to start the messaging SDK with")
            return
        }
        // Once per Application. A new one in the same process (as tests make) is handed to the
        // SDK again, which keeps its keys and takes the new context.
        if (initialised && appContext === application) return
        appContext = application
        try {
            if (application is Appear2mee.ResponseListenerCallback) {
                start(application)
            } else {
                Appear2mee.reactOnlyinit(
                    application,
                    Appear2mee.ResponseListenerCallback { get2MeeResponseListener() },
                    APP2MEE_APP_KEY, APP2MEE_API_KEY, APP2MEE_EXCHANGE_URL
                )
            }
            initialised = true
        } catch (e: GooglePlayServicesManifestException) {
            // Thrown by the SDK's last step, its check for Play services, when the manifest lacks
            // the com.google.android.gms.version meta-data. Everything else is set up by then.
            Log.w(TAG, "Messaging SDK started, Play services check failed", e)
            initialised = true
        } catch (e: RuntimeException) {
            // The SDK is optional: the app runs on without in-app messages.
            Log.w(TAG, "Messaging SDK not started", e)
            initialised = false
        }
    }

    private fun <T> start(application: T) where T : Application, T : Appear2mee.ResponseListenerCallback {
        Appear2mee.init(application, APP2MEE_APP_KEY, APP2MEE_API_KEY, APP2MEE_EXCHANGE_URL)
    }

    /**
     * What happens when the user accepts or dismisses a message. Accepting opens the link the
     * message carries (in its values, under one of [LINK_KEYS]), or else brings the app to the
     * front; dismissing only closes the message, which the SDK has done already.
     */
    fun get2MeeResponseListener(): Appear2mee.ResponseListener = object : Appear2mee.ResponseListener {
        override fun acceptAction(names: MutableMap<String, String>?) {
            Log.d(TAG, "Message accepted: $names")
            val context = appContext ?: return
            val link = names?.let { values -> LINK_KEYS.mapNotNull { values[it] }.firstOrNull { it.isNotBlank() } }
            val intent = if (link != null) {
                Intent(Intent.ACTION_VIEW, Uri.parse(link))
            } else {
                context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.w(TAG, "Nothing opens $link")
            }
        }

        override fun dismissAction(names: MutableMap<String, String>?) {
            Log.d(TAG, "Message dismissed: $names")
        }
    }

    /**
     * The push token, for the exchange to send messages to this device.
     */
    fun registerDeviceToken(token: String) {
        if (!initialised) return
        // The SDK registers the device with Firebase's sender id, read from the default
        // FirebaseApp; a token can only have come from there, so without it there is nothing to
        // register (and the SDK would otherwise fail half way and block later registrations).
        val context = appContext ?: return
        if (FirebaseApp.getApps(context).isEmpty()) {
            Log.w(TAG, "No FirebaseApp: push token not registered for in-app messages")
            return
        }
        Appear2mee.registerDeviceToken(token)
    }

    /**
     * The signed-in user's id, so messages can be aimed at the user.
     */
    fun registerUserId(userId: String) {
        if (!initialised) return
        Appear2mee.registerUserID(userId)
    }

    /**
     * Switches message delivery on (after login) or off (at logout). Off, the SDK posts no
     * notifications and tells the exchange the user has opted out.
     */
    fun notificationServiceAvailability(isAvailable: Boolean) {
        if (!initialised) return
        Appear2mee.servicePermission(isAvailable)
    }

    /**
     * Hands a push to the SDK. True when it was one of the SDK's messages: the SDK then fetches
     * its files and shows it, and the app must not show it again.
     */
    fun isApp2MeeNotification(remoteMessage: RemoteMessage): Boolean {
        if (!initialised) return false
        return try {
            Appear2mee.onMessageReceived(remoteMessage)
        } catch (e: RuntimeException) {
            Log.w(TAG, "Messaging SDK could not take the push", e)
            false
        }
    }
}
