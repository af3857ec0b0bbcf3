package com.jalvozo.sdk.db;

/**
 * The time a model was last synchronised with the server, in milliseconds since the epoch. Unlike
 * Timestamp it starts at 0, meaning "never synchronised", until touch() or setMillis() is called.
 */
public class Synctime extends Timestamp {

    public Synctime() {
        super(0L);
    }

    public Synctime(long millis) {
        super(millis);
    }

    @Override
    public String getColumnType() {
        return "sync";
    }
}
