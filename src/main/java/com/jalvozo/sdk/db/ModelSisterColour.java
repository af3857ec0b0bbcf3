package com.jalvozo.sdk.db;

import android.graphics.Color;

/**
 * Colour rule: targeted views whose colour is sourceColour (or any colour, when it is empty) get
 * destinationColour. Colours are text such as "#RRGGBB" or "#AARRGGBB". Subclasses say which
 * colour of a view they change.
 */
public class ModelSisterColour extends ModelOnDemand {

    @Persistent
    public String destinationColour = "";

    @Persistent
    public String sourceColour = "";

    /** Receives a colour as an ARGB int. */
    public interface ColourConsumer {
        void accept(int colour);
    }

    /** A colour that may be missing, e.g. because its text is empty or malformed. */
    public static final class Colour {
        private final Integer value;

        public Colour(String text) {
            Integer parsed = null;
            if (text != null && !text.trim().isEmpty()) {
                try {
                    parsed = Color.parseColor(text.trim());
                } catch (IllegalArgumentException ignored) {
                    // a malformed colour counts as no colour
                }
            }
            this.value = parsed;
        }

        public boolean isNull() {
            return value == null;
        }

        /** True when there is no colour, or it equals the given one. */
        public boolean nullOrMatch(int colour) {
            return value == null || value == colour;
        }

        /** Hands the colour to the consumer; does nothing when there is no colour. */
        public void apply(ColourConsumer consumer) {
            if (value != null) {
                consumer.accept(value);
            }
        }

        public Integer getValue() {
            return value;
        }
    }

    public Colour getSourceColour() {
        return new Colour(sourceColour);
    }

    public Colour getDestinationColour() {
        return new Colour(destinationColour);
    }
}
