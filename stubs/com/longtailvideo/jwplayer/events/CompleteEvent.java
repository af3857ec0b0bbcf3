// Stand-in for JW Player (com.longtailvideo.jwplayer, not served here): the clip played to its end.
package com.longtailvideo.jwplayer.events;

public class CompleteEvent {
    public CompleteEvent() {
    }
}
