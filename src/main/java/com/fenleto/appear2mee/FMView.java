/*
 * Shows a video file as a still image and plays it on request, reading JSON metadata stored as a
 * footer at the end of the same file. displayLocalFile and playLocalFile reset the view, parse
 * that footer into jsonObject and hand off to loadLocalFMFile. That grabs a frame at the
 * metadata's seek time, passes it through a GPU renderer into a half-width bitmap, flips it and
 * shows it in a FaceImageView; the play path then starts a FaceVideoView over it. The isLoading,
 * isPlaying and isStartedAnimating flags together gate play, reloads and the shake-and-explode
 * animation. FMViewListener receives ready, play, finish, animation and failure callbacks.
 */
package com.fenleto.appear2mee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FMView extends RelativeLayout {
    /**
     * isLoading, isPlaying and isStartedAnimating are read together by canPlay(); any one of them
     * being true makes play(), loadData() and shakeAndExplode() return without acting.
     */
    protected boolean isLoading = false;
    protected boolean isPlaying;
    boolean isStartedAnimating = false;
    /**
     * Seek time for the still frame in microseconds, the unit
     * MediaMetadataRetriever.getFrameAtTime expects. It starts at 1 and is overwritten only when
     * metadata carries staticImageSeekTime.
     */
    long videoFrameTime = 1;
    private static String MAIN_TAG = "FMView_Read_Data";
    /**
     * Static, so one value is shared by every FMView instance.
     */
    private static boolean approvedOnly;
    private JSONObject jsonObject = null;
    private String fmFileName = null;
    private Animation animation;
    /**
     * Margins applied by the nonStandardShape offset; the explosion is started at this same offset
     * so it lines up with the shifted image.
     */
    private int leftMargin, topMargin;
    /**
     * frameAtTime is the raw retrieved frame, and originalImage is the rendered and flipped bitmap
     * kept for re-sizing in loadData. drawnImage is the bitmap the image view drew at the selected
     * size, and its dimensions size the video view.
     */
    private Bitmap frameAtTime, drawnImage, originalImage;
    /**
     * When true, loadTransparentImage plays the file instead of reporting onFMReady, and it clears
     * the flag first so a later reload does not play again.
     */
    private boolean isFromPlayFile;
    private float[] scalePoints;
    private ExplosionField explostion;
    private ProgressBar _progressBar;
    private FMViewListener fmViewListener;
    private ViewGroup.LayoutParams viewParams;
    private FaceImageView fmImageView;
    private FaceVideoView faceVideoView;
    /**
     * selectedSize and fitToView are passed to FaceImageView.setImageBitmap on every load and are
     * not reset by clear().
     */
    private FMSize selectedSize = FMSize.eFMSizeNative;
    private boolean fitToView = true;
    /**
     * Accepted return values of headType(); any larger value read from metadata falls back to 0.
     */
    public static final int eFMHead = 0;
    public static final int eFMHeadWithNeck = 1;
    public static final int eFMShoulders = 2;
    public static final int eFMTorso = 3;

    /**
     * Each constructor calls initViews so the image and video child views exist before the first
     * load.
     */
    public FMView(Context context) {
        super(context);
        initViews();

    }

    public FMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public FMView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    /**
     * Reads the file's metadata footer and compares its playDate plus expiryTime against now.
     * Returns true only when the current time is not before that expiry; a missing file, or
     * metadata that fails to parse as JSON, gives false.
     */
    public static boolean hasExpired(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean canPlay = false;
            String fmJsonData = readMetaDataFromURL(file);
            try {
                JSONObject jObj = new JSONObject(fmJsonData);
                if (jObj != null) {
                    Date expiryDate = fmExpiryDate(jObj);
                    Date currentDate = new Date();
                    canPlay = currentDate.before(expiryDate);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // canPlay is still false here, so a parse failure reports the file as not expired.
                return canPlay;
            }
            return !canPlay;
        }
        return false;
    }

    private static boolean isApprovedOnly() {
        return approvedOnly;
    }

    private static void setApprovedOnly(boolean isApprovedOnly) {
        approvedOnly = isApprovedOnly;
    }

    /**
     * The pixel buffer is half the frame's width and full height, so a 1280x720 frame yields a
     * 640x720 bitmap from the renderer.
     */
    private static Bitmap createBitmapFromFrame(Bitmap originalBitmap) {
        GPUImageTransparentRenderer renderer = new GPUImageTransparentRenderer();
        PixelBuffer pixelBuffer = new PixelBuffer(originalBitmap.getWidth() / 2, originalBitmap.getHeight());
        pixelBuffer.setRenderer(renderer);
        renderer.setImageBitmap(originalBitmap, false);
        return pixelBuffer.getBitmap();
    }

    /**
     * Mirroring x and then rotating 180 degrees maps a point (x, y) to (-x, y) and then to (x,
     * -y), so with 180 the net result is a vertical flip. Passing true to createBitmap filters the
     * result.
     */
    private static Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        // setup rotation degree
        matrix.postRotate(degree);

        // return new bitmap rotated using matrix
        return Bitmap
                .createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix,
                        true);
    }

    /**
     * Builds the still image for a file without needing a view: it takes the frame at the metadata
     * seek time, renders it and flips it with rotateImage. Any exception, including a file the
     * retriever cannot open, is printed and null is returned.
     */
    public static Bitmap creatBitmapFromFile(String filePath) {
        try {
            MediaMetadataRetriever _mediaRetriver = new MediaMetadataRetriever();
            _mediaRetriver.setDataSource(filePath);
            Bitmap frameAtTime = _mediaRetriver.getFrameAtTime(getFrameTime(filePath));
            // The retriever is released before rendering, so its native resources are freed even
            // if rendering then fails.
            releaseRetriever(_mediaRetriver);
            Bitmap bitmapFromFrame = FMView.createBitmapFromFrame(frameAtTime);
            bitmapFromFrame = rotateImage(bitmapFromFrame, 180);
            return bitmapFromFrame;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts the staticImageSeekTime string from seconds to microseconds, so "1.5" gives
     * 1,500,000. Missing metadata, a missing key or an unparsable number all fall back to 0, the
     * first frame.
     */
    private static long getFrameTime(String fmfile) {
        long videoFrameTime;
        try {
            String fmJsonData = readMetaDataFromURL(new File(fmfile));
            JSONObject json = new JSONObject(fmJsonData);
            double seconds = Double.parseDouble(json.getString("staticImageSeekTime"));
            videoFrameTime = (long) (seconds * 1000 * 1000);
        } catch (Exception e) {
            videoFrameTime = 0;
        }

        return videoFrameTime;
    }

    public static Date fmExpiryDate(JSONObject json) {
        return expiryWithPlayDate(json);

    }

    /**
     * Expiry is playDate plus expiryTime seconds; for example, expiryTime "3600" adds 3,600,000
     * ms, one hour. Returns null when playDate is absent, when expiryTime is absent (getString
     * throws and is caught) or when the duration is zero or negative. A zero expiryTime therefore
     * means no derivable expiry rather than immediate expiry.
     */
    private static Date expiryWithPlayDate(JSONObject metaData) {
        Date date = null;
        try {
            String playDate = null;
            if (metaData.has("playDate")) {
                playDate = metaData.getString("playDate");
            }
            if (playDate != null) {
                date = dateFromString(playDate);
                String expiryTimeString = metaData.getString("expiryTime");
                long durationInSeconds = 0;
                //in seconds
                if (expiryTimeString != null) {

                    durationInSeconds = Long.parseLong(expiryTimeString);
                }
                if (durationInSeconds > 0) {
                    long timeInMilliSeconds = durationInSeconds * 1000;
                    long dateTime = date.getTime(); //epoch in milliseconds
                    dateTime += timeInMilliSeconds;
                    // Mutates the parsed Date in place; it is a fresh object from dateFromString,
                    // so nothing else holds it.
                    date.setTime(dateTime);
                    return date;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects UTC timestamps with milliseconds and a trailing literal Z. The zone is forced to UTC
     * because the Z is matched as a literal character, not as an offset. An unparsable string
     * yields null.
     */
    private static Date dateFromString(String fullDateString) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = simpleDateFormat.parse(fullDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The file ends with the JSON metadata followed by its byte length as a four-digit decimal
     * footer. Example: a 20000-byte file ending in "0085" has its JSON in the 85 bytes starting at
     * offset 19911 (20000 - 89). Files of 9999 bytes or less are treated as having no metadata.
     * Null is also returned when the footer is not a number, the bytes do not start with "{" or
     * reading fails.
     */
    private static String readMetaDataFromURL(File file) {
        RandomAccessFile rcvFile = null;
        String metaDataJson = null;
        try {
            rcvFile = new RandomAccessFile(file, "r");
            if (rcvFile.length() > 9999) {
                long fileLength = rcvFile.length();
                rcvFile.seek(fileLength - 4);
                // readLine from four bytes before the end returns the rest of the file, which is
                // the footer digits.
                String footerText = rcvFile.readLine();
                if (footerText != null) {
                    int metaDataLength = Integer.parseInt(footerText);
                    if (metaDataLength < 0 || metaDataLength > fileLength - 4) {
                        // footer is not a usable length, so there is no metadata
                        return null;
                    }
                    long metaDataFilePointer = rcvFile.length() - (metaDataLength + 4);    //length for metadata + 4 for the 4 digit length itself before the eof
                    rcvFile.seek(metaDataFilePointer);
                    byte[] bytes = new byte[metaDataLength];
                    rcvFile.read(bytes);      //putting the metadata inside byte bufer
                    // Decodes with the platform default charset, while the writer encodes as
                    // UTF-8.
                    metaDataJson = new String(bytes);
                    if (!metaDataJson.startsWith("{"))
                        metaDataJson = null;

                }
            }
        } catch (NumberFormatException exp) {
            // footer is not a length, so there is no metadata
        } catch (IOException e) {
            // unreadable file, so there is no metadata
        } finally {
            // Runs on every return path, including the early return for a bad footer length.
            closeFile(rcvFile);
        }
        return metaDataJson;
    }

    /**
     * Joins all lines with their line breaks dropped; a read error stops early and returns what
     * was read so far.
     */
    private static String readMetaData(InputStream inps) {
        InputStreamReader inputreader = new InputStreamReader(inps);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuffer all = new StringBuffer();  //main buffer
        try {
            while ((line = buffreader.readLine()) != null) {   // not reached end of stream
                all.append(line);      // add the line
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return all.toString();
    }

    /**
     * Replaces any existing metadata footer in place, or appends one. Metadata must start with "{"
     * and end with "}", and files of four bytes or fewer are left untouched.
     */
    private static void writeMetaDataIntoFMFile(String filePath, String metaData) {
        RandomAccessFile rcvFile = null;
        try {
            if (!metaData.startsWith("{") || !metaData.endsWith("}")) {
                Log.i("FMView", "Metadata should be JSON");
                return;
            }
            rcvFile = new RandomAccessFile(new File(filePath), "rw");
            long fileLength = rcvFile.length();
            if (fileLength > 4) {
                rcvFile.seek(fileLength - 4);
                String fileStr = rcvFile.readLine();
                int prevFMDataLength = 0;
                try {
                    // A footer that is not a number leaves prevFMDataLength at 0, so the new
                    // metadata is appended rather than replacing anything.
                    prevFMDataLength = Integer.parseInt(fileStr);
                } catch (NumberFormatException exp) {
                }
                // The footer counts UTF-8 bytes, not characters, so multi-byte text is measured as
                // it is stored on disk.
                int metaDataLength = metaData.getBytes("UTF-8").length;
                StringBuffer data = new StringBuffer();
                data.append(metaData);
                // The length is zero-padded to four digits, e.g. 85 becomes "0085". Because the
                // reader only looks at the last four bytes, metadata must stay below 10000
                // bytes for the footer to round-trip.
                String length = String.format(Locale.US, "%04d", metaDataLength);
                data.append(length);
                if (prevFMDataLength > 0) {
                    prevFMDataLength += 4;     // for the additional 4 digit length
                    //if there is prev data
                    long lPos = fileLength - prevFMDataLength;
                    rcvFile.getChannel().position(lPos);
                    rcvFile.getChannel().truncate(lPos);
                    rcvFile.seek(lPos);
                    rcvFile.write(data.toString().getBytes("UTF-8"));
                } else {
                    rcvFile.seek(fileLength);
                    rcvFile.write(data.toString().getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeFile(rcvFile);
        }

    }

    /**
     * A non-null size is stored and the image is re-rendered through loadData, which does nothing
     * while the view is busy or animating. Null reports onFMFailed instead.
     */
    public void setFMSize(FMSize newSize) {
        if (newSize != null) {
            if (selectedSize != newSize)
                selectedSize = newSize;
            loadData();
        } else {
            isLoading = false;
            if (fmViewListener != null) {
                Exception exception = new Exception("Invalid size. Size should be eSmallFM,eMediumFM,eLargeFM OR FIT");
                fmViewListener.onFMFailed(this, exception);
            }
        }

    }

    /**
     * Re-renders immediately through loadData with the new fit setting, under the same busy check.
     */
    public void setFitToView(boolean _fitToView) {
        fitToView = _fitToView;
        loadData();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * True while a load is in progress or the video is playing, which blocks play() and reloads.
     */
    public boolean isBusy() {
        return isPlaying() || isLoading();
    }

    /**
     * Returns the parsed expiryDate entry when present and null otherwise; unlike fmExpiryDate, it
     * does not use playDate. jsonObject must be non-null here.
     */
    public Date getFmPlayDate() {
        Date date = null;
        try {
            if (jsonObject.has("expiryDate")) {
                String expiryDate = jsonObject.getString("expiryDate");
                if (expiryDate == null)
                    return expiryWithPlayDate(jsonObject);

                date = dateFromString(expiryDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Reads expiryDate directly; a missing key or null metadata gives null.
     */
    public Date getFmExpiryDate() {
        Date date = null;
        if (jsonObject != null) {
            try {
                String expiryDate = jsonObject.getString("expiryDate");
                date = dateFromString(expiryDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return date;

    }

    /**
     * Maps the "type" entry case-insensitively to MESSAGE or CUSTOM; any other value, a missing
     * key or no metadata yields ERROR.
     */
    private FMType getFmType() {
        FMType type = FMType.ERROR;
        if (jsonObject != null) {
            if (jsonObject.has("type")) {
                try {
                    String typeStr = jsonObject.getString("type");
                    if (typeStr.equalsIgnoreCase("message")) {
                        type = FMType.MESSAGE;
                    } else if (typeStr.equalsIgnoreCase("custom")) {
                        type = FMType.CUSTOM;
                    } else {
                        type = FMType.ERROR;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    /**
     * Missing metadata or a missing key gives 0.
     */
    private int getFmPermittedPlays() {
        int permittedPlays = 0;
        if (jsonObject != null && jsonObject.has("permittedPlays")) {
            try {
                String permittedPlayStr = jsonObject.getString("permittedPlays");
                permittedPlays = Integer.parseInt(permittedPlayStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return permittedPlays;
    }

    private boolean getFmPlayPermitted() {
        return !hasExpired();
    }

    /**
     * Uses the derived playDate plus expiryTime, not the expiryDate entry; expired means now is at
     * or after that instant. When no expiry can be derived, Date.before(null) throws, the
     * exception is caught and the result stays false. No metadata also gives false.
     */
    public boolean hasExpired() {
        boolean isExpired = false;
        try {
            if (jsonObject != null) {
                Date expiryDate = fmExpiryDate(jsonObject);
                Date currentDate = new Date();
                isExpired = !currentDate.before(expiryDate);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return isExpired;
    }

    /**
     * Prefers the metadata jobId, then an id derived from the file path through
     * Bridge2Mee.fmidFromPath. Without metadata it always returns "Unknown", even when a file is
     * loaded.
     */
    String fmId() {
        String fmId = "Unknown";
        try {
            if (jsonObject != null) {
                if (jsonObject.has("jobId")) {
                    fmId = jsonObject.getString("jobId");
                } else if (fmFileName != null) {

                    fmId = Bridge2Mee.fmidFromPath(fmFileName);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return fmId;
    }

    /**
     * Also stores the computed microsecond value in videoFrameTime. With no metadata or no
     * staticImageSeekTime key, the previously stored value is returned, initially 1.
     */
    public long getFmStaticImageSeekTime() {
        if (jsonObject != null) {
            try {
                double seconds = Double.parseDouble(jsonObject.getString("staticImageSeekTime"));
                videoFrameTime = (long) (seconds * 1000 * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return videoFrameTime;
    }

    /**
     * Returns the container's duration in milliseconds, the unit of METADATA_KEY_DURATION; a file
     * name must already be loaded.
     */
    public long getFmDuration() {
        MediaMetadataRetriever _mediaRetriver = new MediaMetadataRetriever();

        _mediaRetriver.setDataSource(fmFileName);
        String value = _mediaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        releaseRetriever(_mediaRetriver);
        return Long.parseLong(value);
    }

    private static void closeFile(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the file and shows its still frame, ending in onFMReady. A null or missing path
     * returns after the view has already been cleared, leaving it empty. A file without metadata
     * still loads, with jsonObject null.
     */
    public void displayLocalFile(String fmfile) {
        if (!isLoading)
            isLoading = true;
        // clear() also drops the listener and resets isLoading, so the listener is kept aside here
        // and set again afterwards.
        FMViewListener listener = fmViewListener;
        clear();
        setFMViewListener(listener);
        // clear() dropped both child views, so they are recreated before loading.
        initViews();

        if (fmfile != null) {
            File file = new File(fmfile);
            if (!file.exists()) {
                Log.i("FM", "File does not exist" + fmfile);
                return;
            }
            String fmJsonData = readMetaDataFromURL(file);
            try {
                JSONObject jObj = null;
                if (fmJsonData != null) {
                    jObj = new JSONObject(fmJsonData);
                }
                loadLocalFMFile(fmfile, false, jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            Log.i("FM", "File name null");
        }


    }

    /**
     * Same reset and load as displayLocalFile, but through loadAsPlaying, which hides the still
     * image and starts playback as soon as the image is built.
     */
    public void playLocalFile(String fmfile) {
        if (!isLoading)
            isLoading = true;
        FMViewListener listener = fmViewListener;
        clear();
        setFMViewListener(listener);
        initViews();

        if (fmfile != null) {
            File file = new File(fmfile);
            if (!file.exists()) {
                Log.i("FM", "File does not exist" + fmfile);
                return;
            }
            String fmJsonData = readMetaDataFromURL(file);
            try {
                JSONObject jObj = null;
                if (fmJsonData != null) {
                    jObj = new JSONObject(fmJsonData);
                }
                loadLocalFMFile(fmfile, true, jObj);
            } catch (JSONException e) {
                isFromPlayFile = false;
                e.printStackTrace();
            }


        } else {
            Log.i("FM", "File name null");
        }
    }

    /**
     * Also false while shakeAndExplode is running.
     */
    public boolean canPlay() {
        return !isBusy() && !isStartedAnimating;
    }

    /**
     * Requires a prior load, because drawnImage supplies the video view's width and height. The
     * video listener is attached before the shape offset and playMovie, so every callback sees it.
     */
    public void play() {
        if (!canPlay())
            return;

        if (faceVideoView == null)
            faceVideoView = new FaceVideoView(getContext());
        faceVideoView.setFilepath(fmFileName, drawnImage.getWidth(), drawnImage.getHeight());
        if (faceVideoView.getParent() == null) {
            faceVideoView.addToSuperview(this);
        }
        faceVideoView.setVisibility(VISIBLE);
        if (faceVideoView != null) {
            faceVideoView.setFaceVideoPlayerListener(new FaceVideoView.FMVideoPlayerListener() {
                @Override
                public void onFMWillPlay() {
                    // Marked only once playback is about to begin, so isBusy stays false until the
                    // player reports.
                    isPlaying = true;
                    if (fmViewListener != null) {
                        fmViewListener.onFMWillPlay(FMView.this);
                    }

                }

                @Override
                public void onFMFinishedPlaying() {
                    isPlaying = false;

                    // The finished video view is removed and released rather than reused; the next
                    // play() builds a new one.
                    if (faceVideoView != null) {
                        removeView(faceVideoView);
                        faceVideoView.releaseMediaPlayer();
                        faceVideoView = null;
                    }
                    if (fmImageView != null) {
                        fmImageView.setVisibility(VISIBLE);//show staticImage again
                    }
                    if (fmViewListener != null) {
                        fmViewListener.onFMFinishedPlay(FMView.this);
                    }

                }

                @Override
                public void onFMFirstFrameLoaded() {
                    // Hidden only when the first frame is ready, so the still stays on screen
                    // while the video starts.
                    fmImageView.setVisibility(GONE);
                }
            });
        }


        // Passing true also offsets the video view, so it lines up with the shifted image.
        checkandAdjustFMHasStanderedShape(drawnImage, true);

        Bridge2Mee.played(fmId());

        if (faceVideoView != null)
            faceVideoView.playMovie();
    }

    /**
     * Clears isPlaying immediately rather than waiting for a finish callback.
     */
    public void haltPlay() {
        if (faceVideoView != null) {
            faceVideoView.haltPlay();
        }
        isPlaying = false;
    }

    /**
     * Refuses while loading, playing or already animating, and returns false. Setting
     * isStartedAnimating blocks play() and loadData() until the explosion completes or is
     * cancelled. The context must be an Activity for the explosion to attach.
     */
    public boolean shakeAndExplode() {
        if (!canPlay())
            return false;
        //Load the shake animation
        isStartedAnimating = true;
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_animation);
        fmImageView.startAnimation(animation);
        //Add a listener to find out when the shake animation ends
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                if (explostion == null) {
                    explostion = ExplosionField.attach2Window((Activity) FMView.this.getContext());
                }

                if (fmImageView == null)
                    return;
                // The explosion is placed at the shape offset margins so it starts where the image
                // is drawn.
                explostion.explode(fmImageView, new ExplosionField.OnExplostionCompletedListener() {
                    @Override
                    public void onAnimationCompleted() {
                        isStartedAnimating = false;
                        FMView.this.animation = null;
                        // The listener is told first because clear() below also removes it.
                        if (FMView.this.getFMViewListener() != null) {
                            FMView.this.getFMViewListener().onFMFinishedAnimation(FMView.this);
                        }
                        FMView.this.clear();
                    }
                }, leftMargin, topMargin);

            }
        });
        return true;
    }

    /**
     * Detaching the listener before clearing the animation ensures no end callback can start the
     * explosion. Returns false when no shake is running.
     */
    public boolean cancelShakeAndExplode() {

        if (animation != null) {
            animation.setAnimationListener(null);
            fmImageView.clearAnimation();
            animation = null;
            isStartedAnimating = false;
            return true;
        }
        return false;
    }

    /**
     * Resets file, metadata, flags, margins and listener, and removes all children. The image and
     * video views are dropped, so initViews must run before the next load. selectedSize,
     * fitToView, drawnImage and the explosion field are kept.
     */
    public void clear() {
        topMargin = 0;
        fmFileName = null;
        leftMargin = 0;
        isStartedAnimating = false;
        isPlaying = false;
        setFMViewListener(null);
        isLoading = false;
        jsonObject = null;
        frameAtTime = null;
        originalImage = null;
        removeAllViews();
        if (fmImageView != null) {
            fmImageView = null;

        }
        if (faceVideoView != null) {
            faceVideoView.haltPlay();
            faceVideoView = null;

        }

    }

    private long getVideoFrameTime() {
        return videoFrameTime;
    }

    void setVideoFrameTime(long videoFrameTime) {
        this.videoFrameTime = videoFrameTime;
    }

    /**
     * Creates each child view only when it is missing, so calling it twice keeps the existing
     * ones.
     */
    private void initViews() {
        if (fmImageView == null) {
            fmImageView = new FaceImageView(getContext());
        }

        if (faceVideoView == null) {
            faceVideoView = new FaceVideoView(getContext());
        }
    }

    /**
     * Applies new layout params and, when a file is loaded, rebuilds the still image against them,
     * which reports onFMReady again.
     */
    public void setLayoutParamsFMView(ViewGroup.LayoutParams params) {
        this.setLayoutParams(params);
        if (fmFileName != null) {
            try {
                loadLocalFMFile(fmFileName, false, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The isLoading parameter shadows the field: true selects the play path. Layout params are
     * captured before rendering because FaceImageView sizes the image against them.
     */
    private void loadLocalFMFile(String fmFileName, boolean isLoading, JSONObject fmMetaData) {
        this.fmFileName = fmFileName;
        jsonObject = fmMetaData;
        viewParams = this.getLayoutParams();

        setClipChildren(false);
        // Turns off clipping on this view and every ancestor, so the image, shifted by the shape
        // margins, and the explosion can draw outside this view's bounds.
        setCliptoChild(false, this);
        this.setGravity(Gravity.CENTER);
        if (!isLoading)
            loadTransparentImage();
        else
            loadAsPlaying();


    }

    /**
     * Walks up the parent chain recursively and stops at the first parent that is not a ViewGroup,
     * which is the top of the view tree.
     */
    private void setCliptoChild(boolean clipVal, ViewGroup group) {
        ViewParent parent = group.getParent();
        if (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.setClipChildren(clipVal);
                setCliptoChild(clipVal, vg);
            }
        }
    }

    private void setListeners() {
    }

    private void setListenersForVideoView() {
    }

    /**
     * Only acts when metadata has nonStandardShape with a two-entry relativeOffset. The offset is
     * a fraction of the image view's layout size, or of the drawn bitmap when that width is not
     * positive. Example: a 200x300 layout with relativeOffset [0.1, -0.2] gives 20 and -60 before
     * Utils.dptoPixel, and these become the left and top margins.
     */
    private void checkandAdjustFMHasStanderedShape(Bitmap animatedImage, boolean updateVideoViewAlso) {
        if (isFmStandardShape()) {
            scalePoints = scaleValues();
            if (scalePoints == null)
                return;
            float newWidth, newHeight;
            if (fmImageView.getLayoutParams().width > 0) {
                newWidth = fmImageView.getLayoutParams().width * scalePoints[0];
                newHeight = fmImageView.getLayoutParams().height * scalePoints[1];
            } else {
                newWidth = animatedImage.getWidth() * scalePoints[0];
                newHeight = animatedImage.getHeight() * scalePoints[1];
            }

            double width = Utils.dptoPixel(newWidth);
            double height = Utils.dptoPixel(newHeight);
            setLayoutParamsPrivate(width, height, updateVideoViewAlso);
        }
    }

    /**
     * Despite the names, width and height are the left and top margins. The cast holds because
     * addView into this RelativeLayout converts plain ViewGroup.LayoutParams into
     * RelativeLayout.LayoutParams. The values are also stored for the explosion.
     */
    private void setLayoutParamsPrivate(double width, double height, boolean updateVideoViewAlso) {
        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) fmImageView.getLayoutParams();
        parms.setMargins((int) width, (int) height, 0, 0);
        topMargin = (int) height;
        leftMargin = (int) width;
        fmImageView.setLayoutParams(parms);
        if (updateVideoViewAlso) {
            RelativeLayout.LayoutParams parms1 = (RelativeLayout.LayoutParams) faceVideoView.getLayoutParams();
            parms1.setMargins((int) width, (int) height, 0, 0);
            faceVideoView.setLayoutParams(parms1);
        }
    }

    /**
     * True exactly when metadata has a nonStandardShape entry.
     */
    private boolean isFmStandardShape() {
        if (jsonObject != null && jsonObject.has("nonStandardShape")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null unless relativeOffset has exactly two entries, which makes
     * checkandAdjustFMHasStanderedShape skip the offset.
     */
    private float[] scaleValues() {
        float[] scale = null;
        if (jsonObject != null) {
            if (jsonObject.has("nonStandardShape")) {
                try {
                    JSONObject nonstandardShape = jsonObject.getJSONObject("nonStandardShape");
                    if (nonstandardShape.has("relativeOffset")) {
                        JSONArray jsonArray = nonstandardShape.getJSONArray("relativeOffset");
                        if (jsonArray.length() == 2) {
                            scale = new float[2];
                            scale[0] = (float) jsonArray.getDouble(0);
                            scale[1] = (float) jsonArray.getDouble(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return scale;
    }

    /**
     * Re-renders the kept originalImage at the current size and fit settings without reading the
     * file again. Does nothing while busy or animating, or before any image exists.
     */
    private void loadData() {
        if (!canPlay())
            return;

        isLoading = true;
        if (originalImage != null) {

            removeAllViews();
            // The previous image view, removed above, is replaced by a new one rather than
            // re-added.
            if (fmImageView != null)
                fmImageView = new FaceImageView(getContext());

            viewParams = this.getLayoutParams();
            fmImageView.setImageBitmap(originalImage, selectedSize, viewParams, fitToView);

            drawnImage = this.fmImageView.getCurrentDrawnImage();

            addView(fmImageView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            fmImageView.setVisibility(VISIBLE);
            fmImageView.postInvalidate();
            // Passing false leaves the video view's margins alone, since canPlay has ensured
            // nothing is playing.
            checkandAdjustFMHasStanderedShape(drawnImage, false);
            isLoading = false;
        } else {
            isLoading = false;
        }

    }

    public boolean hasFM() {
        return fmFileName != null;
    }

    /**
     * Returns the file's lines joined without line breaks; a read failure returns what was read
     * before it.
     */
    private String readData(String file) {
        FileInputStream inputStream = null;

        StringBuffer receiveBuffer = new StringBuffer();
        try {
            inputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String str = null;
            while ((str = reader.readLine()) != null) {
                receiveBuffer.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receiveBuffer.toString();
    }

    /**
     * Parses the createdDate entry; a missing key or no metadata gives null.
     */
    private Date getCreatedDate() {
        Date date = null;
        try {
            if (jsonObject != null) {
                String createdDate = jsonObject.getString("createdDate");
                date = dateFromString(createdDate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return date;

    }

    boolean hasStartedAnimating() {
        return isStartedAnimating;
    }

    /**
     * Returns null when there is no metadata or no message entry.
     */
    public String getMessage() {
        String msg = null;
        if (jsonObject != null) {
            try {
                if (jsonObject.has("message")) {
                    msg = jsonObject.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Compares against the expiryDate entry; true only when it parses and now is strictly before
     * it.
     */
    private boolean isPlayPermitted() {
        Date createdDate = getFmExpiryDate();
        if (createdDate != null) {

            Date currentDate = new Date();
            if (currentDate.before(createdDate)) {
                return true;
            }

        }
        return false;
    }

    FMViewListener getFMViewListener() {
        return fmViewListener;
    }

    public void setFMViewListener(FMViewListener fmViewListener) {
        this.fmViewListener = fmViewListener;
    }

    /**
     * Removes every child, including the image and video views.
     */
    void removeProgressBar() {
        removeAllViews();
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so 12 gives 12 whatever
     * the display density.
     */
    private int getDPValue(int value) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, displayMetrics);
    }

    /**
     * Builds the still image from fmFileName and shows it. Views are removed before the image view
     * is re-added, so it is never attached twice. isLoading is cleared before play() because
     * canPlay refuses while loading.
     */
    protected void loadTransparentImage() {
        MediaMetadataRetriever _mediaRetriver = new MediaMetadataRetriever();

        _mediaRetriver.setDataSource(fmFileName);
        // getFmStaticImageSeekTime both computes and stores the seek time.
        frameAtTime = _mediaRetriver.getFrameAtTime(getFmStaticImageSeekTime());
        releaseRetriever(_mediaRetriver);
        originalImage = rotateImage(createBitmapFromFrame(frameAtTime), 180);

        fmImageView.setImageBitmap(originalImage, selectedSize, viewParams, fitToView);

        drawnImage = this.fmImageView.getCurrentDrawnImage();
        removeAllViews();
        if (fmImageView.getParent() == null) {
            addView(fmImageView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        fmImageView.setVisibility(VISIBLE);
        // The explosion is attached only for an Activity context; other contexts skip it here.
        if (explostion == null && this.getContext() instanceof Activity) {
            explostion = ExplosionField.attach2Window((Activity) this.getContext());
        }
        checkandAdjustFMHasStanderedShape(drawnImage, false);
        isLoading = false;

        if (isFromPlayFile) {
            isFromPlayFile = false;
            play();
        } else {

            if (fmViewListener != null) {
                fmViewListener.onFMReady(this);
            }
        }
    }

    /**
     * Same rendering as loadTransparentImage, but the image is left INVISIBLE so it keeps its
     * layout space under the video; onFMFinishedPlaying shows it again.
     */
    protected void loadAsPlaying() {
        MediaMetadataRetriever _mediaRetriver = new MediaMetadataRetriever();

        _mediaRetriver.setDataSource(fmFileName);
        frameAtTime = _mediaRetriver.getFrameAtTime(getFmStaticImageSeekTime());
        releaseRetriever(_mediaRetriver);
        originalImage = rotateImage(createBitmapFromFrame(frameAtTime), 180);
        fmImageView.setImageBitmap(originalImage, selectedSize, viewParams, fitToView);
        drawnImage = this.fmImageView.getCurrentDrawnImage();
        removeAllViews();
        if (fmImageView.getParent() == null) {
            addView(fmImageView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        fmImageView.setVisibility(INVISIBLE);
        if (explostion == null && this.getContext() instanceof Activity) {
            explostion = ExplosionField.attach2Window((Activity) this.getContext());
        }
        checkandAdjustFMHasStanderedShape(drawnImage, false);
        // Cleared before play(), which otherwise returns at the canPlay check.
        isLoading = false;
        play();
    }

    /**
     * Both fades take 1000 ms and run together. fadeIn is set to alpha 0 before it becomes
     * visible, so it does not flash at full opacity.
     */
    private void crossfade(final View fadeOut, View fadeIn, AnimatorListenerAdapter listener) {
//If the start listener is null, add a default fade out listener.
        if (listener == null) {
//Set the default listener to make the first item gone when the fade out ends.
            listener = new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeOut.setVisibility(View.INVISIBLE);
                }
            };
        }
//And fade in the second item.
        fadeIn.setAlpha(0f);
        fadeIn.setVisibility(View.VISIBLE);
        fadeIn.animate()
                .alpha(1f)
                .setDuration(1000)
                .setListener(null);
//And set the listener on the fade out to make it hide at the end.
        fadeOut.animate()
                .alpha(0f)
                .setDuration(1000)
                .setListener(listener);
    }
    /**
     * Reads headType from the metadata footer and truncates it to int, so 2.0 gives 2,
     * eFMShoulders. Values above 3, a missing file, missing metadata or a missing key give 0.
     * Values of 3 or less, negatives included, are returned as read.
     */
    public static int headType(String filePath)
    {
        int headType  =0;
        File file = new File(filePath);
        if (file.exists()) {
            String fmJsonData = readMetaDataFromURL(file);
            if(fmJsonData !=null){
                try {
                    JSONObject jObj = new JSONObject(fmJsonData);
                    int headValue = (int) jObj.getDouble("headType");
                    if(headValue <=3){
                        headType = headValue;
                    }

                } catch (JSONException e) {
                    //return head type as 0;
                }
            }

        }
        return headType;
    }
}
