package com.jalvozo.sdk.db;

/**
 * One captured pose of a body scan: the source file and where in it the frame is, the inspection
 * result, and the phone attitude (gravity, pitch, roll, yaw) when it was taken.
 */
public class ModelAvatarSource extends Model {
    @Persistent
    public double GravityX = 0;

    @Persistent
    public double GravityY = 0;

    @Persistent
    public double GravityZ = 0;

    @Persistent
    public int fileIndex = 0;

    @Persistent
    public int fileOffset = 0;

    @Persistent
    public String inspectResult = "";

    @Persistent
    public String mSourceFile = "";

    @Persistent
    public double pitch = 0;

    @Persistent
    public double roll = 0;

    @Persistent
    public PoseSide type = PoseSide.Front;

    @Persistent
    public double yaw = 0;
}
