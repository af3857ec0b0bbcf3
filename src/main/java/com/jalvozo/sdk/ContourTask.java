/*
 * Holds one set of contour arguments so that a JalvoZo.runContour call can be handed to an
 * executor and run later on a worker thread.
 */
package com.jalvozo.sdk;

import com.jalvozo.sdk.db.GenderEnum;
import com.jalvozo.sdk.db.PoseSide;

/**
 * Bundle of contour arguments that runs JalvoZo.runContour on whichever thread executes it. All
 * fields are final, so the values are fully visible to that thread once constructed.
 */
public final class ContourTask implements Runnable {

    public final JalvoZo fiziq;

    public final int pixelWidth;
    public final int pixelHeight;

    public final int cropLeft;
    public final int cropTop;

    public final double scaleX;
    public final double scaleY;

    public final GenderEnum gender;
    public final PoseSide side;

    public final float threshold;
    public final int flags;

    public final JalvoZo.ContourEvents events;


    /**
     * Stores each argument unchanged, with no checks, so null or out-of-range values reach
     * runContour exactly as given.
     */
    public ContourTask(JalvoZo fiziq, int pixelWidth, int pixelHeight, int cropLeft, int cropTop, double scaleX, double scaleY, GenderEnum gender, PoseSide side, float threshold, int flags, JalvoZo.ContourEvents events) {
        this.fiziq = fiziq;

        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;

        this.cropLeft = cropLeft;
        this.cropTop = cropTop;

        this.scaleX = scaleX;
        this.scaleY = scaleY;

        this.gender = gender;
        this.side = side;

        this.threshold = threshold;
        this.flags = flags;

        this.events = events;
    }

    @Override
    public final void run()
    {
        // Passes every field to the static runContour in constructor order; the task adds no state
        // or error handling of its own.
        JalvoZo.runContour(fiziq, pixelWidth, pixelHeight, cropLeft, cropTop, scaleX, scaleY, gender, side, threshold, flags, events);
    }
}
