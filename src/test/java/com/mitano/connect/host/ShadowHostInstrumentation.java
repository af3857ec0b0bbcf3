package com.mitano.connect.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowInstrumentation;
import sun.misc.Unsafe;

/**
 * Makes the Robolectric host start an app as an Android phone does. The content providers of the
 * manifest are created (and their onCreate run) before Application.onCreate: libraries initialise
 * themselves that way (the Facebook SDK, WorkManager, ProcessLifecycleOwner). The phone has no
 * advertising-id service, so the libraries that ask for one are told at once instead of waiting
 * for a connection that never comes; it has the Play Store app ({@link PlayStore}). Robolectric
 * runs every test in one process, so the libraries' process-wide singletons are cleared first, as
 * a new process would have them.
 */
@Implements(Instrumentation.class)
public class ShadowHostInstrumentation extends ShadowInstrumentation {

    private static final String[][] PROCESS_SINGLETONS = {
            {"com.squareup.picasso.Picasso", "singleton"},
            {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
            {"io.branch.referral.Branch", "branchReferral_"},
            {"androidx.startup.AppInitializer", "sInstance"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"com.jalvozo.sdk.JalvoZo", "instance"},
            {"com.jalvozo.sdk.MultiScan", "singleton"},
            {"com.jalvozo.sdk.db.ORMDatabase", "helper"},
            {"com.jalvozo.sdk.db.ORMDbCache", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.jalvozo.sdk.util.AwsUtils", "transferUtility"},
    };

    @Implementation
    public void callApplicationOnCreate(Application app) throws Exception {
        for (String[] singleton : PROCESS_SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof AutoCloseable) {
                ((AutoCloseable) field.get(null)).close();
            }
            field.set(null, null);
        }
        // The body-scan SDK keeps the application it found first (a final field).
        Field application = Class.forName("com.jalvozo.sdk.GlobalContext").getDeclaredField("application");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(application), unsafe.staticFieldOffset(application), app);
        // ProcessLifecycleOwner is one final object: a new process has it with no activity
        // started and no observer, so it tells the new app when its first screen starts.
        Object process = ProcessLifecycleOwner.get();
        for (Object[] value : new Object[][]{{"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true},
                {"mStopSent", true}, {"mRegistry", new LifecycleRegistry((LifecycleOwner) process)}}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) value[0]);
            field.setAccessible(true);
            field.set(process, value[1]);
        }
        // Butter Knife's click debounce turns on again by a post to the main looper; a post still
        // queued when a test ends is dropped with the looper's queue, so a new process starts on.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // FileProvider keeps its path tables per authority, with the old app's directories.
        Field fileProviders = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        fileProviders.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviders.get(null)).clear();
        // A phone names the app's main process after its package; WorkManager schedules only there.
        app.getApplicationInfo().processName = app.getPackageName();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PlayStore.install(app);
        // A phone's memory and OpenGL ES version, which the body-scan SDK checks.
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf(activityManager).setMemoryInfo(memory);
        ConfigurationInfo graphics = new ConfigurationInfo();
        graphics.reqGlEsVersion = 0x30002;
        shadowOf(activityManager).setDeviceConfigurationInfo(graphics);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(app, info);
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        }
        app.onCreate();
    }
}
