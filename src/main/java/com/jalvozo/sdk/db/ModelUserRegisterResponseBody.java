/*
 * A response wrapper holding a persisted status code and a registration response body.
 */
package com.jalvozo.sdk.db;

/**
 * database object
 * <p/>
 */
public class ModelUserRegisterResponseBody extends Model {

    @Persistent
    public int statusCode;
    @Persistent(escaped = true)
    public ModelUserRegisterResponse body = new ModelUserRegisterResponse();
}
