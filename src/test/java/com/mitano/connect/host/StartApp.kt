package com.mitano.connect.host

import android.content.Intent
import com.mitano.connect.view.activity.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): Robolectric is the Android host. It starts the stand-in backend and
 * points the app at it, creates App from the manifest, launches the launcher activity, follows
 * the screens the app opens, then prints the screen that shows with its texts and writes a
 * picture of it to target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /** The body-scan SDK reads where its service is when the app starts. */
        @BeforeClass
        @JvmStatic
        fun pointSdk() = Servers.bodyScanService(Servers.backend())
    }

    @Test
    fun start() {
        val backend = Servers.backend()
        println("Backend stand-in: ${backend.url()}")
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(app, SplashActivity::class.java)
        val screen = Screens.follow(Screens.launch(launcher))
        Screens.idle(1000)
        val png = File("target/start-screen.png")
        Screens.screenshot(screen, png)
        println("Screen showing: ${screen.javaClass.name}")
        Screens.texts(screen).forEach { println("  text: $it") }
        println("Picture: ${png.absolutePath}")
    }
}
