/*
 * Computes BMI as mass over height squared: 70 kg at 1.75 m gives about 22.9.
 */
package com.mitano.connect.utils

object BMICalculator {

    fun calculateBMI(kilogram: Double, meter: Double): Double {
        return kilogram / (meter * meter)
    }
}
