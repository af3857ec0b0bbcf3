// Stand-in for JW Player (com.longtailvideo.jwplayer, not served here): one clip to play (its file and preview image).
package com.longtailvideo.jwplayer.media.playlists;

public class PlaylistItem {
    private final String file;
    private final String image;

    private PlaylistItem(Builder b) {
        this.file = b.file;
        this.image = b.image;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public static class Builder {
        private String file;
        private String image;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
