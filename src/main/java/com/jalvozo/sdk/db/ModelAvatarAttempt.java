package com.jalvozo.sdk.db;

/**
 * One attempt to send a body scan; sync holds when the attempt was last synchronised with the
 * service.
 */
public class ModelAvatarAttempt extends Model {
    @Persistent
    public Synctime sync = new Synctime();
}
