// Stand-in for JW Player (com.longtailvideo.jwplayer, not served here): a tap on the player's display.
package com.longtailvideo.jwplayer.events;

public class DisplayClickEvent {
    public DisplayClickEvent() {
    }
}
