package com.jalvozo.sdk.db;

/**
 * Checks of one captured pose: each value is a score or flag for a body part or condition (arms
 * LA/RA, legs LL/RL, upper and lower body UB/LB, background BG, depth DP, general GE, face, camera
 * height), for the pose in Image.
 */
public class ModelInspectRes extends Model {
    @Persistent
    public int BG = 0;

    @Persistent
    public int CameraIsPotentiallyHigh = 0;

    @Persistent
    public int CameraIsPotentiallyLow = 0;

    @Persistent
    public int DP = 0;

    @Persistent
    public int Face = 0;

    @Persistent
    public int FaceInExpectedContour = 0;

    @Persistent
    public int GE = 0;

    @Persistent
    public PoseSide Image = PoseSide.Front;

    @Persistent
    public int LA = 0;

    @Persistent
    public int LB = 0;

    @Persistent
    public int LL = 0;

    @Persistent
    public int RA = 0;

    @Persistent
    public int RL = 0;

    @Persistent
    public int UB = 0;
}
