/*
 * Wraps a ModelLambdaHeaders instance, created empty or with one key-value pair set through its
 * set method, and exposes it to Gson.
 */
package com.jalvozo.sdk.db;

import com.google.gson.annotations.Expose;

public class ModelLambdaHeader extends Model {

    @Expose
    @Persistent(childIdMap = "MFZ-AppID")
    public ModelLambdaHeaders headers;

    public ModelLambdaHeader() {
        headers = new ModelLambdaHeaders();
    }

    public ModelLambdaHeader(String key, String value) {
        headers = new ModelLambdaHeaders();
        headers.set(key, value);
    }
}
