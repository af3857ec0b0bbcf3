/*
 * Shows the video frame at a percentage of the view's duration, then reloads its transparent image
 * so the preview matches that point.
 */
package com.fenleto.appear2mee;

import android.content.Context;
import android.util.AttributeSet;

@SuppressWarnings({"unused"})
public class FMPreviewView extends FMView
{
    public FMPreviewView(Context context)
    {
        super(context);
    }

    public FMPreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FMPreviewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setPreviewFrameSeekTime(int percent)
    {
        // Multiplying before dividing keeps precision: a duration of 8000 at 25 percent gives
        // 2000.
        setVideoFrameTime(getFmDuration() * percent / 100L);
        loadTransparentImage();
    }
}
