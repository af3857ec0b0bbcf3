/*
 * Plays a GIF, still image, video or looping audio inside one frame. init inflates a GifImageView,
 * a VideoView and a touch button, and hides both media views until a start method picks one. Video
 * start first tries the file as a GIF; otherwise it shows a preview frame in the GIF view and
 * hands the URI to the VideoView. onPrepared then seeks and starts, and the info listener hides
 * the preview. Audio runs in its own MediaPlayer, which stopPlayback, onPause and onResume
 * control.
 */
package com.fenleto.appear2mee;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.google.android.gms.common.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class MultiPlayer extends FrameLayout implements
        MediaPlayer.OnPreparedListener {

    private String TAG = "MultiPlayer";
    VideoView mVideoView;

    private ImageButton mTouchImage;
    private GifImageView mGifImageView;
    private MediaPlayer audioPlayer;

    private Context mContext;
    /**
     * Position in milliseconds to seek to once the video is prepared; -1 means start without
     * seeking.
     */
    private int mCurrentPosition = -1;

    private Uri mURI;

    /**
     * Notified with this view when the touch button is clicked; may be null.
     */
    public MultiPlayerTouchListener touchListener;

    private static final String URL = "url";
    private static final String CURRENT = "duration";

    public MultiPlayer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MultiPlayer(Context context,
                       AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    public MultiPlayer(Context context,
                       AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mContext = context;
        init();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /**
     * Shows the file as an animated GIF if setBytes accepts its bytes, otherwise as a plain image
     * loaded by URI.
     */
    public void startImage(Uri uri) {
        Log.d(TAG, "URI " + uri.toString());
        mURI = uri;

        mVideoView.setVisibility(INVISIBLE);
        mGifImageView.setVisibility(VISIBLE);

        if (!mGifImageView.setBytes(getGifBytes(uri)))
            mGifImageView.setImageURI(uri);
    }

    public void start(Bitmap bitmap) {
        mVideoView.setVisibility(INVISIBLE);
        mGifImageView.setVisibility(VISIBLE);
        mGifImageView.setImageBitmap(bitmap);
    }

    /**
     * Reads the file at uri.getPath(), so only file-path URIs are used; any failure during setup
     * is only logged and the player is not started.
     */
    public void startAudio(Uri uri) {
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(uri.getPath());
            audioPlayer.setLooping(true);
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (Exception e) {
            Log.i(TAG, "Play audio error for "+uri.toString());
        }
    }

    /**
     * Passing 0 makes onPrepared seek to the start instead of skipping the seek as -1 would.
     */
    public void startVideo(Uri uri) {
        startVideo(uri, 0);
    }

    public void startVideo(Uri uri, int position) {

        mVideoView.setVisibility(INVISIBLE);

        Log.d(TAG, "URI " + uri.toString());
        mURI = uri;
        mCurrentPosition = position;

        // A file that decodes as a GIF is shown as an animation, and the video path is skipped.
        if (mGifImageView.setBytes(getGifBytes(uri))) {
            mVideoView.setVisibility(INVISIBLE);
            mGifImageView.setVisibility(VISIBLE);
            return;
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitMap;
        try {
            media.setDataSource(mContext, mURI);
            // Takes the frame nearest to 50 microseconds in and uses it as a poster image while
            // the video loads.
            bitMap = media.getFrameAtTime(50,
                    MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            // Release runs even if setDataSource throws, so the retriever's native resources are
            // freed before the exception propagates.
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mGifImageView.setImageBitmap(bitMap);
        mGifImageView.setVisibility(VISIBLE);
        // Both views stay visible until the info listener hides the preview on the first rendered
        // frame.
        mVideoView.setVisibility(VISIBLE);
        // Preparation runs asynchronously; onPrepared then applies the saved position and starts
        // playback.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setKeepScreenOn(true);
        mVideoView.setVideoURI(mURI);
        addListener();
    }

    /**
     * Releases the audio player and nulls it so onPause and onResume skip it; the video is stopped
     * and its view is removed from layout with GONE.
     */
    public void stopPlayback() {

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }

        mVideoView.stopPlayback();
        mVideoView.setVisibility(GONE);
    }

    private void init() {

        inflate(getContext(), R.layout.appear2meevideoimageanimator, this);

        mGifImageView = ((GifImageView)findViewById(R.id.appear2mee_gifImageView));
        mVideoView = (VideoView)(findViewById(R.id.appear2mee_VideoView));
        mTouchImage = ((ImageButton)findViewById(R.id.appear2mee_touchImage));

        mVideoView.setVisibility(INVISIBLE);
        mGifImageView.setVisibility(INVISIBLE);

        mTouchImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                touchImageAction();
            }
        });

    }

    private void touchImageAction() {
        if (touchListener != null) {
            touchListener.onPressImage(this);
        }
    }

    private void addListener() {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Hide the preview frame once the video actually renders
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mGifImageView.setVisibility(INVISIBLE);
                    return true;
                }
                // Other info events are not consumed, so default handling still applies.
                return false;
            }
        });

    }

    /**
     * Called when the VideoView is prepared; seeks to the saved position unless it is -1, then
     * starts.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.requestFocus();
        if (mCurrentPosition != -1) {
            mVideoView.seekTo(mCurrentPosition);
        }
        mVideoView.start();
    }

    /**
     * Reads the whole file at uri.getPath() into memory; a missing or unreadable file yields an
     * empty array, and that is what setBytes then receives.
     */
    public byte[] getGifBytes(Uri uri) {
        byte[] gifData = {};
        File gifFile = new File(uri.getPath());
        try (FileInputStream in = new FileInputStream(gifFile)) {
            gifData = IOUtils.toByteArray(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gifData;
    }

    public boolean OnInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Makes the GIF view visible again and resumes the looping audio if it was started.
     */
    public void onResume() {
        mGifImageView.setVisibility(VISIBLE);
        if (audioPlayer != null)
            audioPlayer.start();
    }

    public void onPause() {
        if (audioPlayer != null)
            audioPlayer.pause();
    }
}
