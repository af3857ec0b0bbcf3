// Stand-in for JW Player (com.longtailvideo.jwplayer, not served here): playback started or resumed.
package com.longtailvideo.jwplayer.events;

public class PlayEvent {
    public PlayEvent() {
    }
}
