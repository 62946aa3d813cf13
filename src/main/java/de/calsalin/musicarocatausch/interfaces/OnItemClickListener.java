/*
 * Callback that the video adapters invoke with the tapped row's model.
 */
package de.calsalin.musicarocatausch.interfaces;

import de.calsalin.musicarocatausch.models.YoutubeDataModel;

public interface OnItemClickListener {

    public void onItemClick(YoutubeDataModel item);

}
