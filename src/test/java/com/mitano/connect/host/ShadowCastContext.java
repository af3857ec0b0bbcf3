package com.mitano.connect.host;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the cast module of the phone's Google Play services, which CastContext loads from
 * Play services at run time and which no library holds: the context is made from the options
 * provider the app's manifest names (read by the framework's own code), and no cast device is in
 * reach, so the cast state stays NO_DEVICES_AVAILABLE and no session starts by itself. A test plays
 * the cast device's part by calling the session listeners the app added. Used with
 * {@code @Config(instrumentedPackages = "com.google.android.gms.cast.framework", shadows = ...)}.
 */
@Implements(CastContext.class)
public class ShadowCastContext {

    private static CastContext shared;

    private CastOptions options;
    private SessionManager sessionManager;

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        if (shared == null) {
            Context app = context.getApplicationContext();
            OptionsProvider provider = ReflectionHelpers.callStaticMethod(CastContext.class, "zzb", ClassParameter.from(Context.class, app));
            shared = Shadow.newInstanceOf(CastContext.class);
            ShadowCastContext shadow = Shadow.extract(shared);
            shadow.options = provider.getCastOptions(app);
            shadow.sessionManager = Shadow.newInstanceOf(SessionManager.class);
        }
        return shared;
    }

    /** What CastButtonFactory asks for. */
    @Implementation
    protected static CastContext zza(Context context) {
        return getSharedInstance(context);
    }

    @Implementation
    protected CastOptions getCastOptions() {
        return options;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        return sessionManager;
    }

    @Implementation
    protected int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    @Implementation
    protected MediaRouteSelector getMergedSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
                .build();
    }

    @Resetter
    public static void reset() {
        shared = null;
    }

    /** The session manager: keeps the listeners the app adds; there is no session. */
    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.add(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            listeners.remove(listener);
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return null;
        }

        public List<SessionManagerListener<Session>> getListeners() {
            return new ArrayList<>(listeners);
        }
    }
}
