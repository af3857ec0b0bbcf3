package com.jalvozo.sdk.lifecycle;

import android.content.Context;
import android.content.Intent;

import com.jalvozo.sdk.GlobalContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * The parameters of one step of an SDK flow (such as a capture), with named sub-sets for its
 * sub-steps. Starting a set opens its screen (an activity class), which finds the set again by
 * the key passed in EXTRA_KEY (see get). Parameter values are objects, so the set stays in this
 * process and is never put into the intent itself.
 */
public class ParameterSet {

    public static final String EXTRA_KEY = "com.jalvozo.sdk.extra.PARAMETER_SET";

    private static final Map<String, ParameterSet> started = new ConcurrentHashMap<>();

    private final String name;
    private final Class<?> screen;
    private final Map<Integer, Parameter> params = new LinkedHashMap<>();
    private final Map<String, ParameterSet> subSets = new LinkedHashMap<>();
    private final String key = UUID.randomUUID().toString();

    private ParameterSet(Builder builder) {
        this.name = builder.name;
        this.screen = builder.screen;
        this.params.putAll(builder.params);
        this.subSets.putAll(builder.subSets);
    }

    public static class Builder {
        private String name = "";
        private Class<?> screen;
        private final Map<Integer, Parameter> params = new LinkedHashMap<>();
        private final Map<String, ParameterSet> subSets = new LinkedHashMap<>();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /** The activity that start() opens. */
        public Builder setScreen(Class<?> screen) {
            this.screen = screen;
            return this;
        }

        /** Adds a parameter; a later one with the same id replaces the earlier. */
        public Builder addParam(Parameter parameter) {
            params.put(parameter.getId(), parameter);
            return this;
        }

        public Builder addSubSet(ParameterSet subSet) {
            subSets.put(subSet.getName(), subSet);
            return this;
        }

        public ParameterSet build() {
            return new ParameterSet(this);
        }
    }

    /** The set that was started under that key, or null. */
    public static ParameterSet get(String key) {
        return key == null ? null : started.get(key);
    }

    public String getName() {
        return name;
    }

    /** The sub-set of that name, or null. */
    public ParameterSet getSubSet(String name) {
        return subSets.get(name);
    }

    /** Adds a parameter; one with the same id is replaced. */
    public void addParam(Parameter parameter) {
        params.put(parameter.getId(), parameter);
    }

    /** The parameter with that id, or null. */
    public Parameter getParam(int id) {
        return params.get(id);
    }

    /** Opens the set's screen in a new task; a set without a screen is only logged. */
    public void start() {
        if (screen == null) {
            Timber.e("Parameter set %s has no screen to start", name);
            return;
        }
        started.put(key, this);
        Context context = GlobalContext.getContext();
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_KEY, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Forgets a started set (when its screen is done with it). */
    public void finish() {
        started.remove(key);
    }
}
