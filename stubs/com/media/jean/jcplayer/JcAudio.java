// Stand-in for the player library's JcAudio, which no package registry serves: a song with a
// title and an asset path, numbered by JcPlayerView.initPlaylist.
package com.media.jean.jcplayer;

public class JcAudio {
    private long id;
    private String title;
    private String path;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromAssets(String title, String assetName) {
        return new JcAudio(title, assetName);
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
