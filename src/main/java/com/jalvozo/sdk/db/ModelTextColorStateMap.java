package com.jalvozo.sdk.db;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text colour rule with states: targeted text views whose colour matches sourceColour get a
 * colour state list. destinationColours holds entries "state:colour", where state is one of
 * pressed, selected, checked, disabled, focused or default (e.g. "pressed:#FF0000"); an entry
 * without a state is the default colour.
 */
public class ModelTextColorStateMap extends ModelOnDemand {

    @Persistent
    public ArrayList<String> destinationColours = new ArrayList<>();

    @Persistent
    public String sourceColour = "";

    @Override
    public void applyStyle(View view, ViewParent parent) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (!new ModelSisterColour.Colour(sourceColour).nullOrMatch(textView.getCurrentTextColor())) {
            return;
        }
        ColorStateList list = getColorStateList();
        if (list != null) {
            textView.setTextColor(list);
        }
    }

    /** The colour state list described by destinationColours, or null when it holds no colour. */
    public ColorStateList getColorStateList() {
        ArrayList<int[]> states = new ArrayList<>();
        ArrayList<Integer> colours = new ArrayList<>();
        Integer fallback = null;
        for (String entry : destinationColours) {
            int split = entry.lastIndexOf(':');
            String state = split > 0 ? entry.substring(0, split).trim() : "default";
            ModelSisterColour.Colour colour = new ModelSisterColour.Colour(split > 0 ? entry.substring(split + 1) : entry);
            if (colour.isNull()) {
                continue;
            }
            int[] spec = stateSpec(state);
            if (spec == null) {
                fallback = colour.getValue();
            } else {
                states.add(spec);
                colours.add(colour.getValue());
            }
        }
        if (fallback != null) {
            states.add(new int[0]);
            colours.add(fallback);
        }
        if (states.isEmpty()) {
            return null;
        }
        int[] values = new int[colours.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = colours.get(i);
        }
        return new ColorStateList(states.toArray(new int[0][]), values);
    }

    private static int[] stateSpec(String state) {
        switch (state.toLowerCase(java.util.Locale.ROOT)) {
            case "pressed":
                return new int[]{android.R.attr.state_pressed};
            case "selected":
                return new int[]{android.R.attr.state_selected};
            case "checked":
                return new int[]{android.R.attr.state_checked};
            case "focused":
                return new int[]{android.R.attr.state_focused};
            case "disabled":
                return new int[]{-android.R.attr.state_enabled};
            default:
                return null;
        }
    }
}
