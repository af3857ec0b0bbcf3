package com.jalvozo.sdk.db;

import java.util.Locale;

/**
 * A weight, kept in kilograms, with the unit it is preferably shown in. Immutable.
 */
public final class Weight implements Measurement {

    public enum Unit implements SystemOfMeasurement {
        KILOGRAMS(1.0, "kg", true),
        GRAMS(0.001, "g", true),
        POUNDS(0.45359237, "lb", false),
        STONE(6.35029318, "st", false);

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

        /** The unit with that name (ignoring case), or KILOGRAMS for an unknown or empty name. */
        public static Unit fromName(String name) {
            if (name != null) {
                for (Unit unit : values()) {
                    if (unit.name().equalsIgnoreCase(name.trim())) {
                        return unit;
                    }
                }
            }
            return KILOGRAMS;
        }
    }

    private final double kilograms;
    private final Unit unit;

    private Weight(double kilograms, Unit unit) {
        this.kilograms = kilograms;
        this.unit = unit;
    }

    /** A weight of so many kilograms, preferably shown in the named unit (see Unit.fromName). */
    public static Weight fromKilograms(String preferredUnit, double kilograms) {
        return new Weight(kilograms, Unit.fromName(preferredUnit));
    }

    /** A weight given in the unit itself, e.g. 150 POUNDS. */
    public static Weight fromValue(double value, Unit unit) {
        return new Weight(value * unit.getFactorToBase(), unit);
    }

    public double getValueInKg() {
        return kilograms;
    }

    public double getValueInLb() {
        return kilograms / Unit.POUNDS.getFactorToBase();
    }

    /** The value in the preferred unit. */
    public double getValue() {
        return kilograms / unit.getFactorToBase();
    }

    public Unit getUnit() {
        return unit;
    }

    /** E.g. "72.5 kg". */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.1f %s", getValue(), unit.getSymbol());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Weight && Double.compare(((Weight) o).kilograms, kilograms) == 0
                && ((Weight) o).unit == unit;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(kilograms) * 31 + unit.hashCode();
    }
}
