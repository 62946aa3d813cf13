/*
 * Built as the first tab of ActivityStyle13YtActivity, it fetches the signed-in user's entries
 * from a backend script and lists them. onCreateView builds the request URL from the base URL and
 * uid, logs it, attaches an adapter over the empty list and starts the background request. When
 * the response arrives, RequestYoutubeAPI parses its "items" into models, swaps in the new list
 * and re-creates the adapter. Tapping an entry opens InstaGramUserActivity with the entry's fields
 * as extras.
 */
package de.calsalin.musicarocatausch.kampagneyt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.adapter.VideoPostUserAdapter;
import de.calsalin.musicarocatausch.interfaces.OnItemClickListener;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13ClickListener;
import de.calsalin.musicarocatausch.kampagne.InstaGramUserActivity;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * After recreation the framework calls the no-argument constructor, so the position becomes 0 and
 * the arguments Bundle set by the pager is what survives.
 */
@SuppressLint("ValidFragment")
public class ActivityStyle13YtFragment extends Fragment implements ActivityStyle13ClickListener {

    int wizard_page_position;
    TextView anzahl;
    String uid;
    TextView name;
    WebView webView;

    FirebaseUser firebaseUser;
    RecyclerView recyclerView;

    private ArrayList<YoutubeDataModel> mListData = new ArrayList<>();
    private VideoPostUserAdapter adapter=null;

    /**
     * Ends with user= so the uid becomes that parameter's value.
     */
    private static final String CHANNEL_BASE_URL = "https://tausch-backend.example/daten/ninjatauschYtuser.php?aktiv=1&user=";
    /**
     * Holds the base URL without a user until onCreateView completes it.
     */
    private String CHANNEL_GET_URL = CHANNEL_BASE_URL;
    private String channelBaseUrl = CHANNEL_BASE_URL;

    public ActivityStyle13YtFragment() {
        this(0);
    }

    public ActivityStyle13YtFragment(int wizard_page_position) {
        this.wizard_page_position = wizard_page_position;
    }

    /**
     * Gives a subclass or a caller in this package a different base URL; the uid is still appended
     * to it.
     */
    protected ActivityStyle13YtFragment(int wizard_page_position, String channelBaseUrl) {
        this(wizard_page_position);
        this.channelBaseUrl = channelBaseUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity13_fragment, container, false);

        // This expects a signed-in user, because getUid is called on the result without a null
        // check.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        uid = firebaseUser.getUid();
        CHANNEL_GET_URL = channelBaseUrl + uid;
        Log.e("URL",CHANNEL_GET_URL);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The RecyclerView gets an adapter over the empty list before any data exists, and the
        // list is replaced once the task finishes.
        initList(mListData);
        new RequestYoutubeAPI().execute();

        return v;
    }




    /**
     * Called at startup and again after parsing, each time creating a new adapter over the list
     * passed in. The tap listener maps channel ID to "link", publishedAt to "artist", title to
     * "vistia" and description to "id". The detail screen loads the first into a WebView and shows
     * the next two as text.
     */
    private void initList(ArrayList<YoutubeDataModel> mListData){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new VideoPostUserAdapter(getContext(), mListData, new OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeDataModel ytd) {

                Intent ca = new Intent(getContext(), InstaGramUserActivity.class);

                ca.putExtra("link",ytd.getChannelID());
                ca.putExtra("artist",ytd.getPublishedAt());
                ca.putExtra("vistia", ytd.getTitle());
                ca.putExtra("id",ytd.getDescription());
                startActivity(ca);

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empty; item taps go through the adapter's OnItemClickListener instead.
     */
    @Override
    public void itemClicked(View view, int position) {
    }


    private class RequestYoutubeAPI extends AsyncTask<Void, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(CHANNEL_GET_URL);
            // Remains null when execute or reading the body throws an IOException.
            String responseText=null;
            try {
                HttpResponse response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                responseText = EntityUtils.toString(entity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Releases the client's connections on both the success path and the caught-failure
            // path.
            httpclient.getConnectionManager().shutdown();
            return responseText;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null result means the download failed, and the list already on screen is kept.
            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    mListData = parseVideoListFromResponse(jsonObj);
                    Log.e("response",jsonObj.toString());
                    // The earlier adapter still holds the old list object, so a new adapter is
                    // built over the parsed one.
                    initList(mListData);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Walks "items" and skips entries without an "id" object or whose id.kind is not
         * "youtube#video". For other entries it reads title, description, publishedAt, channelId,
         * the high thumbnail URL and a "response" string from "snippet". A JSONException from any
         * lookup ends the whole loop, so only models added before the bad item are returned. An
         * item with no "id" at all is skipped without an error.
         */
        private ArrayList<YoutubeDataModel> parseVideoListFromResponse(JSONObject response){
            ArrayList<YoutubeDataModel> youtubeDataModelArrayList = new ArrayList<>();

            try {
                JSONArray jsonArray = response.getJSONArray("items");
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject playlistItemObj = jsonArray.getJSONObject(i);

                    if (playlistItemObj.has("id")){
                        // Defaults to an empty string when the id object has no videoId.
                        String video_id = "";
                        JSONObject idJson = playlistItemObj.getJSONObject("id");
                        if (idJson.has("videoId")){
                            video_id = idJson.getString("videoId");
                        }
                        String kind = idJson.getString("kind");
                        if (!kind.equals("youtube#video")){
                            continue;
                        }

                        JSONObject obj = playlistItemObj.getJSONObject("snippet");

                        String title = obj.getString("title");
                        String description = obj.getString("description");
                        String publishedAt = obj.getString("publishedAt");
                        String channelId = obj.getString("channelId");
                        JSONObject jsonThumbnail = obj.getJSONObject("thumbnails");
                        String url = jsonThumbnail.getJSONObject("high").getString("url");
                        String kampagneResponse= obj.getString("response");

                        YoutubeDataModel model = new YoutubeDataModel();
                        model.setTitle(title);
                        model.setDescription(description);
                        model.setPublishedAt(publishedAt);
                        model.setThumbnail(url);
                        model.setVideo_id(video_id);
                        model.setChannelID(channelId);
                        model.setResponse(kampagneResponse);
                        youtubeDataModelArrayList.add(model);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            return youtubeDataModelArrayList;
        }
    }

}
