/*
 * Admin list screen that downloads a JSON list from a fixed endpoint and shows each item as a row;
 * tapping a row opens a detail screen with the item's fields as intent extras. onCreate attaches
 * an adapter over the empty list at once, then starts a background download whose result is parsed
 * on the main thread into mListData and shown through a new adapter. getChannelUrl and
 * getItemIntent are the two hooks that subclasses override to change the data source and the
 * target screen. mListData is shared by the UI and the task's result callback, and both run on the
 * main thread.
 */
package de.calsalin.musicarocatausch.admin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.adapter.VideoPostAdapter;
import de.calsalin.musicarocatausch.interfaces.OnItemClickListener;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInstaInactivActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    /**
     * Only ever appended to; each onCreate starts one download, so each activity instance shows
     * its rows once.
     */
    private ArrayList<YoutubeDataModel> mListData = new ArrayList<>();

    /**
     * The aktiv query value is the only difference from NewInstaMemberActivity's endpoint.
     */
    protected String getChannelUrl() {
        return "https://tauschportal.example/daten/ninjatauschinstaadmin.php?aktiv=5";
    }

    /**
     * Extras map link from channelID, artist from publishedAt, vistia from title and id from
     * description; AdminTest reads link, artist and vistia under exactly these keys.
     */
    protected Intent getItemIntent(YoutubeDataModel item) {
        Intent intent = new Intent(getApplicationContext(), InstaGramActivity.class);
        intent.putExtra("link", item.getChannelID());
        intent.putExtra("artist", item.getPublishedAt());
        intent.putExtra("vistia", item.getTitle());
        intent.putExtra("id", item.getDescription());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity13_fragment);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An adapter over the still-empty list is attached before the download, so the
        // RecyclerView has one at first layout.
        initList(mListData);

        // doInBackground reads only the first URL.
        new RequestYoutubeAPI().execute(getChannelUrl());
    }

    private void initList(ArrayList<YoutubeDataModel> mListData) {
        // Each call builds a new adapter over the same list, and this is how loaded data becomes
        // visible without notifyDataSetChanged.
        recyclerView.setAdapter(new VideoPostAdapter(this, mListData, new OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeDataModel item) {
                startActivity(getItemIntent(item));
            }
        }));
    }

    /**
     * A non-static inner task, so it holds the activity and writes straight into mListData; its
     * String result is the raw response body, or null on failure.
     */
    private class RequestYoutubeAPI extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                // Blocks on the network call on the background thread and reads the whole body
                // into one string; only IOException is caught here.
                return EntityUtils.toString(httpClient.execute(new HttpGet(urls[0])).getEntity());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and failure, and only after the body has been fully read
                // into the string.
                httpClient.getConnectionManager().shutdown();
            }
            // Reached only after an IOException; null tells onPostExecute to skip parsing.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // After a failed download nothing changes, and the empty adapter from onCreate stays
            // in place.
            if (response != null) {
                try {
                    // Expects a top-level object with an items array; if that key is missing, a
                    // JSONException is thrown and caught below.
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        // optJSONObject gives null when id is absent or not an object, so such
                        // items are skipped without failing the parse; of a channel item and a
                        // video item, only the video item is kept. A present id object without
                        // kind makes getString throw, which ends the loop.
                        JSONObject idObj = items.getJSONObject(i).optJSONObject("id");
                        if (idObj != null && idObj.getString("kind").equals("youtube#video")) {
                            // A missing snippet field throws and stops the loop, but items added
                            // before it stay in the list and are still shown.
                            JSONObject snippetObj = items.getJSONObject(i).getJSONObject("snippet");
                            YoutubeDataModel model = new YoutubeDataModel();
                            model.setTitle(snippetObj.getString("title"));
                            model.setDescription(snippetObj.getString("description"));
                            model.setPublishedAt(snippetObj.getString("publishedAt"));
                            model.setChannelID(snippetObj.getString("channelId"));
                            // optString does not throw when videoId is missing, so this field
                            // alone never aborts the parse.
                            model.setVideo_id(idObj.optString("videoId"));
                            mListData.add(model);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a clean parse and after a JSONException alike, so partial results are
                // shown.
                initList(mListData);
            }
        }
    }
}
