// Stand-in for Huawei HMS push (com.huawei.hms:push, not served here): the service base class that
// HMS Core would deliver push messages to. Nothing delivers here; a test may start the app's
// subclass and call onMessageReceived itself.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
