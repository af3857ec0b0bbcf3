package com.jalvozo.sdk.db;

/**
 * Inspection of one captured pose: the joints found and the checks made.
 */
public class ModelInspect extends Model {
    @Persistent
    public ModelJoints joints = null;

    @Persistent
    public ModelInspectRes result = null;
}
