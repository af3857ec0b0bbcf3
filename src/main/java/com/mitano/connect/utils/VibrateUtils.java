/*
 * Plays one short or a two-pulse vibration through the system Vibrator, picking the waveform API
 * on Android O and later and the older pattern call before it.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtils {

    private static final long VIBRATION_DURATION = 150;

    private static final long DELAY = 150;
    private static final long STARTED_DELAY = 0;

    /**
     * A repeat index of -1 makes the pattern play once.
     */
    private static final int DONT_NEED_REPEAT = -1;

    public static void vibrate(Context context, boolean shouldBeLongPattern) {

        long[] vibratePattern = buildVibrateWavePattern(shouldBeLongPattern);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).
                    vibrate(VibrationEffect.createWaveform(vibratePattern, DONT_NEED_REPEAT));
        } else {
            ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).
                    vibrate(vibratePattern, DONT_NEED_REPEAT);
        }

    }

    /**
     * The array alternates off and on times in milliseconds from a zero start delay: {0, 150}
     * buzzes once for 150 ms, and the long form adds a 150 ms pause and a second 150 ms buzz.
     */
    private static long[] buildVibrateWavePattern(boolean shouldBeLongPattern) {

        return shouldBeLongPattern ? new long[]{STARTED_DELAY, VIBRATION_DURATION, DELAY, VIBRATION_DURATION} :
            new long[]{STARTED_DELAY, VIBRATION_DURATION};

    }

}
