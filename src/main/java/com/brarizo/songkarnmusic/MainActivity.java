/*
 * Starts the app on the player screen by placing a PlayerFragment in the window's content area.
 */
package com.brarizo.songkarnmusic;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brarizo.songkarnmusic.fragment.PlayerFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there is a saved state, the fragment manager restores the earlier fragment itself,
        // so adding another here would stack a second player.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PlayerFragment())
                    .commit();
        }
    }
}
