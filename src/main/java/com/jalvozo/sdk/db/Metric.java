/*
 * Empty interface that only narrows SystemOfMeasurement, adding no methods.
 */
package com.jalvozo.sdk.db;

public interface Metric extends SystemOfMeasurement {
}
