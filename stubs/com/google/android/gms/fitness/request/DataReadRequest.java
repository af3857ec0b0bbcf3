// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): a request to read stored data of some types over a time range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds the data types, time range and limit of a history read; it exposes only the data types,
 * while Google Fit's request also returns its time range and limit.
 */
public final class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;
    private final int limit;

    private DataReadRequest(Builder b) {
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(b.dataTypes));
        this.startMillis = b.startMillis;
        this.endMillis = b.endMillis;
        this.limit = b.limit;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;
        private int limit;

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public DataReadRequest build() {
            if (dataTypes.isEmpty()) throw new IllegalStateException("Must add at least one data source");
            if (startMillis <= 0 || endMillis < startMillis) throw new IllegalStateException("Invalid time range");
            return new DataReadRequest(this);
        }
    }
}
