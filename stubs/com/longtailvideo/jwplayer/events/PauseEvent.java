// Stand-in for JW Player (com.longtailvideo.jwplayer, not served here): playback paused.
package com.longtailvideo.jwplayer.events;

public class PauseEvent {
    public PauseEvent() {
    }
}
