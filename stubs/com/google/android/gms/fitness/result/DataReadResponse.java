// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): the answer to a read; every data set in it is empty.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

public final class DataReadResponse {
    public DataReadResponse() {
    }

    public DataSet getDataSet(DataType dataType) {
        return DataSet.empty(dataType);
    }
}
