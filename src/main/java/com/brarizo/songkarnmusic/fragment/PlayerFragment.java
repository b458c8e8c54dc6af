/*
 * Plays a fixed playlist of 50 songs bundled as assets, shown as a tappable list, and sometimes
 * shows a full-screen ad before a tapped song starts. When the view is created, the fragment
 * checks connectivity, prepares an interstitial ad if online, builds the playlist and hands it to
 * the player view. It then builds the list adapter from the player's own playlist, so a tapped
 * row's position selects the same song in the player. A shared counter in DataConfig decides on
 * which tap an ad is due, and the player's status callbacks feed a progress logger.
 */
package com.brarizo.songkarnmusic.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brarizo.songkarnmusic.R;
import com.brarizo.songkarnmusic.adapter.AudioAdapter;
import com.brarizo.songkarnmusic.appconfig.DataConfig;
import com.brarizo.songkarnmusic.util.ConnectionDetector;
import com.media.jean.jcplayer.JcAudio;
import com.media.jean.jcplayer.JcPlayerView;
import com.media.jean.jcplayer.JcStatus;

import java.util.ArrayList;

public class PlayerFragment extends Fragment implements JcPlayerView.OnInvalidPathListener, JcPlayerView.JcPlayerViewStatusListener {
    private static final String TAG = "PlayerFragment";
    private View rootView;

    private RecyclerView recyclerView;
    private JcPlayerView player;
    private AudioAdapter adapter;
    /**
     * Filled in onCreateView; its insertion order becomes the playlist order that list positions
     * index into.
     */
    ArrayList<JcAudio> jcAudios;

