/*
 * Checks how a new push token reaches the server and the in-app messages SDK. Each test registers
 * an account and stores its login for device-1. It then hands a token to the service the manifest
 * declares for Firebase messaging events. Because a worker sends the token, registered() polls the
 * backend state until the device's entry holds the expected token. The HMS test switches the
 * stored mobile service and issues its own HMS token.
 */
package com.mitano.connect.modules.notification

import android.content.Context
import android.content.Intent
import backend.Backend
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.gson.JsonObject
import com.huawei.hms.aaid.HmsInstanceId
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.auth.ShadowFirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

/**
 * J43: a new push token (Firebase hands it to PushNotificationService, a PushTokenInstanceService)
 * goes to the in-app messages SDK and, through PushTokenSender's worker, to the server for the
 * signed-in user (api/fcm-token on Play services, api/huawei-token on HMS).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.firebase.iid"], shadows = [ShadowFirebaseInstanceId::class])
class PushTokenTest {

    private lateinit var backend: Backend
    private var userId = 0

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
        val account = Accounts.register(backend, "ann@example.com")
        // The user id is read from data.id in the registration response, to compare with the
        // user_id the server stores.
        userId = account.getAsJsonObject("data").get("id").asInt
        Accounts.storeLogin(account, "device-1")
    }

    @After
    fun tearDown() {
        // Clears the issued HMS token so that a later test does not receive it.
        HmsInstanceId.issueTokenForTest(null)
    }

    /** What the server keeps for this device under [store], once the worker has sent it. */
    private fun registered(store: String, token: String): JsonObject {
        // Polls the backend for up to 10 s of wall-clock time, idling 100 ms each round, because
        // the worker sends the token later. It fails with the store's contents if the token never
        // arrives.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            @Suppress("UNCHECKED_CAST")
            val entry = (backend.state.values[store] as Map<String, JsonObject>?)?.get("device-1")
            if (entry?.get("token")?.asString == token) return entry
            Screens.idle(100)
        }
        throw AssertionError("$token not registered in $store: ${backend.state.values[store]}")
    }

    /** Firebase hands a new token to the app's one service for its messaging events. */
    private fun newToken(token: String) {
        val app = RuntimeEnvironment.getApplication()
        // The service is found through the messaging action within the app's package, as Firebase
        // finds it; !! fails if the manifest declares none.
        val service = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupService(Class.forName(service.serviceInfo.name) as Class<FirebaseMessagingService>).onNewToken(token)
    }

    @Test
    fun newTokenIsRegisteredForTheUserAndTheSdk() {
        // The current token comes from the shadowed FirebaseInstanceId.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        newToken(token)

        assertEquals(userId, registered("push.fcm", token).get("user_id").asInt)
        val sdk = RuntimeEnvironment.getApplication().getSharedPreferences("APPEAR2MEE", Context.MODE_PRIVATE)
        assertEquals(token, sdk.getString("deviceToken", null))
    }

    @Test
    fun rotatedTokenReplacesTheDevicesOldOne() {
        newToken(FirebaseInstanceId.getInstance().instanceId.result!!.token)
        val rotated = (Shadow.extract(FirebaseInstanceId.getInstance()) as ShadowFirebaseInstanceId).rotateToken()
        newToken(rotated)

        registered("push.fcm", rotated)
        // The rotated token replaces the old entry, so the store keeps one entry for the device.
        assertEquals(1, (backend.state.values["push.fcm"] as Map<*, *>).size)
    }

    @Test
    fun onHmsTheTokenGoesToTheHuaweiEndpoint() {
        // On HMS, the token sent is the one HMS issues, so the Firebase token passed below is not
        // what gets stored.
        CorePreferencesImpl.getPreferences().setAvailableMobileService(MobileService.HMS)
        HmsInstanceId.issueTokenForTest("hms-token-1")
        newToken("fcm-token-unused")

        assertEquals(userId, registered("push.hms", "hms-token-1").get("user_id").asInt)
    }
}
