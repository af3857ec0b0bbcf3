// Stand-in for the Kochava tracker (com.kochava.base, not served here): sends nothing anywhere (there is
// no attribution server here); it keeps the configuration and the events it is given, which tests can
// read back.
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Tracker {
    private static final Object LOCK = new Object();
    private static Configuration configuration;
    private static final List<Event> events = new ArrayList<>();

    private Tracker() {
    }

    public static void configure(Configuration config) {
        synchronized (LOCK) {
            configuration = config;
        }
    }

    public static void sendEvent(String eventName, String eventData) {
        synchronized (LOCK) {
            events.add(new Event(eventName, eventData));
        }
    }

    /** The configuration last given to configure, or null. */
    public static Configuration getConfiguration() {
        synchronized (LOCK) {
            return configuration;
        }
    }

    /** The events sent so far, oldest first. */
    public static List<Event> getSentEvents() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public static final class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public String getAppGuid() {
            return appGuid;
        }
    }

    public static final class Event {
        public final String name;
        public final String data;

        Event(String name, String data) {
            this.name = name;
            this.data = data;
        }
    }
}
