package com.mitano.connect.modules.chromeCast

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.view.WindowManager
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.host.ShadowCastContext
import com.mitano.connect.view.activity.repeatWorkout.repeatPlayer.RepeatPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

/**
 * J45: on a phone with the Play Store, the video player joins the cast framework: the options come
 * from the manifest's CastOptionsProvider, the cast button routes to the app's receiver, the
 * player's own cast button shows only when cast devices are around (none here), and a cast session
 * that ends brings the player back to full screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["com.google.android.gms.cast.framework"],
    shadows = [ShadowCastContext::class, ShadowCastContext.ShadowSessionManager::class]
)
class ChromeCastTest {

    @Test
    fun playerJoinsCastAndSessionEndRestoresFullScreen() {
        Servers.backend().reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        val player = Screens.launch<RepeatPlayerActivity>(Intent(app, RepeatPlayerActivity::class.java))
        Screens.idle(2500)

        val options = CastContext.getSharedInstance(app).castOptions
        assertEquals(RepeatPlayerActivity::class.java.name, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)
        val castButton = player.findViewById<MediaRouteButton>(R.id.mediaRouteButton)
        assertTrue(castButton.routeSelector.hasControlCategory(CastMediaControlIntent.categoryForCast(options.receiverApplicationId)))
        assertEquals(View.GONE, player.findViewById<View>(R.id.chromeCastBtn).visibility)

        val sessions = Shadow.extract<ShadowCastContext.ShadowSessionManager>(CastContext.getSharedInstance(app).sessionManager)
        val listener = sessions.listeners.single()
        player.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        player.window.decorView.systemUiVisibility = 0
        listener.onSessionEnded(Shadow.newInstanceOf(CastSession::class.java), 0)
        val fullScreen = player.window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0 ||
            player.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0
        assertTrue(fullScreen)
    }
}
