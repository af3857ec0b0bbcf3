/*
 * A bound service whose binder answers one query. It scans this process's own mount table for a
 * set of encoded markers and reports whether more than one match was found. Clients get the stub
 * from onBind and call isMagiskPresent over the binder. Each call reads the file again, and an
 * IOException makes it return false.
 */
package com.jalvozo.sdk.components;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvozo.sdk.IIsolatedService;
import com.jalvozo.sdk.util.BaseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class IsolatedService extends Service {

    /**
     * The markers are stored encoded and are decoded with BaseUtils again for every line that is
     * compared.
     */
    private String[] encodedMountMarkers = new String[] {
            "}1Of7=/?S$j3jm,lvA",
            "}1Of7=/?o!`+U^jm.z0=r@A",
            "}1Of7=/?o!`+U^~k[UD",
            "}1Of7=/?o!`+U^Uj7l),,<vpx#K9Ev2i",
    };

    private final IIsolatedService.Stub binder = new IIsolatedService.Stub() {
        @Override
        public boolean isMagiskPresent() {
            int pid = android.os.Process.myPid();
            // Reads this process's own mount list, for example /proc/1234/mounts when the pid is
            // 1234.
            String procMounts = String.format("/proc/%d/mounts", pid);
            File mountFile = new File(procMounts);
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader reader = null;
            int matches = 0;
            try {
                inputStream = new FileInputStream(mountFile);
                inputStreamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    for (String mountMarker : encodedMountMarkers) {
                        byte[] bytes = BaseUtils.decode(mountMarker, BaseUtils.Format.string);
                        String mountMarkerDecoded = new String(bytes);
                        if (line.contains(mountMarkerDecoded)) {
                            // Counts per line and per marker, so one line that contains two
                            // markers adds two.
                            matches++;
                        }
                    }
                }
                reader.close();
                inputStream.close();
                // Needs more than one hit; a single match still returns false.
                return matches > 1;
            } catch (IOException e) {}
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
