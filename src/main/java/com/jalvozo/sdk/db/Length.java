package com.jalvozo.sdk.db;

import java.util.Locale;

/**
 * A length, kept in centimetres, with the unit it is preferably shown in. Immutable.
 */
public final class Length implements Measurement {

    public enum Unit implements SystemOfMeasurement {
        CENTIMETERS(1.0, "cm", true),
        METERS(100.0, "m", true),
        INCHES(2.54, "in", false),
        FEET(30.48, "ft", false);

        private final double factor;
        private final String symbol;
        private final boolean metric;

        Unit(double factor, String symbol, boolean metric) {
            this.factor = factor;
            this.symbol = symbol;
            this.metric = metric;
        }

        @Override
        public double getFactorToBase() {
            return factor;
        }

        @Override
        public String getSymbol() {
            return symbol;
        }

        @Override
        public boolean isMetric() {
            return metric;
        }

        /** The unit with that name (ignoring case), or CENTIMETERS for an unknown or empty name. */
        public static Unit fromName(String name) {
            if (name != null) {
                for (Unit unit : values()) {
                    if (unit.name().equalsIgnoreCase(name.trim())) {
                        return unit;
                    }
                }
            }
            return CENTIMETERS;
        }
    }

    private final double centimeters;
    private final Unit unit;

    private Length(double centimeters, Unit unit) {
        this.centimeters = centimeters;
        this.unit = unit;
    }

    /** A length of so many centimetres, preferably shown in the named unit (see Unit.fromName). */
    public static Length fromCentimeters(String preferredUnit, double centimeters) {
        return new Length(centimeters, Unit.fromName(preferredUnit));
    }

    /** A length given in the unit itself, e.g. 70 INCHES. */
    public static Length fromValue(double value, Unit unit) {
        return new Length(value * unit.getFactorToBase(), unit);
    }

    public double getValueInCm() {
        return centimeters;
    }

    public double getValueInInches() {
        return centimeters / Unit.INCHES.getFactorToBase();
    }

    /** The value in the preferred unit. */
    public double getValue() {
        return centimeters / unit.getFactorToBase();
    }

    public Unit getUnit() {
        return unit;
    }

    /** E.g. "180.0 cm", or "5' 11\"" for feet and inches. */
    @Override
    public String toString() {
        if (unit == Unit.FEET) {
            long totalInches = Math.round(getValueInInches());
            return String.format(Locale.ROOT, "%d' %d\"", totalInches / 12, totalInches % 12);
        }
        return String.format(Locale.ROOT, "%.1f %s", getValue(), unit.getSymbol());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Length && Double.compare(((Length) o).centimeters, centimeters) == 0
                && ((Length) o).unit == unit;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(centimeters) * 31 + unit.hashCode();
    }
}
