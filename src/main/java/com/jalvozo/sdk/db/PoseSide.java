package com.jalvozo.sdk.db;

/**
 * The pose of a capture: facing the camera or side on. Stored by name.
 */
public enum PoseSide {
    Front,
    Side
}
