/*
 * App-wide setup runs once per process in onCreate, which then tracks foreground and background
 * state for the whole app. In any non-isolated process, onCreate runs starterServicesInit and only
 * then registers this class with ProcessLifecycleOwner, whose ON_START and ON_STOP events flip the
 * two companion flags that other code can read statically. The class also gives Appear2mee its
 * response listener by handing over the one held by App2MeeHelper.
 */
package com.mitano.connect

import android.app.Application
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.akaita.java.rxjava2debug.RxJava2Debug
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isForTesting
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.app2Mee.App2MeeHelper
import com.mitano.connect.modules.jalvoZo.JalvoZoInitializer
import com.mitano.connect.networking.apiClient.ApiClient
import com.mitano.connect.networking.apiClient.SupapassApiClient
import com.mitano.connect.utils.CameraUtils
import com.mitano.connect.utils.MobileServiceStatusChecker
import com.mitano.connect.utils.helper.DayNightManager
import com.fenleto.appear2mee.Appear2mee
import io.branch.referral.Branch

class App : Application(), LifecycleObserver, Appear2mee.ResponseListenerCallback {

    companion object {
        /**
         * Starts true before any lifecycle event, is set true on each ON_START and false on each
         * ON_STOP.
         */
        var wasInBackground: Boolean = true
        /**
         * Starts false, becomes true after ON_STOP and false again after ON_START.
         */
        var isInBackground: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        // Isolated processes get no service setup and no observer, so the companion flags keep
        // their initial values there.
        if (!Process.isIsolated()) {
            starterServicesInit()
            // The observer is registered after setup, so the foreground and background handlers
            // only run once every starter service has been initialised.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        }
    }

    /**
     * StrictMode is enabled first so that disk access by the initialisers that follow is logged in
     * testing builds.
     */
    private fun starterServicesInit() {
        enableStrictMode()
        CorePreferencesImpl.getPreferences().init(this)
        MobileServiceStatusChecker.getAvailableMobileService(this)
        ApiClient.init(this)
        SupapassApiClient.init(this)
        AnalyticsEngine.init(this)
        // Restricts assembly tracking to this package prefix, so Rx error traces point at this
        // app's code.
        RxJava2Debug.enableRxJava2AssemblyTracking(arrayOf("com.mitano.connect"))
        CameraUtils.clearFilesDir(this)
        Branch.enableLogging()
        // Creates the Branch singleton bound to this Application.
        Branch.getAutoInstance(this)
        initPicasso()
        App2MeeHelper.init(this)
        JalvoZoInitializer().init()
        DayNightManager.initMode()
    }

    private fun enableStrictMode() {
        // Only when isForTesting is true, and each policy only logs violations and never crashes.
        if (BuildConfig().isForTesting()) {
            // detectAll already covers the disk reads and writes listed before it.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll().penaltyLog().build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().build())
        }
    }

    private fun initPicasso() {
        val builder = Picasso.Builder(this)
        // 150 MB disk cache
        builder.downloader(OkHttp3Downloader(this, 150L * 1024 * 1024))
        // The singleton must be set before anything else obtains the default Picasso instance, or
        // Picasso throws an IllegalStateException.
        Picasso.setSingletonInstance(builder.build())
    }

    /**
     * The Bundle is ignored, and the listener always comes from App2MeeHelper.
     */
    override fun appear2meeResponseListener(p0: Bundle?): Appear2mee.ResponseListener {
        return App2MeeHelper.get2MeeResponseListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Log.d("APP", "onMoveToForeground")
        wasInBackground = true
        isInBackground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Log.d("APP", "onMoveToBackground")
        wasInBackground = false
        isInBackground = true
    }

}
