package com.jalvozo.sdk.db;

import java.util.ArrayList;

/**
 * Images attached to a support request: the scan attempt, capture files of each pose, and the
 * capture error if any.
 */
public class ModelSupportImages extends Model {
    @Persistent
    public String attemptID = "";

    @Persistent
    public String captureProcessErrorMessage = "";

    @Persistent
    public ArrayList<String> frontCaptures = new ArrayList<>();

    @Persistent
    public String imageType = "";

    @Persistent
    public int retryCount = 0;

    @Persistent
    public ArrayList<String> sideCaptures = new ArrayList<>();
}
