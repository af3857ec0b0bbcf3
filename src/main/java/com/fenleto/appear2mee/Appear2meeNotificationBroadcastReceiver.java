/*
 * Routes notification broadcasts by their extras. An intent carrying the delete payload is treated
 * as a dismissal, which is reported through Bridge2Mee together with removal of the payload's
 * files. Any other intent with extras hands its nested push payload to Bridge2Mee as a trigger.
 */
package com.fenleto.appear2mee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Appear2meeNotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "Appear2meeNotifBR";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "received");

        display(context, intent);
    }

    static void display(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored.
        if (bundle != null){
            String deletePayloadStr = bundle.getString("Appear2meePayloadJsonDelete");

            if (deletePayloadStr !=null){
                try{
                    JSONObject payload = new JSONObject(deletePayloadStr);
                    String fmid = Bridge2Mee.fmidFromPayload(payload);
                    Log.i(TAG,"dismissed " + fmid);
                    Bridge2Mee.reportDismissed(fmid);
                    Bridge2Mee.removeFiles(payload);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
                // Returning here keeps a dismissal from also running the trigger path below.
                return; //absorb the message
            }
            String bundlePayloadStr = intent.getExtras().getBundle("pushInformation").getString("payload");
            Log.i(TAG,"Alarm Triggered..!");
            JSONObject payload;
            try{
                // A payload string that is not valid JSON is logged and dropped, so nothing is
                // triggered.
                payload = new JSONObject(bundlePayloadStr);
                Bridge2Mee.FMTriggered(payload);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
}
