// Stand-in for the player library's JcPlayerView, which no package registry serves: a view that
// shows the current song's title and plays songs from the app's assets with MediaPlayer,
// reporting status and bad paths to its listeners and posting a playback notification.
package com.media.jean.jcplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.List;

public class JcPlayerView extends LinearLayout {
    private static final String CHANNEL_ID = "jcplayer";
    private static final int NOTIFICATION_ID = 1;
    private static final int TIME_STEP_MS = 1000;

    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<JcAudio> playlist;
    private JcAudio currentAudio;
    private MediaPlayer mediaPlayer;
    private OnInvalidPathListener invalidPathListener;
    private JcPlayerViewStatusListener statusListener;

    private final Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            statusListener.onTimeChangedStatus(status());
            handler.postDelayed(this, TIME_STEP_MS);
        }
    };

    public interface OnInvalidPathListener {
        void onPathError(JcAudio jcAudio);
    }

    public interface JcPlayerViewStatusListener {
        void onPreparedAudioStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onPausedStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);
    }

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view holds only a title TextView, with no play, pause, next or seek controls, unlike
        // the library's player view.
        titleView = new TextView(context);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView);
    }

    public void initPlaylist(List<JcAudio> playlist) {
        this.playlist = playlist;
        for (int i = 0; i < playlist.size(); i++)
            playlist.get(i).setId(i + 1);
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    public void playAudio(JcAudio jcAudio) {
        stopPlayer();
        MediaPlayer player = new MediaPlayer();
        // Only asset paths are opened here, whereas the library also plays from URLs, raw
        // resources and file paths.
        try (AssetFileDescriptor afd = getContext().getAssets().openFd(jcAudio.getPath())) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
        } catch (IOException e) {
            player.release();
            invalidPathListener.onPathError(jcAudio);
            return;
        }
        mediaPlayer = player;
        currentAudio = jcAudio;
        titleView.setText(jcAudio.getTitle());
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(timeTicker);
                statusListener.onCompletedAudioStatus(status());
            }
        });
        statusListener.onPreparedAudioStatus(status());
        player.start();
        statusListener.onPlayingStatus(status());
        handler.postDelayed(timeTicker, TIME_STEP_MS);
    }

    public void createNotification(int iconResource) {
        if (currentAudio == null)
            return;
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        // The notification carries only the icon and the song title, with no playback buttons,
        // unlike the library's notification.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(iconResource)
                .setContentTitle(currentAudio.getTitle())
                .build());
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void kill() {
        stopPlayer();
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private void stopPlayer() {
        handler.removeCallbacks(timeTicker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private JcStatus status() {
        return new JcStatus(currentAudio, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }
}
