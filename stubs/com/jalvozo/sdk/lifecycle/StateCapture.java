// Stand-in for the body-scan SDK's capture module (its camera screens; the camera is a device not
// to be had here), which MultiScan looks up by name. getCapture() gives the capture's parameter
// set, whose screen is this activity. With no camera, it takes each pose's frame as a plain grey
// image of the camera's size, stores the frames with the scan (ModelAvatar) and hands the scan on
// for upload (AvatarUploadWorker), as the capture does once the user has been photographed.
package com.jalvozo.sdk.lifecycle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.jalvozo.sdk.JalvoZoAvatarDownloadManager;
import com.jalvozo.sdk.R;
import com.jalvozo.sdk.db.ModelAvatar;
import com.jalvozo.sdk.db.PoseSide;
import com.jalvozo.sdk.db.StatusEnum;
import com.jalvozo.sdk.helpers.AvatarUploadWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StateCapture extends Activity {

    static final String CAPSIDE = "CAPSIDE";
    static final int FRAME_WIDTH = 480;
    static final int FRAME_HEIGHT = 640;

    /** The capture: this screen, with the sub-set CAPSIDE that takes the scan to capture. */
    public static ParameterSet getCapture() {
        return new ParameterSet.Builder().setName("CAPTURE").setScreen(StateCapture.class)
                .addSubSet(new ParameterSet.Builder().setName(CAPSIDE).build())
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ParameterSet capture = ParameterSet.get(getIntent().getStringExtra(ParameterSet.EXTRA_KEY));
        ParameterSet side = capture == null ? null : capture.getSubSet(CAPSIDE);
        Parameter scan = side == null ? null : side.getParam(R.id.TAG_ARG_MODEL_AVATAR);
        if (scan != null) {
            ModelAvatar avatar = (ModelAvatar) scan.getValue();
            try {
                avatar.frontSourceFile = takeFrame(avatar, PoseSide.Front);
                avatar.sideSourceFile = takeFrame(avatar, PoseSide.Side);
                avatar.save();
                AvatarUploadWorker.createWorker(avatar);
            } catch (IOException e) {
                avatar.setStatus(StatusEnum.Failed);
                avatar.save();
                JalvoZoAvatarDownloadManager.publishResult(avatar);
            }
            capture.finish();
        }
        finish();
    }

    private String takeFrame(ModelAvatar avatar, PoseSide pose) throws IOException {
        File dir = new File(getFilesDir(), "jalvozo");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("No capture directory");
        }
        File file = new File(dir, avatar.getAttemptId() + "_" + pose.name() + ".jpg");
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
