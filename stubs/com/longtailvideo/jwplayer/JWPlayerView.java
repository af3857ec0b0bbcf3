// Stand-in for JW Player's view (com.longtailvideo.jwplayer, not served here): a plain View that draws
// no video (there is no decoder here) but plays a clip's clock as a player would. load() starts
// playback (the player is used with autostart); while playing it reports play, then a time event
// every TICK_MS of main-looper time, and complete at the end of the clip, whose length is
// clipDurationSeconds (10 s unless a test sets another). pause/seek/mute and the activity lifecycle
// calls act on that clock. A tap on the view reports a display click. Listeners run on the main thread.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.DisplayClickEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends View {
    static final long TICK_MS = 200;
    private static volatile double clipDurationSeconds = 10.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoPlayerEvents.OnPlayListener> playListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> pauseListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnTimeListener> timeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnDisplayClickListener> displayClickListeners = new ArrayList<>();

    private PlaylistItem item;
    private double duration;
    private double position;
    private boolean playing;
    private boolean mute;
    private long lastTickAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long now = android.os.SystemClock.uptimeMillis();
            position = Math.min(duration, position + (now - lastTickAt) / 1000.0);
            lastTickAt = now;
            fireTime();
            if (position >= duration) {
                playing = false;
                CompleteEvent event = new CompleteEvent();
                for (VideoPlayerEvents.OnCompleteListener l : new ArrayList<>(completeListeners)) l.onComplete(event);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public JWPlayerView(Context context) {
        this(context, null);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> {
            DisplayClickEvent event = new DisplayClickEvent();
            for (VideoPlayerEvents.OnDisplayClickListener l : new ArrayList<>(displayClickListeners)) {
                l.onDisplayClick(event);
            }
        });
    }

    /** Test only: the length of the clips loaded from now on, in seconds (10 by default). */
    public static void setClipDurationForTest(double seconds) {
        clipDurationSeconds = seconds;
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        timeListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    public void addOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        displayClickListeners.add(listener);
    }

    /** Loads the clip and starts playing it from the start. */
    public void load(PlaylistItem playlistItem) {
        stopClock();
        item = playlistItem;
        duration = clipDurationSeconds;
        position = 0;
        play();
    }

    public PlaylistItem getPlaylistItem() {
        return item;
    }

    /** Plays (or resumes) the loaded clip; a finished clip starts over. Nothing loaded: no-op. */
    public void play() {
        if (item == null || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        lastTickAt = android.os.SystemClock.uptimeMillis();
        PlayEvent event = new PlayEvent();
        for (VideoPlayerEvents.OnPlayListener l : new ArrayList<>(playListeners)) l.onPlay(event);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        stopClock();
        PauseEvent event = new PauseEvent();
        for (VideoPlayerEvents.OnPauseListener l : new ArrayList<>(pauseListeners)) l.onPause(event);
    }

    /** Moves to the given second of the clip (clamped to the clip) and reports the new time. */
    public void seek(double seconds) {
        if (item == null) return;
        if (playing) {
            handler.removeCallbacks(tick);
            lastTickAt = android.os.SystemClock.uptimeMillis();
        }
        position = Math.max(0, Math.min(duration, seconds));
        fireTime();
        if (playing) handler.postDelayed(tick, TICK_MS);
    }

    public void seek(int seconds) {
        seek((double) seconds);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMute() {
        return mute;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    /** The host went to the background: playback pauses, as the player does by default. */
    public void onPause() {
        pause();
    }

    public void onStop() {
    }

    /** Releases the player: the clock stops and no further events are reported. */
    public void onDestroy() {
        stopClock();
        item = null;
    }

    private void stopClock() {
        if (playing) {
            long now = android.os.SystemClock.uptimeMillis();
            position = Math.min(duration, position + (now - lastTickAt) / 1000.0);
        }
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void fireTime() {
        TimeEvent event = new TimeEvent(position, duration);
        for (VideoPlayerEvents.OnTimeListener l : new ArrayList<>(timeListeners)) l.onTime(event);
    }
}
