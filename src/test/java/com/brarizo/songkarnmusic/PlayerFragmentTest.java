/*
 * Tests the player screen as a user drives it: tapping song rows, the interstitial that every
 * third tap waits for, going offline, leaving the screen, a missing asset and the progress log.
 * Each test starts MainActivity with start(), acts through tap(), and reads results back from the
 * JcPlayerView stub, the shadowed notification manager and the log. setUp resets the static ad
 * counter, which would otherwise carry over from one test to the next.
 */
package com.brarizo.songkarnmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarizo.songkarnmusic.appconfig.DataConfig;
import com.media.jean.jcplayer.JcAudio;
import com.media.jean.jcplayer.JcPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    /**
     * A length of 2500 ms gives two one-second ticks and then completion, which the progress test
     * counts.
     */
    private static final int SONG_MS = 2500;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private JcPlayerView player;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        DataConfig.adscount = 1;
        // The device's decoder: every asset plays for SONG_MS.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * setup() runs create, start and resume, so the fragment and its list are laid out before any
     * tap.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.jcplayer);
    }

    /**
     * Clears the active network, which both ConnectionDetector and the loadAd method of the
     * InterstitialAd stub read as offline.
     */
    private void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * The click goes through the click listener of the AudioAdapter holder; the row must be laid
     * out, or the holder is null.
     */
    private void tap(int row) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * The first child of the stub is its title TextView, so this reads the title of the song it
     * last started.
     */
    private String shownTitle() {
        return ((TextView) player.getChildAt(0)).getText().toString();
    }

    private String songTitle(int row) {
        return player.getMyPlaylist().get(row).getTitle();
    }

    /**
     * Returns the most recently posted active notification, or null when none is active.
     */
    private Notification notification() {
        List<Notification> active = shadowOf(notifications).getAllNotifications();
        return active.isEmpty() ? null : active.get(active.size() - 1);
    }

    @Test
    public void tapPlaysThatSongAndPostsItsNotification() {
        start();
        tap(2);
        assertTrue(player.isPlaying());
        assertEquals(songTitle(2), shownTitle());
        assertEquals(R.drawable.icon, notification().getSmallIcon().getResId());
        assertEquals(songTitle(2), notification().extras.getString(Notification.EXTRA_TITLE));

        tap(0);
        assertTrue(player.isPlaying());
        assertEquals(songTitle(0), shownTitle());
        assertEquals(songTitle(0), notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void everyThirdTapOnlineWaitsForTheInterstitial() {
        start();
        tap(0);
        assertEquals(songTitle(0), shownTitle());
        tap(1);
        assertEquals(songTitle(1), shownTitle());
        tap(2);
        // Third tap: the count has reached adsshow, so the ad is shown and the song waits for the
        // posted onAdClosed, leaving the old title on screen.
        assertEquals(songTitle(1), shownTitle());
        // Running the main looper delivers the stub's onAdClosed; the test then expects song 2 on
        // screen and the counter back at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(songTitle(2), shownTitle());
        assertEquals(1, DataConfig.adscount);

        // Second round: the taps on rows 3 and 0 play at once, and the tap on row 1 is the due
        // one.
        tap(3);
        tap(0);
        tap(1);
        assertEquals(songTitle(0), shownTitle());
        // The ad was loaded while the device was online, so it still shows; being offline only
        // affects the reload that follows its close.
        goOffline();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(songTitle(1), shownTitle());

        // The reload after the ad fails while the next song plays; that song keeps playing.
        tap(2);
        // 1000 ms is the stub's delay before onAdFailedToLoad, so the failure is delivered inside
        // this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(songTitle(2), shownTitle());
    }

    @Test
    public void offlineAtCreationTheDueTapPlaysAtOnce() {
        // Offline before start, so the stub never marks the ad loaded; the test expects the due
        // third tap to play at once and the counter to reset to 1.
        goOffline();
        start();
        tap(0);
        tap(1);
        tap(2);
        assertEquals(songTitle(2), shownTitle());
        assertTrue(player.isPlaying());
        assertEquals(1, DataConfig.adscount);
    }

    @Test
    public void leavingTheScreenNotifiesThenKillsAPlayingSong() {
        start();
        tap(0);
        // Clearing the notifications first proves that the one checked after pause was posted by
        // pausing and was not left over from the tap.
        notifications.cancelAll();
        controller.pause();
        assertEquals(songTitle(0), notification().extras.getString(Notification.EXTRA_TITLE));
        // After destroy the player is expected to be killed, which stops playback and cancels its
        // notification.
        controller.stop().destroy();
        assertFalse(player.isPlaying());
        assertNull(notification());

        // Second run: leaving the screen without ever having played a song must still work, with
        // no song current.
        start();
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    @Test
    public void aMissingAssetIsToastedAndNothingPlays() {
        start();
        // A path that is not among the assets makes openFd throw in the stub, which reports it
        // through the invalid-path listener; the expected toast names that path.
        player.getMyPlaylist().set(0, JcAudio.createFromAssets("Missing", "song0.ogg"));
        tap(0);
        assertEquals("song0.ogg with problems", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
    }

    @Test
    public void progressIsLoggedEachSecondAndAtTheEnd() {
        start();
        tap(1);
        // One second of looper time runs the ticker once, giving position 1000 of 2500; row 1 is
        // song id 2 because initPlaylist numbers from 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PlayerFragment");
        assertEquals(1, logs.size());
        assertEquals("Song id = 2, song duration = 2500\n song position = 1000", logs.get(0).msg);

        // Five more seconds cover a second tick at 2000 and completion at 2500, which stops the
        // ticker, so the test expects three log lines, the last at the end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        logs = ShadowLog.getLogsForTag("PlayerFragment");
        assertEquals(3, logs.size());
        assertTrue(logs.get(2).msg.endsWith("song position = 2500"));
    }
}
