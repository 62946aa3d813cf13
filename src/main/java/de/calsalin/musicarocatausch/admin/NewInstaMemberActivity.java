/*
 * Variant of the inactive list that loads the aktiv=0 set and opens InstaGramMemberActivity,
 * adding the item's video_id as the extra muid.
 */
package de.calsalin.musicarocatausch.admin;

import android.content.Intent;

import de.calsalin.musicarocatausch.models.YoutubeDataModel;

public class NewInstaMemberActivity extends NewInstaInactivActivity {

    @Override
    protected String getChannelUrl() {
        return "https://tauschportal.example/daten/ninjatauschinstaadmin.php?aktiv=0";
    }

    @Override
    protected Intent getItemIntent(YoutubeDataModel item) {
        Intent intent = super.getItemIntent(item);
        // setClass keeps every extra from the base intent and only swaps the target screen.
        intent.setClass(getApplicationContext(), InstaGramMemberActivity.class);
        intent.putExtra("muid", item.getVideo_id());
        return intent;
    }
}
