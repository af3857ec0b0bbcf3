package com.fenleto.appear2mee;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job service that handles a received message: it checks expiry and permissions, then
 * downloads the message or falls back.
 */

public class Appear2meeJobService extends JobService {

    private static final String TAG = "Appear2meeJobService";

    /**
     * Over ride to start the jobs.
     *
     * @param params The parameters given for job service.
     * @return True if the work goes on, false otherwise.
     */
    @Override
    public boolean onStartJob(JobParameters params) {

        // The message JSON arrives as the "information" extra. Unparseable JSON returns false,
        // ending the job with no retry.
        String jobInfo = params.getExtras().getString("information");

        JSONObject json;
        try {
            json = new JSONObject(jobInfo);
        } catch (JSONException e) {
            return false;
        }

        // An expired message is reported by fmid and the job ends without fallback or download.
        if (Bridge2Mee.tooLate(json)){
            Log.i("Appear2meeJobService", "FM has been expired..!");
            Bridge2Mee.expired(Bridge2Mee.fmidFromPayload(json));
            return false;
        }
        if (!Bridge2Mee.hasDownloadPermission()) {
            Bridge2Mee.fallback(json, this, params);

        } else {
            // ...check if download permission is at wifi and Wifi is off.
            if (Bridge2Mee.hasWifiOnlyPermission() && !Bridge2Mee.usingWifiConnection()) {
                // ...fallback to next service according to time.
                if (Bridge2Mee.afterPlayTime(json)) {
                    Bridge2Mee.fallback(json, this, params);
                } else {
                    // Wi-Fi is required but absent and play time has not passed. Passing true asks
                    // the scheduler to reschedule and retry later.
                    jobFinished(params, true);
                    return true;
                }
            } else {
                Bridge2Mee.downloadMessage(json, this, params);
            }
        }
        // True keeps the job held until jobFinished is called with these params, which are passed
        // on with the service.
        return true;
    }

    /**
     * Over-ride to stop the jobs.
     *
     * @param params The parameters given for job service.
     * @return Always false, so the job is not rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters params) {

        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
