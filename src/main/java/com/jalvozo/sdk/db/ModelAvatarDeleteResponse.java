/*
 * Holds a delete response as a status code and a JSON body string; getBody parses that string into
 * a ModelAvatarDeleteResponseBody on every call.
 */
package com.jalvozo.sdk.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class ModelAvatarDeleteResponse {

    @SerializedName("statusCode")
    private Integer statusCode;

    // JSON text of the response body, parsed on demand
    @SerializedName("body")
    private String body;

    public ModelAvatarDeleteResponseBody getBody() {
        // Only @Expose fields are read, so success is the only field parsed; a null body string
        // yields null.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.fromJson(this.body, ModelAvatarDeleteResponseBody.class);
    }

    public Integer getStatusCode() {
        return this.statusCode;
    }
}
