package com.mitano.connect.model.repeat;

import com.google.gson.annotations.SerializedName;

/**
 * Unwraps the "data" envelope around the repeat a workout was made from.
 */
public class RepeatData {

    @SerializedName("data")
    private Repeat repeat;

    public RepeatData(Repeat repeat) {
        this.repeat = repeat;
    }

    public Repeat getRepeat() {
        return repeat;
    }

    public void setRepeat(Repeat repeat) {
        this.repeat = repeat;
    }
}
