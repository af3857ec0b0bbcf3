package com.jalvozo.sdk.db;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A styling rule sent by the service that applies to some views of the SDK's screens. A view is
 * targeted when each given selector matches: its tag is one of viewTags, its class (simple or
 * full name) is one of viewTypeClass, its class name matches viewTypeRegex, and its parent's
 * class name matches parentviewTypeRegex. Empty selectors match every view.
 */
public class ModelOnDemand extends Model {

    @Persistent
    public String parentviewTypeRegex = "";

    @Persistent
    public ArrayList<String> viewTags = new ArrayList<>();

    @Persistent
    public ArrayList<String> viewTypeClass = new ArrayList<>();

    @Persistent
    public String viewTypeRegex = "";

    /** True when the view is one this rule targets. */
    public boolean matches(View view, ViewParent parent) {
        if (view == null) {
            return false;
        }
        if (viewTags != null && !viewTags.isEmpty()) {
            Object tag = view.getTag();
            if (tag == null || !viewTags.contains(tag.toString())) {
                return false;
            }
        }
        String className = view.getClass().getName();
        if (viewTypeClass != null && !viewTypeClass.isEmpty()
                && !viewTypeClass.contains(className) && !viewTypeClass.contains(view.getClass().getSimpleName())) {
            return false;
        }
        if (!matchesRegex(viewTypeRegex, className)) {
            return false;
        }
        return parent == null || matchesRegex(parentviewTypeRegex, parent.getClass().getName());
    }

    /** Applies the rule to a targeted view; this base rule changes nothing. */
    public void applyStyle(View view, ViewParent parent) {
    }

    private static boolean matchesRegex(String regex, String value) {
        if (regex == null || regex.isEmpty()) {
            return true;
        }
        try {
            return Pattern.compile(regex).matcher(value).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
