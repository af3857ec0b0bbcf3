/*
 * Shows one push message as a dialog-style activity, built from the JSON payload and strings in
 * the launching intent's extras. It chooses one of three presentations: an FM animation with tap
 * and fling gestures, a large image dialog, or a text layout with optional video, image or audio.
 * onCreate calls loadFMView, which calls configMessage; that method parses the payload, settles
 * the presentation flags, inflates the matching layout through setUpView, and then fills it.
 * Accepting or dismissing reports to Bridge2Mee and hands the response listener to exactly one of
 * those paths. It then removes the message files and finishes. restartAs switches between the
 * large and small layouts by rewriting the intent extras and recreating the activity.
 */
package com.fenleto.appear2mee;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FMViewListener so that it can register itself on the FM view in setUpView.
 */
public class Appear2meeNotificationActivity extends Activity implements FMViewListener {

    /**
     * Assigned only when the large layout is inflated; it stays null in the small layout.
     */
    ImageAlert2mee mBigImageAlert;
    /**
     * richTextAllView exists only in the small layout, so code that runs in the large layout must
     * not touch it.
     */
    RelativeLayout fmAllView, richTextAllView, backgroundView;
    FMView fmView;
    /**
     * The buttons and text views are found only in the small layout; in the large layout
     * configMessage returns before it reaches them.
     */
    Button okButton, dismissButton;
    View textFields;
    TextView opportunityLost, message, title, subtitle;
    MultiPlayer mPlayer;
    /**
     * Parsed from the "Appear2meePayloadJson" extra; if parsing fails it stays null and the
     * activity finishes before any layout is inflated.
     */
    JSONObject payload;
    private ArrayList<String> options;
    /**
     * configMessage forces this to false when the message has expired, has no rich or FM content,
     * has a missing FM file, or is not rich. Only a rich, unexpired message can open in the large
     * layout.
     */
    boolean doBigDialog = false;
    boolean isFullScreen = false;
    boolean isFM = false;
    boolean isRich = false;
    boolean isAudio = false;
    boolean isTextOnly = false;
    /**
     * Set when the payload announced FM or rich content but Bridge2Mee could not supply the files,
     * so the text layout is used instead.
     */
    boolean isFallback = false;
    /**
     * Holds the Bridge2Mee.tooLate result so that onResume does not restart the FM file for an
     * expired message.
     */
    private boolean isExpired = false;
    /**
     * Null unless Bridge2Mee.hasFM returned a path; in the large layout a null value means no FM
     * view is shown.
     */
    String fmURL;

    final String TAG="Appear2meeLargeNotiAct";

