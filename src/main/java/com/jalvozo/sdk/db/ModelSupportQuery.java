package com.jalvozo.sdk.db;

/**
 * The question of a support request.
 */
public class ModelSupportQuery extends Model {
    @Persistent
    public Boolean agreedToTerms = false;

    @Persistent
    public String message = "";

    @Persistent
    public String queryType = "";
}
