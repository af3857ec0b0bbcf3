package com.jalvozo.sdk.db;

/**
 * A unit of one kind of quantity (see Length.Unit, Weight.Unit). Values are kept in the kind's
 * base unit (centimetres, kilograms); a unit converts by its factor to that base unit.
 */
public interface SystemOfMeasurement {

    /** The unit's stored name, e.g. "CENTIMETERS". */
    String name();

    /** How many base units one of this unit is, e.g. 2.54 for inches. */
    double getFactorToBase();

    /** Short symbol for display, e.g. "cm". */
    String getSymbol();

    boolean isMetric();
}
