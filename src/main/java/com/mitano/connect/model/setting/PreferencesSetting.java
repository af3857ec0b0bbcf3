/*
 * Carries the unit-system preference, which Gson reads and writes as an int under the JSON key
 * metric.
 */
package com.mitano.connect.model.setting;

import com.google.gson.annotations.SerializedName;

public class PreferencesSetting {

    /**
     * Intended values for metricType; neither the constructor nor the setter checks input against
     * them.
     */
    public static final int IMPERIAL = 0;
    public static final int METRIC = 1;
    @SerializedName("metric")
    private int metricType;

    public PreferencesSetting(int metricType) {
        this.metricType = metricType;
    }

    public int getMetricType() {
        return metricType;
    }

    public void setMetricType(int metricType) {
        this.metricType = metricType;
    }
}