    /**
     * Stays null when no connection was found at view creation, so every ad step checks for null
     * first.
     */
    private InterstitialAd mInterstitialAd;
ConnectionDetector cd;
/**
 * Set once per view creation; a later change in connectivity is not seen until the view is created
 * again.
 */
Boolean isInternetPresent=false;
    public PlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_player, container, false);
        setHasOptionsMenu(true);
        cd = new ConnectionDetector(getActivity().getApplicationContext());
        // Connectivity is sampled only here; it decides whether an ad object exists for this
        // view's lifetime.
        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent) {
            // The ad is requested up front so it has time to load before the first tap that is due
            // an ad.
            mInterstitialAd = new InterstitialAd(getActivity());
            // set the ad unit ID
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
            // Load ads into Interstitial Ads
            if (!mInterstitialAd.isLoaded()) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        player = rootView.findViewById(R.id.jcplayer);

        // Each entry pairs a display title with an asset file name, song1.ogg through song50.ogg
        // in order, for 50 entries.
        jcAudios = new ArrayList<>();
        jcAudios.add(JcAudio.createFromAssets("รำวงวันสงกรานต์ - วงสุนทราภรณ์", "song1.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเริงสงกรานต์ -  วงสุนทราภรณ์", "song2.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสงกรานต์หวานใจ -  วงสุนทราภรณ์", "song3.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ตลุงสุขสงกรานต์ -  วงสุนทราภรณ์", "song4.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงบรเทศ -  วงสุนทราภรณ์", "song5.ogg"));
        jcAudios.add(JcAudio.createFromAssets("วิมานสงกรานต์ - วงสุนทราภรณ์", "song6.ogg"));
        jcAudios.add(JcAudio.createFromAssets("สื่อสงกรานต์ - วงสุนทราภรณ์", "song7.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงตบแผละ - วงสุนทราภรณ์", "song8.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงละออองค์ - วงสุนทราภรณ์", "song9.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงปิดทองพระ  - วงสุนทราภรณ์", "song10.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสร้อยแสงแดง  - วงสุนทราภรณ์", "song11.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสาวบ้านแต้ -  วงสุนทราภรณ์", "song12.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสาวสำอางค์  - วงสุนทราภรณ์", "song13.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสุขสำราญ  - วงสุนทราภรณ์", "song14.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ตลุงมอญซ่อนผ้า -  วงสุนทราภรณ์", "song15.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ตลุงสากล  - วงสุนทราภรณ์", "song16.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสาวงามตา -  วงสุนทราภรณ์", "song17.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเสียงกลองสื่อรัก -  วงสุนทราภรณ์", "song18.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงมาลัยรจนา -  วงสุนทราภรณ์", "song19.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงบ้านนา -  วงสุนทราภรณ์", "song20.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงชวนเกี่ยว  - วงสุนทราภรณ์", "song21.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเกี่ยวข้าว  - วงสุนทราภรณ์", "song22.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงจ๊ะโจ้งจ๊ะ  - วงสุนทราภรณ์", "song23.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงทุงยาเล  - วงสุนทราภรณ์", "song24.ogg"));
        jcAudios.add(JcAudio.createFromAssets("แห่นางสงกรานต์  - วงสุนทราภรณ์", "song25.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงวันสงกรานต์ -  เศรษฐา", "song26.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเริงสงกรานต์  - ดาวรุ่งสุนทราภรณ์", "song27.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงวันสงกรานต์  - ดาวรุ่งสุนทราภรณ์", "song28.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสงกรานต์หวานใจ -  ดาวรุ่งสุนทราภรณ์", "song29.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ตลุงสุขสงกรานต์  - ดาวรุ่งสุนทราภรณ์", "song30.ogg"));
        jcAudios.add(JcAudio.createFromAssets("สื่อสงกรานต์ -  ดาวรุ่งสุนทราภรณ์", "song31.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงปิดทองพระ -  สุนทราภรณ์ & รุ่งฤดี", "song32.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเริงสงกรานต์  - อิสริยา & สมา", "song33.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงสงกรานต์หวานใจ -  อิสริยา & สมา", "song34.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเสียงกลองสื่อรัก  -  อิสริยา & สมา", "song35.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงมาลัยรจนา -  อิสริยา & สมา", "song36.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงเกี่ยวข้าว -  อิสริยา & สมา", "song37.ogg"));
        jcAudios.add(JcAudio.createFromAssets("รำวงชวนเกี่ยว -  อิสริยา & สมา", "song38.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ตลุงสากล -  เศรษฐา", "song39.ogg"));
        jcAudios.add(JcAudio.createFromAssets("สวัสดีเจ้า  - สายอรุณ", "song40.ogg"));
        jcAudios.add(JcAudio.createFromAssets("แอ่วปี๋ใหม่เมือง  - สายอรุณ & นิทัศน์", "song41.ogg"));
        jcAudios.add(JcAudio.createFromAssets("แอ่วเมืองเหนือ  - สายอรุณ & นิทัศน์", "song42.ogg"));
        jcAudios.add(JcAudio.createFromAssets("สาวจี๋  - สายอรุณ", "song43.ogg"));
        jcAudios.add(JcAudio.createFromAssets("หมู่เฮา -  สายอรุณ & นิทัศน์", "song44.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ม่วนใจ๋ปี๋ใหม่เมือง  - นิทัศน์ & วงจันทร์", "song45.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ปี๋ใหม่บ้านเฮา  - นิทัศน์ & วงจันทร์", "song46.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ดำหัวปี๋ใหม่ -  วงจันทร์", "song47.ogg"));
        jcAudios.add(JcAudio.createFromAssets("จุ๊หมาน่อยขึ้นดอย -  วงจันทร์", "song48.ogg"));
        jcAudios.add(JcAudio.createFromAssets("เจิญแอ่วเมืองเหนือ  - นิทัศน์ & วงจันทร์", "song49.ogg"));
        jcAudios.add(JcAudio.createFromAssets("ประเพณีล้านนา  - นิทัศน์ & วงจันทร์", "song50.ogg"));
        // Must run before adapterSetup, which reads player.getMyPlaylist() to build the adapter.
        player.initPlaylist(jcAudios);

        // The fragment receives both path errors and playback status changes through the interface
        // methods it implements.
        player.registerInvalidPathListener(this);
        player.registerStatusListener(this);
        adapterSetup();
        return rootView;
    }

    /**
     * Binds the list to the player's playlist and decides, per tap, whether to play at once or
     * after an interstitial ad.
     */
    protected void adapterSetup() {
        adapter = new AudioAdapter(player.getMyPlaylist());
        adapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
              // The counter cycles between taps. For example, with adsshow at 3 and adscount at 1,
              // two taps play at once and raise it to 3, then the third tap finds them equal,
              // tries an ad, and resets it to 1.
              if (DataConfig.adscount == DataConfig.adsshow) {
                  //show interstitial ads
                  if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                      // The song is not played here; it starts from onAdClosed once the user
                      // dismisses the ad.
                      mInterstitialAd.show();
                      // Reset before the ad closes, so the next cycle of direct plays starts
                      // counting from this tap.
                      DataConfig.adscount = 1;
                      // When an ad is shown, playback waits for this listener: the song starts
                      // only after the ad closes, and each path requests a fresh ad so the next
                      // due turn has one ready.
                      mInterstitialAd.setAdListener(new AdListener() {
                          @Override
                          public void onAdClosed() {
                              super.onAdClosed();
                              player.playAudio(player.getMyPlaylist().get(position));
                              player.createNotification(R.drawable.icon);
                              mInterstitialAd.loadAd(new AdRequest.Builder().build());
                          }

                          @Override
                          public void onAdFailedToLoad(int errorCode) {
                              super.onAdFailedToLoad(errorCode);
                              mInterstitialAd.loadAd(new AdRequest.Builder().build());
                          }
                      });

                  } else {
                      // Reached when an ad is due but none is ready, including when
                      // mInterstitialAd is null because the device was offline; the cycle still
                      // restarts and the song plays at once.
                      DataConfig.adscount = 1;
                      player.playAudio(player.getMyPlaylist().get(position));
                      player.createNotification(R.drawable.icon);
                  }
              }else {
                  // Not yet the ad turn, so this tap counts toward the next one and plays
                  // directly.
                  DataConfig.adscount++;
                  player.playAudio(player.getMyPlaylist().get(position));
                  player.createNotification(R.drawable.icon);
              }
            }
        });
        // Vertical, non-reversed layout, so row order matches playlist order top to bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts the player's notification whenever the fragment leaves the foreground, using the
        // same icon as the tap paths.
        player.createNotification(R.drawable.icon);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is killed whether it is playing or paused, so no notification outlives it.
        if (player != null)
            player.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // Shows the failing asset's path, so a misnamed or missing file in the playlist can be
        // spotted on screen.
        Toast.makeText(getActivity(),jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // Completion goes through the same logging path as time updates, so the final position of
        // a finished song is logged too.
        updateProgress(jcStatus);
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {
    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        updateProgress(jcStatus);
    }

    private void updateProgress(final JcStatus jcStatus) {
        // Logs the song id, duration and current position on whichever thread delivered the
        // callback.
        Log.d(TAG, "Song id = " + jcStatus.getJcAudio().getId() + ", song duration = "
                + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());

        // The rest is posted to the main thread through the hosting activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                jcStatus.getDuration();
                jcStatus.getCurrentPosition();
                jcStatus.getDuration();
            }
        });
    }
}
