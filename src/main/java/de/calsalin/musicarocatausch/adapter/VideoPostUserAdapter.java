/*
 * Shows the same rows as VideoPostAdapter, with the fourth text view also showing each item's
 * response value.
 */
package de.calsalin.musicarocatausch.adapter;

import android.content.Context;

import de.calsalin.musicarocatausch.interfaces.OnItemClickListener;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;

import java.util.ArrayList;

public class VideoPostUserAdapter extends VideoPostAdapter {

    public VideoPostUserAdapter(Context mContext, ArrayList<YoutubeDataModel> dataSet, OnItemClickListener listener) {
        super(mContext, dataSet, listener);
    }

    @Override
    public void onBindViewHolder(YoutubePostHolder holder, int position) {
        // The base bind runs first, so the three shared fields and the click listener are already
        // set before the response text is added.
        super.onBindViewHolder(holder, position);
        holder.textResponse.setText(dataSet.get(position).getResponse());
    }
}
