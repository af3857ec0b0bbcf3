// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): the data points of one type that a read found; here always none.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataType dataType;

    private DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    /** An empty data set of this type. */
    public static DataSet empty(DataType dataType) {
        return new DataSet(dataType);
    }

    public DataType getDataType() {
        return dataType;
    }

    public boolean isEmpty() {
        return true;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.emptyList();
    }
}
