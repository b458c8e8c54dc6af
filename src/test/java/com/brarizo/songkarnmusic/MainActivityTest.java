/*
 * Starts MainActivity through its full create, start and resume setup and checks the first screen:
 * an action bar, a playlist of fifty songs and the title of the first row.
 */
package com.brarizo.songkarnmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFiftySongsUnderAnActionBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        assertNotNull(activity.getActionBar());
        assertEquals(50, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for rows that are not laid out; row 0 is on
        // screen after setup, and its itemView is the TextView that the adapter binds.
        TextView firstRow = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("รำวงวันสงกรานต์ - วงสุนทราภรณ์", firstRow.getText().toString());
    }
}