    /**
     * Obtained from the delegate for these extras, then taken and cleared under the class lock by
     * whichever of accept or dismiss runs first, so the listener is told at most once.
     */
    Appear2mee.ResponseListener responseListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"oCreate");
        super.onCreate(savedInstanceState);
        // When the activity is the root of its task, it relaunches itself through TaskStackBuilder
        // so that its parent activities sit below it, and this instance finishes at once.
        if(isTaskRoot()){
            Log.d(TAG,"TaskRoot");
            // create parent back stack
            Intent homeIntent = new Intent(getApplicationContext(),Appear2meeNotificationActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copies the extras so the relaunched instance sees the same payload and doBigDialog
            // flag.
            homeIntent.putExtras(this.getIntent().getExtras());
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(Bridge2Mee.context);
            stackBuilder.addNextIntentWithParentStack(homeIntent);
            stackBuilder.startActivities();
            finish();
            return;
        }

        loadFMView(savedInstanceState);

        // The dim-behind flag is set with a zero amount, so the window behind is not darkened by
        // the system; the darkening comes from backgroundView's color set in colorBackground.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Stores the player position under the "duration" key and the URI under "url" only when
        // both an FM message and mURI are present.
        if (isFM && (mURI != null)) {
            savedInstanceState.putInt(CURRENT, mPlayer.getCurrentPosition());
            savedInstanceState.putString(URL, String.valueOf(mURI));

        }

        // loadFMView reads this flag from the intent extras, not from this bundle; restartAs is
        // what carries a layout change across recreation.
        savedInstanceState.putBoolean("doBigDialog", doBigDialog);


        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);


    }

    private int mCurrentPosition = -1;



    /**
     * Finishes straight away when the intent has no extras. Otherwise it takes the requested
     * layout from the "doBigDialog" extra, which defaults to false and is written by restartAs,
     * and hands off to configMessage.
     */
    public void loadFMView(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        doBigDialog = false;

        doBigDialog = extras.getBoolean("doBigDialog", false);

        configMessage(extras);
    }

    /**
     * Writes the requested layout into the current intent's extras and recreates the activity, so
     * onCreate runs again on the same intent. configMessage may still force the flag back to
     * false, and it calls Bridge2Mee.reportEngaged again.
     */
    void restartAs(boolean big) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        extras.putBoolean("doBigDialog",big);
        intent.putExtras(extras);
        setIntent(intent);
        recreate();
    }

    void setUpView() {
        // Inflates exactly one of two layouts and binds only the views that layout holds. fmView,
        // fmAllView, mPlayer and backgroundView are bound in both, so later code may use them
        // whichever layout is chosen.
        if (doBigDialog) {
            setContentView(R.layout.appear2meelargemessage);
            mBigImageAlert = (ImageAlert2mee) findViewById(R.id.appear2mee_bigImageAlert);
            mBigImageAlert.setVisibility(View.VISIBLE);
            fmView = (FMView) findViewById(R.id.appear2mee_fmView);
            fmView.setFMViewListener(this);
            fmAllView = (RelativeLayout) findViewById(R.id.appear2mee_fmContainer);
            fmAllView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            mPlayer  = (MultiPlayer) findViewById(R.id.appear2mee_AlertMultiplayer);
            backgroundView = (RelativeLayout) findViewById(R.id.appear2mee_background);


            // In the large dialog, accept closes straight away. Dismiss closes only when the
            // payload asked for full screen; otherwise it drops back to the small layout.
            mBigImageAlert.mListener = new ImageAlert2mee.ResponseListener() {
                @Override
                public void acceptAction() {
                    Appear2meeNotificationActivity.this.acceptAction();
                }
                @Override
                public void dismissAction() {
                    if(isFullScreen)
                        Appear2meeNotificationActivity.this.dismissAction();
                    else
                        restartAs(false);
                }
            };

        } else {
            setContentView(R.layout.facemessage_notification_details);

            fmView = (FMView) findViewById(R.id.appear2mee_fmView);
            fmView.setFMViewListener(this);
            mPlayer  = (MultiPlayer) findViewById(R.id.appear2mee_multiplayer);
            // Pressing the media in the small layout reopens the message in the large layout.
            mPlayer.touchListener = new MultiPlayerTouchListener() {
                @Override
                public void onPressImage(MultiPlayer sender) {
                    Appear2meeNotificationActivity.this.restartAs(true);
                }
            };
            fmAllView = (RelativeLayout) findViewById(R.id.appear2mee_fmContainer);
            // Bottom-right is only a starting value; configMessage sets the real gravity when FM
            // content is shown.
            fmAllView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            richTextAllView = (RelativeLayout) findViewById(R.id.appear2mee_richText);
            backgroundView = (RelativeLayout) findViewById(R.id.appear2mee_background);

            okButton = (Button) findViewById(R.id.appear2mee_buttonOK);
            dismissButton = (Button) findViewById(R.id.appear2mee_buttonDismiss);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptAction();
                }
            });

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAction();
                }
            });

            textFields = findViewById(R.id.appear2mee_textfields);
            opportunityLost = ((TextView) findViewById(R.id.appear2mee_opportunity));
            message = ((TextView) findViewById(R.id.appear2mee_message));
            title = ((TextView) findViewById(R.id.appear2mee_title));
            subtitle = ((TextView) findViewById(R.id.appear2mee_subtitle));
        }

    }

    private static final String URL = "url";
    private static final String CURRENT = "duration";

    private Uri mURI;

    /**
     * Steps run in order: parse the payload, set the flags, inflate the layout, start the media,
     * then either configure the large dialog and return, or fill the FM or text presentation.
     */
    private void configMessage(Bundle extras) {
        if(extras==null)
            return;

        payload = null;
        JSONObject bridge2mee=null;

        try {
            payload = new JSONObject(extras.getString("Appear2meePayloadJson"));
            bridge2mee = payload.getJSONObject(Bridge2Mee.kBridge2MeeDict);

        } catch (JSONException e) {
            e.printStackTrace();
        }



         // A missing payload string or a payload without the Bridge2Mee dictionary ends the
         // activity before anything is reported or inflated.
         if(payload == null || bridge2mee==null) {
             finish();
             return;
         }

        String fmid = Bridge2Mee.fmidFromPayload(payload);
        // Engagement is reported each time this runs, including after every restartAs recreation.
        Bridge2Mee.reportEngaged(fmid);

        boolean tl = Bridge2Mee.tooLate(payload);
        isExpired = tl;
        // An expired message always uses the small layout and is reported to Bridge2Mee as
        // expired.
        if (tl) {
            doBigDialog = false;

            Bridge2Mee.expired(fmid);

        }

        isFM = Bridge2Mee.isFM(payload);
        isRich = Bridge2Mee.isRichImage(payload);
        isAudio = Bridge2Mee.isAudio(payload);

        // A payload that is neither rich nor FM, including an audio-only one, is treated as text
        // only; any audio still plays through mPlayer further down.
        if (isRich || isFM) {

        } else {
            isTextOnly = true;
            doBigDialog = false;
        }

        if (isFM) {
            String fmpath =   Bridge2Mee.hasFM(payload);
            // If the FM file cannot be found, the message falls back to text in the small layout.
            if (fmpath == null) {
                isFM = false;
                isTextOnly = true;
                isFallback = true;
                doBigDialog = false;

            }
            else
                fmURL = fmpath;
        }

        // For example, an unexpired FM payload without a rich image ends here with doBigDialog
        // false, even when the extras asked for the large layout.
        if (!isRich)
            doBigDialog =false;


        isFullScreen = Bridge2Mee.fullScreen(payload);

        setUpView();


        // The listener is fetched after the layout exists but before any accept or dismiss can
        // run.
        if (Bridge2Mee.bridge2MeeDelegate != null) {
            responseListener = Bridge2Mee.bridge2MeeDelegate.appear2meeResponseListener(extras);
        }


        boolean multiPlayerHasSomething = false;

        // Video takes precedence: when "vid" is present, any "img" and "aud" entries are ignored.
        // Without video, an image and audio can both start.
        if (isRich || isAudio) {

            Map<String, String> richTextFiles = Bridge2Mee.richTextFiles(payload);

            // A null file map means the rich files are unavailable, so the message is downgraded
            // to text.
            if (richTextFiles == null) {
                isRich = false;
                isTextOnly = true;
                isFallback = true;
            }
            else {

                String vid;
                String aud;

                vid = richTextFiles.get("vid");
                if (vid != null) {
                    multiPlayerHasSomething = true;
                    mPlayer.startVideo(Uri.parse(vid));
                } else {
                    String img = richTextFiles.get("img");
                    if (img != null) {
                        multiPlayerHasSomething = true;
                        mPlayer.startImage(Uri.parse(img));

                    }
                    aud = richTextFiles.get("aud");

                    if (aud != null)
                        mPlayer.startAudio(Uri.parse(aud));

                }



            }
            colorBackground(false);



        }

        // Large-dialog path: the FM view, if there is one, is placed using the head position taken
        // from the payload rather than from the default settings. The early return skips the text
        // setup, whose views are null in this layout.
        if (doBigDialog) {
            if (fmURL != null) {
                fmAllView.setVisibility(View.VISIBLE);

                int gravity = getFullScreenGravity(Bridge2Mee.fullScreenHeadPos(bridge2mee));

                fmAllView.setGravity(gravity);
                fmTypeSwipeListeners();
                // Width is half the shorter screen side and height is scaled by 320/254,
                // multiplying before dividing. For a shorter side of 1080 px: fmSize 540, and
                // 540*320/254 = 172800/254 = 680 after integer division.
                int fmSize = minPx() / 2;
                int multiplier = 320;
                int divisor = 254;
                int fmHeight = fmSize * multiplier / divisor;
                setViewSize(fmView, fmSize, fmHeight);
            }
            else {
                // With no FM to animate, the message counts as played as soon as it is shown.
                Bridge2Mee.played(fmid);
            }


            return;
        }
        // An expired FM message skips this branch and is shown as a still frame in the text layout
        // instead.
        if (isFM && !tl) {

            richTextAllView.setVisibility(View.GONE);
            fmAllView.setVisibility(View.VISIBLE);
            // Torso and shoulder types use the shoulders position setting. Any position other than
            // centre gets a transparent FM background, so the content behind stays visible.
            int gravity = getFMGravity(FMView.headType(fmURL));

            boolean translucent = false;
            if (gravity != Gravity.CENTER)
                translucent = true;

            colorFMBackground(translucent);

            fmAllView.setGravity(gravity);
            fmTypeSwipeListeners();
            int fmSize = minPx() / 2;
            int multiplier = 320;
            int divisor = 254;
            int fmHeight = fmSize * multiplier / divisor;
            setViewSize(fmView, fmSize, fmHeight);
            // This overrides the non-FM background color that colorBackground(false) set earlier
            // for a rich payload.
            colorBackground(true);

        } else {

            // The text layout has no animation, so the message is reported as played at once.
            Bridge2Mee.played(fmid);

            richTextAllView.setVisibility(View.VISIBLE);

            mPlayer.setVisibility(View.VISIBLE);
            fmAllView.setVisibility(View.GONE);

            if (isFM) {
                // For an expired FM message, a still image from the FM file is shown in mPlayer if
                // one can be decoded.
                Bitmap picture = FMView.creatBitmapFromFile(fmURL);
                if (picture != null) {
                    multiPlayerHasSomething = true;
                    mPlayer.start(picture);
                }
            }



            colorBackground(false);
            // The media area is hidden when no video, image or FM still was started.
            if (!multiPlayerHasSomething)
                mPlayer.setVisibility(View.GONE);

            String msgTitle = extras.getString("title");
            // "orig_message" takes precedence over "message".
            String msgMessage = extras.getString("orig_message");
            if (msgMessage == null)
                msgMessage = extras.getString("message");

            String msgSubtitle = extras.getString("subtitle");
            // An expired message replaces the title, subtitle and body with the "fbTitle", "fbSub"
            // and "fbBody" values when they exist. It shows the expiry notice and hides the OK
            // button, leaving only dismiss.
            if (tl) {
                if(bridge2mee.has("fbTitle"))
                    try {
                        msgTitle = bridge2mee.getString("fbTitle");
                    } catch (JSONException e) {

                    }
                if(bridge2mee.has("fbSub"))
                    try {
                        msgSubtitle = bridge2mee.getString("fbSub");
                    } catch (JSONException e) {

                    }

                if(bridge2mee.has("fbBody"))
                    try {
                        msgMessage = bridge2mee.getString("fbBody");
                    } catch (JSONException e) {

                    }
                String exp = defaultSetting("kAppear2meeMessageExpired");

                // Without the setting, the expiry notice keeps the text from the layout.
                if (exp != null) {
                    opportunityLost.setText(exp);
                }

                opportunityLost.setVisibility(View.VISIBLE);

                okButton.setVisibility(View.GONE);

            } else {

                opportunityLost.setVisibility(View.GONE);

                okButton.setVisibility(View.VISIBLE);
            }


            // The accept label comes from the payload's "action" first, then the default setting,
            // then "OK". The dismiss label comes from the setting, then "Dismiss".
            String actionString = null;
            try {
                actionString = bridge2mee.getString("action");
            } catch (JSONException e) {
            }

            if(actionString==null) {
                actionString = defaultSetting("kAppear2meeNotificationAccept");
                if(actionString==null){
                    actionString = "OK";
                }
            }
            String dismissString = defaultSetting("kAppear2meeNotificationDismiss");
            if(dismissString==null){
                dismissString = "Dismiss";
            }

            okButton.setText(actionString);
            dismissButton.setText(dismissString);

            message.setText(msgMessage);
            title.setText(msgTitle);
            // A missing subtitle hides its view instead of showing empty text.
            if (msgSubtitle != null)
                subtitle.setText(msgSubtitle);
            else
                subtitle.setVisibility(View.GONE);
        }

    }


    /**
     * Reads the FM or non-FM background setting; when it is absent, black at alpha 153 (60%
     * opaque) is used. A configured value must be a string Color.parseColor accepts, such as
     * "#RRGGBB" or "#AARRGGBB".
     */
    void colorBackground(boolean isFM) {
        String hex;
        if (isFM)
            hex = defaultSetting("kAppear2meeFaceDisplayBackgroundColor");
        else
            hex = defaultSetting("kAppear2meeDisplayBackgroundColor");
        int backgroundColor = Color.argb(153, 0, 0, 0);
        if (hex != null)
            backgroundColor = Color.parseColor(hex);
        Log.i(TAG,"backC"+hex+" "+backgroundColor);
        backgroundView.setBackgroundColor(backgroundColor);

    }

    /**
     * A translucent FM view is fully transparent. Otherwise it is white unless
     * "kAppear2meeFaceCenterBackgroundColor" is set.
     */
    void colorFMBackground(boolean translucent) {
        int backgroundColor = Color.TRANSPARENT;
        if (!translucent) {
            backgroundColor = Color.WHITE;
            String hex = defaultSetting("kAppear2meeFaceCenterBackgroundColor");

            if (hex != null)
                backgroundColor = Color.parseColor(hex);
        }

        fmView.setBackgroundColor(backgroundColor);

    }


    /**
     * Adds the view's own padding to the content size so the drawn area stays fmSize by fmHeight.
     * The result is applied through fmView.setLayoutParamsFMView.
     */
    private void setViewSize(View view, int fmSize, int fmHeight) {

        int layoutWidth = fmSize + view.getPaddingLeft() + view.getPaddingRight();
        int layoutHeight = fmHeight + view.getPaddingTop() + view.getPaddingBottom();
        fmView.setLayoutParamsFMView(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

    }

    /**
     * Returns null both when there is no settings map and when the key is absent; callers treat
     * null as "use the built-in default".
     */
    String defaultSetting(String key) {
        Map<String, String> dsets = Appear2mee.getDefaultSettings();
        if (dsets != null)
            return dsets.get(key);

        return null;
    }

    int getFMGravity(int fmType) {
        // head types 3 and 2 include the shoulders
        if (fmType == FMView.eFMTorso || fmType == FMView.eFMShoulders)
            return getFMGravityShoulders();

        return getFMGravityHead();
    }

    /**
     * The default is top-right. Five strings are recognised, case-sensitively; any other value
     * keeps the default.
     */
    int getFMGravityHead() {     // make this constants
        int gravity = Gravity.TOP | Gravity.RIGHT;
        String pos;

        Map<String, String> dsets = Appear2mee.getDefaultSettings();

        if (dsets != null) {
            pos = dsets.get("kAppear2meeFaceHeadPosition");
            if (pos != null) {
                if (pos.equals("bottomLeft"))
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                else if (pos.equals("bottomRight"))
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                else if (pos.equals("topRight"))
                    gravity = Gravity.TOP | Gravity.RIGHT;
                else if (pos.equals("topLeft"))
                    gravity = Gravity.TOP | Gravity.LEFT;
                else if (pos.equals("center"))
                    gravity = Gravity.CENTER;

            }
        }

        return gravity;
    }

    /**
     * Only the bottom corners and centre are recognised for shoulders, so a value such as
     * "topLeft" keeps the bottom-right default.
     */
    int getFMGravityShoulders() {
        int gravity = Gravity.BOTTOM | Gravity.RIGHT;

        String pos;
        Map<String, String> dsets = Appear2mee.getDefaultSettings();

        if (dsets != null) {
            pos = dsets.get("kAppear2meeFaceShouldersPosition");
            if (pos != null) {
                if (pos.equals("bottomLeft"))
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                else if (pos.equals("bottomRight"))
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                else if (pos.equals("center"))
                    gravity = Gravity.CENTER;
            }
        }

        return gravity;
    }

    /**
     * Only the exact string "false" turns automatic opening off. A missing setting or any other
     * value, such as "False", leaves it on.
     */
    private boolean autoOpenURL() {
        String open = defaultSetting("kOpenExternalURLAutomatically");
        if(open==null)
            return true;
        if(open.equals("false"))
            return false;
        else
            return true;
    }

    /**
     * Reports the action and stops FM playback, then takes the listener. It opens
     * "__openExternalURL" if allowed and possible; only when no URL was opened is the listener's
     * acceptAction called. Files are removed before finishing.
     */
    void acceptAction() {
        if(payload!=null){
            Bridge2Mee.dialogAction(Bridge2Mee.fmidFromPayload(payload));
        }

        if (isFM)
            fmView.haltPlay();


        Appear2mee.ResponseListener responseListener;
        // The class-wide lock makes take-and-clear atomic, so if both an accept and a dismiss
        // fire, only one of them receives the listener. The listener is consumed even when a URL
        // opens and it is never called.
        synchronized(Appear2meeNotificationActivity.class){
            if(this.responseListener!=null){
                responseListener = this.responseListener;
                this.responseListener = null;
            }
            else
                responseListener = null;
        }

        Map<String,String> dict = new HashMap<String, String>();
        // With no payload, the listener still receives an empty map rather than null.
        if(payload!=null)
            dict = Bridge2Mee.keyValueDictFromPayload(payload);

        boolean autoURL = false;
        if(autoOpenURL()){
            String externalURL = dict.get("__openExternalURL");
            // An empty or missing URL skips opening. If no app can handle the URL,
            // ActivityNotFoundException leaves autoURL false, so the listener is called instead.
            if(externalURL!=null && !externalURL.equals("")){
                Uri uri = Uri.parse(externalURL);
                if(uri!=null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try{
                        startActivity(intent);
                        autoURL = true;
                    }
                    catch (ActivityNotFoundException nf){
                        autoURL = false;
                    }
                }
            }
        }


        if(!autoURL && responseListener!=null){
            responseListener.acceptAction(dict);
        }

        removeFiles();
        finish();
    }


    /**
     * onNewIntent uses this and finishes the activity itself.
     */
    void dismissActionFromNewIntent() {
        dismissActionWithFinish(false);
    }


    void dismissAction() {
        dismissActionWithFinish(true);
    }

    /**
     * shouldFinish is false only when the caller finishes the activity itself.
     */
    void dismissActionWithFinish(boolean shouldFinish) {
        if(payload!=null){
            Bridge2Mee.dialogDismissed(Bridge2Mee.fmidFromPayload(payload));
        }

        if (isFM)
            fmView.haltPlay();


        Appear2mee.ResponseListener responseListener;
        // This is the same one-shot hand-off as in acceptAction, sharing the same lock and field.
        synchronized(Appear2meeNotificationActivity.class){
            if(this.responseListener!=null){
                responseListener = this.responseListener;
                this.responseListener = null;
            }
            else
                responseListener = null;
        }

        if(responseListener!=null){
            // The payload map is built only when a listener exists to receive it.
            Map<String,String> dict = new HashMap<String, String>();
            if(payload!=null)
                dict = Bridge2Mee.keyValueDictFromPayload(payload);

            responseListener.dismissAction(dict);
        }

        removeFiles();
        if(shouldFinish)
            finish();
    }

    private void removeFiles() {
        Bridge2Mee.removeFiles(payload);
    }

    private void fmTypeSwipeListeners(){

        // A single tap on the FM view accepts and a double tap toggles playback.
        // onSingleTapConfirmed fires only once no second tap follows, so a double tap does not
        // also accept.
        fmView.setOnTouchListener(new View.OnTouchListener() {

            private GestureDetector gestureDetector;

            {
                GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        acceptAction();
                        return super.onSingleTapConfirmed(e);
                    }


                    @Override
                    public boolean onDoubleTap(MotionEvent e) {


                        if(isFM) {
                            if (fmView.isPlaying)
                                fmView.haltPlay();
                            else
                                fmView.play();
                        }


                        return super.onDoubleTap(e);
                    }

                };
                gestureDetector = new GestureDetector(Appear2meeNotificationActivity.this, listener);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every event, so the detector sees each whole gesture
                // from down to up.
                return true;
            }
        });

        // A single tap or a fling on the surrounding container dismisses.
        fmAllView.setOnTouchListener(new View.OnTouchListener() {

            private GestureDetector gestureDetector;

            {
                GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                    dismissAction();

                        return super.onSingleTapConfirmed(e);
                    }
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        float distanceX = e1.getX() - e2.getX();
                        float distanceY = e1.getY() - e2.getY();
                        double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);

                        Log.d("View", "Fling: " + distance);
                        // The fling must cover more than 50 px in a straight line. For example,
                        // from (100,100) to (130,140) gives dx -30 and dy -40, a distance of
                        // exactly 50, so it does not dismiss.
                        if (distance>50) {
                            dismissAction();
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                };
                gestureDetector = new GestureDetector(Appear2meeNotificationActivity.this, listener);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A new intent dismisses the message on screen, telling its listener, and then starts a
        // fresh instance so the new extras go through onCreate.
        dismissActionFromNewIntent();
        this.finish();
        startActivity(intent);

    }

    /**
     * Unless the message has expired, the face file is started again on every resume, after being
     * halted in onPause.
     */
    @Override
    protected void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        if (isFM && !isExpired)
            fmView.playLocalFile(fmURL);

        // Media resumes only for rich or audio messages, matching the onPause condition.
        if (isRich || isAudio)
            mPlayer.onResume();

    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
        if (isRich || isAudio)
            mPlayer.onPause();

        // fmView is bound in both layouts, so playback is halted whatever kind of message is
        // shown.
        fmView.haltPlay();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG,"onrestart");
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity; dismissAction still reports the dismissal, notifies the
        // listener and removes the files.
        dismissAction();
    }

    @Override
    protected void onStart() {
        Log.d(TAG,"onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStop");
        super.onStop();
    }

    @Override
    public void finish() {
        // Every close path uses the fade transition, because they all end in finish.
        super.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    //  extras stuff
    private JSONObject getJson(Bundle extras) {
        // Returns null for a null bundle. Each extra is converted through wrap; a key whose put
        // fails is logged and skipped, and one whose wrap result is null does not end up in the
        // JSON.
        if(extras==null)
            return null;
        Set<String> keys = extras.keySet();
        JSONObject json = new JSONObject();
        for(String key:keys){
            Object v = extras.get(key);
            try {
                json.put(key,wrap(extras.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Checks run in order. null becomes JSONObject.NULL, and JSON types pass through unchanged.
     * Collections, arrays and maps are converted recursively, with arrays going through
     * toJSONArray. Boxed primitives and String pass through unchanged, and any other java.* object
     * becomes its toString text. Everything else, or any exception, yields null; for example an
     * int[]{1,2} becomes [1,2], while a Bundle becomes null.
     */
    public static Object wrap(Object o) {
        if (o == null)     return JSONObject.NULL;

        if (o instanceof JSONArray || o instanceof JSONObject) return o;

        if (o.equals(JSONObject.NULL)) return o;

        try {
            if (o instanceof Collection)        return new JSONArray((Collection) o);
            else if (o.getClass().isArray()) return toJSONArray(o);
            else if (o instanceof Map)          return new JSONObject((Map) o);


            if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String)  return o;

            if (o.getClass().getPackage().getName().startsWith("java.")) return o.toString();
        } catch (Exception ignored) { }

        return null;
    }

    /**
     * Reflection lets primitive arrays work too, with each element boxed by Array.get. Nested
     * arrays are handled by wrap calling back here.
     */
    public static JSONArray toJSONArray(Object array) throws JSONException {
        JSONArray result = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            result.put(wrap(Array.get(array, i)));
        }
        return result;
    }

    /**
     * Returns the shorter side of the default display in pixels; for example, 1080 x 1920 gives
     * 1080.
     */
    int minPx() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        if (width < height)
            return width;

        return height;
    }


    /**
     * Maps the payload's head-position constant to a gravity; any unrecognised value centres the
     * view.
     */
    int getFullScreenGravity(int pos) {
        int gravity = Gravity.CENTER;

        // 3 bottom left, 2 bottom right, 1 top right, 0 top left
        if (pos == Appear2mee.eFaceHeadBottomLeft)
            gravity =  Gravity.BOTTOM | Gravity.LEFT;
        else if (pos == Appear2mee.eFaceHeadBottomRight)
            gravity =  Gravity.BOTTOM | Gravity.RIGHT;
        else if (pos == Appear2mee.eFaceHeadTopRight)
            gravity =  Gravity.TOP | Gravity.RIGHT;
        else if (pos == Appear2mee.eFaceHeadTopLeft)
            gravity =  Gravity.TOP | Gravity.LEFT;

        return gravity;

    }

    /**
     * The activity acts on none of the FM view callbacks; playback is driven from onResume,
     * onPause and the double-tap handler.
     */
    @Override
    public void onFMReady(FMView fm) {

    }


    @Override
    public void onFMWillPlay(FMView fm) {

    }

    @Override
    public void onFMFailed(FMView fm, Exception e) {

    }

    @Override
    public void onFMFinishedAnimation(FMView fm) {

    }

    @Override
    public void onFMFinishedPlay(FMView fm) {
    }
}
