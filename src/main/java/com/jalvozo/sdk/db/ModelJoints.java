/*
 * Plain persisted record that ModelInspect.joints points to. Each field is an int that starts at
 * 0, so a joint or face box that was never filled reads as the point (0, 0), not as missing.
 */
package com.jalvozo.sdk.db;

/**
 * Joint positions found in a captured pose, in image pixels, plus the face box (FaceX, FaceY,
 * FaceW, FaceH).
 */
public class ModelJoints extends Model {
    /**
     * FaceH and FaceW hold the face box size, and FaceX and FaceY its position.
     */
    @Persistent
    public int FaceH = 0;

    @Persistent
    public int FaceW = 0;

    @Persistent
    public int FaceX = 0;

    @Persistent
    public int FaceY = 0;

    /**
     * Each joint is stored as two fields, X and then Y, with the same prefix.
     */
    @Persistent
    public int HeadX = 0;

    @Persistent
    public int HeadY = 0;

    /**
     * The six left joints here (ankle, elbow, hip, knee, shoulder, wrist) have matching Right
     * fields below.
     */
    @Persistent
    public int LeftAnkleX = 0;

    @Persistent
    public int LeftAnkleY = 0;

    @Persistent
    public int LeftElbowX = 0;

    @Persistent
    public int LeftElbowY = 0;

    @Persistent
    public int LeftHipX = 0;

    @Persistent
    public int LeftHipY = 0;

    @Persistent
    public int LeftKneeX = 0;

    @Persistent
    public int LeftKneeY = 0;

    @Persistent
    public int LeftShoulderX = 0;

    @Persistent
    public int LeftShoulderY = 0;

    @Persistent
    public int LeftWristX = 0;

    @Persistent
    public int LeftWristY = 0;

    @Persistent
    public int NeckX = 0;

    @Persistent
    public int NeckY = 0;

    @Persistent
    public int RightAnkleX = 0;

    @Persistent
    public int RightAnkleY = 0;

    @Persistent
    public int RightElbowX = 0;

    @Persistent
    public int RightElbowY = 0;

    @Persistent
    public int RightHipX = 0;

    @Persistent
    public int RightHipY = 0;

    @Persistent
    public int RightKneeX = 0;

    @Persistent
    public int RightKneeY = 0;

    @Persistent
    public int RightShoulderX = 0;

    @Persistent
    public int RightShoulderY = 0;

    @Persistent
    public int RightWristX = 0;

    @Persistent
    public int RightWristY = 0;
}
