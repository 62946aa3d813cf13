/*
 * RecyclerView adapter that turns a list of YoutubeDataModel items into row_video_post rows and
 * passes row taps to an OnItemClickListener. The constructor keeps the caller's list by reference
 * rather than copying it, so later additions show only once the adapter is refreshed or replaced.
 * Each row fills three text views from model fields; the fourth view, textResponse, is left for
 * subclasses to fill.
 */
package de.calsalin.musicarocatausch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.interfaces.OnItemClickListener;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;

import java.util.ArrayList;

public class VideoPostAdapter extends RecyclerView.Adapter<VideoPostAdapter.YoutubePostHolder> {

    /**
     * Package-visible so subclasses such as VideoPostUserAdapter can read the same item by
     * position.
     */
    ArrayList<YoutubeDataModel> dataSet;
    private Context mContext;
    private OnItemClickListener listener;

    public VideoPostAdapter(Context mContext, ArrayList<YoutubeDataModel> dataSet, OnItemClickListener listener) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        this.listener = listener;
    }

    @Override
    public YoutubePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_video_post, parent, false);
        return new YoutubePostHolder(view);
    }

    @Override
    public void onBindViewHolder(YoutubePostHolder holder, int position) {
        final YoutubeDataModel item = dataSet.get(position);
        // Model fields serve as generic slots: the artist text comes from publishedAt, the visit
        // count from title and the link from channelID, the same mapping getItemIntent uses for
        // its extras.
        holder.textArtist.setText(item.getPublishedAt());
        holder.textVisits.setText("Visits: " + item.getTitle());
        holder.textLink.setText(item.getChannelID());
        // A new listener is set on every bind because holders are recycled; the captured final
        // item keeps each click tied to the row's current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class YoutubePostHolder extends RecyclerView.ViewHolder {
        /**
         * textResponse is looked up here, but only VideoPostUserAdapter writes to it.
         */
        TextView textArtist, textVisits, textLink, textResponse;

        public YoutubePostHolder(View itemView) {
            super(itemView);
            textArtist = itemView.findViewById(R.id.rowArtist);
            textVisits = itemView.findViewById(R.id.rowVisits);
            textLink = itemView.findViewById(R.id.rowLink);
            textResponse = itemView.findViewById(R.id.rowResponse);
        }
    }
}
