/*
 * Receives the parsed success flag of a delete response; it stays null when the JSON omits it.
 */
package com.jalvozo.sdk.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelAvatarDeleteResponseBody {

    @SerializedName("success")
    @Expose
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
