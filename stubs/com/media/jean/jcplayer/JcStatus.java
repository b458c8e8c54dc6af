// Stand-in for the player library's JcStatus, which no package registry serves: the song that
// plays, its duration and its position, in milliseconds.
package com.media.jean.jcplayer;

public class JcStatus {
    private JcAudio jcAudio;
    private long duration;
    private long currentPosition;

    JcStatus(JcAudio jcAudio, long duration, long currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public JcAudio getJcAudio() {
        return jcAudio;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
