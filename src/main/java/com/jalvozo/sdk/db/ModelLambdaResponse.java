/*
 * Persisted response with a body defaulting to empty and status code zero.
 */
package com.jalvozo.sdk.db;

public class ModelLambdaResponse extends Model {


    @Persistent
    public String body = "";

    @Persistent
    public int statusCode = 0;


}
