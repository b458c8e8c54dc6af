/*
 * Shows a list of JcAudio songs as rows of their titles and reports the position of a tapped row
 * to at most one listener. The adapter keeps the list it is given rather than a copy, so a caller
 * that changes that list must notify the adapter. Each AudioViewHolder reads the listener field at
 * tap time, so a listener set after the rows were bound still receives clicks.
 */
package com.brarizo.songkarnmusic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarizo.songkarnmusic.R;
import com.media.jean.jcplayer.JcAudio;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
    private List<JcAudio> jcAudioList;
    private OnItemClickListener onItemClickListener;

    public AudioAdapter(List<JcAudio> jcAudioList) {
        this.jcAudioList = jcAudioList;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        // The position indexes jcAudioList directly, so the list must not shrink without the
        // adapter being told.
        holder.title.setText(jcAudioList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return jcAudioList.size();
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        AudioViewHolder(View itemView) {
            super(itemView);
            // The row layout is the title's TextView itself.
            title = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set the tap is dropped; getAdapterPosition gives
                    // RecyclerView.NO_POSITION (-1) while a removed row awaits layout, and that
                    // value is passed on as it is.
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
