/*
 * Cached model linking one ModelAvatar body and one ModelFaceScanResults face, each persistent and
 * null until set.
 */
package com.jalvozo.sdk.db;

@Cached
public class ModelMultiScan extends Model
{
    @Persistent
    ModelAvatar body = null;

    @Persistent
    ModelFaceScanResults face = null;

    public void setBody(ModelAvatar body)
    {
        this.body = body;
    }

    public void setFace(ModelFaceScanResults face)
    {
        this.face = face;
    }
}
