/*
 * Obtains the running Application once, in a static initializer, by reflectively calling
 * ActivityThread.currentApplication, then serves its application context and resolves classes by
 * name, given either directly or through a string resource. Each class lookup returns null on any
 * failure rather than throwing.
 */
package com.jalvozo.sdk;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

public class GlobalContext {
    static final Application application;

    static {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            application = (Application) method.invoke(null);
        } catch (Throwable e) {
            // Any reflection failure makes class initialization fail, so every later use of this
            // class throws.
            throw new AssertionError(e);
        }
    }

    public static Class getClass(String id) {
        try {
            return Class.forName(id);
        } catch (Throwable e) {
            return null;
        }
    }
    public static Context getContext() {
        return application.getApplicationContext();
    }

    // Looks up a class by the name stored in the given string resource.
    public static Class getClass(int id) {
        try {
            return Class.forName(getContext().getString(id));
        } catch (Throwable e) {
            return null;
        }
    }
}
