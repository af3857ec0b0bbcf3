package com.jalvozo.sdk.db;

import java.util.ArrayList;

/**
 * A batch of body scan requests, as sent to and returned by the service.
 */
public class ModelAvatarReqList extends Model {
    @Persistent(escaped = true)
    public ArrayList<ModelAvatarReq> body = new ArrayList<>();
}
