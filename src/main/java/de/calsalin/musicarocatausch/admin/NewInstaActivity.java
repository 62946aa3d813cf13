/*
 * Admin screen for entries. A form posts a new entry (link, user name, visit count and the admin's
 * uid) to the admin script, and a RecyclerView lists entries fetched from the same URL. On start,
 * initList binds an adapter to the empty mListData. RequestYoutubeAPI then fetches the list in the
 * background with Apache HttpClient, parses the items into YoutubeDataModel objects and rebinds
 * the list on the main thread. Tapping an entry opens InstaGramActivity with the model's fields as
 * extras, and the other buttons reopen this screen or open the inactive and member screens.
 */
package de.calsalin.musicarocatausch.admin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.calsalin.musicarocatausch.MainActivity;
import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.adapter.VideoPostAdapter;
import de.calsalin.musicarocatausch.interfaces.OnItemClickListener;
import de.calsalin.musicarocatausch.models.MySingleton;
import de.calsalin.musicarocatausch.models.YoutubeDataModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewInstaActivity extends AppCompatActivity {
    RecyclerView adminInsta;
    EditText instaLink,instaUser,visits;
    Button btnNewInsta,aktivBtn,inaktivBtn,newMemberBtn;

    FirebaseUser firebaseUser;


    String uid;

    /**
     * The list GET and the new-entry POST both target this URL; only the POST carries form
     * parameters, among them new=eintrag.
     */
    private static String CHANNEL_GET_URL = "https://tauschportal.example/daten/ninjatauschinstaadmin.php";


    /**
     * This list is shared by initList, the adapter and parseVideoListFromResponse, and parsing
     * appends to it rather than replacing it.
     */
    private ArrayList<YoutubeDataModel> mListData = new ArrayList<>();
    private VideoPostAdapter adapter = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_insta);

        // A signed-in Firebase user is required: getCurrentUser returns null otherwise, and getUid
        // would then throw before the layout is usable.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        uid = firebaseUser.getUid();

        adminInsta = findViewById(R.id.adminInsta);
        instaLink = findViewById(R.id.instaLink);
        instaUser = findViewById(R.id.instaUser);
        visits = findViewById(R.id.visits);

        btnNewInsta = findViewById(R.id.btnNewInsta);
        btnNewInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The field values are captured at click time in finals, so getParams, which
                // Volley calls later while building the body, sends what was typed when the button
                // was pressed.
                final String instaLinkText = instaLink.getText().toString();
                final String vistisText = visits.getText().toString();
                final String insUserText = instaUser.getText().toString();

                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, CHANNEL_GET_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // On success this screen is started again as a new instance on top
                                // of the current one, which refetches the list. The response body
                                // is not inspected.
                                Intent i = new Intent(getApplicationContext(), NewInstaActivity.class);
                                startActivity(i);

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are only logged; the user sees no message and the form
                                // keeps its text.
                                Log.e("ERFOLGREICH", "NEIN");
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley form-encodes this map as the POST body. Every value is a string,
                        // so visits is sent exactly as typed, with no numeric check.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("encoding", "utf-8");
                        params.put("new", "eintrag");
                        params.put("uid", uid);
                        params.put("musiker", insUserText);
                        params.put("instalinktext", instaLinkText);
                        params.put("vistisText", vistisText);
                        return params;
                    }
                };

                MySingleton.getInstance(NewInstaActivity.this.getApplicationContext()).addToRequestQueue(stringRequest);


            }
        });

        aktivBtn = findViewById(R.id.aktivBtn);
        aktivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // aktivBtn starts this same activity again, which gives a freshly fetched list.
                Intent i = new Intent(getApplicationContext(), NewInstaActivity.class);
                startActivity(i);
            }
        });

        inaktivBtn = findViewById(R.id.inaktivBtn);
        inaktivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), NewInstaInactivActivity.class);
                startActivity(i);
            }
        });

        newMemberBtn = findViewById(R.id.newMemberBtn);
        newMemberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), NewInstaMemberActivity.class);
                startActivity(i);
            }
        });




        initList(mListData);


        new RequestYoutubeAPI().execute();
    }

    /**
     * Each call creates a new layout manager and adapter around the given list, replacing whatever
     * the RecyclerView showed before.
     */
    private void initList(ArrayList<YoutubeDataModel> mListData) {
        adminInsta.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoPostAdapter(this, mListData, new OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeDataModel item) {
                // The extras are filled from model fields under the keys InstaGramActivity reads:
                // the channelId field becomes link, publishedAt becomes artist, title becomes
                // vistia and description becomes id.
                Intent intent = new Intent(getApplicationContext(), InstaGramActivity.class);
                intent.putExtra("link", item.getChannelID());
                intent.putExtra("artist", item.getPublishedAt());
                intent.putExtra("vistia", item.getTitle());
                intent.putExtra("id", item.getDescription());
                startActivity(intent);

            }
        });
        adminInsta.setAdapter(adapter);
    }

    /**
     * doInBackground performs the GET off the main thread, and onPostExecute runs on the main
     * thread, where the RecyclerView may be touched.
     */
    private class RequestYoutubeAPI extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(CHANNEL_GET_URL);
            try {
                org.apache.http.HttpResponse response = httpClient.execute(httpGet);
                HttpEntity httpEntity = response.getEntity();
                String responseString = EntityUtils.toString(httpEntity);
                return responseString;
            } catch (IOException e) {
                // On an IOException control falls through to return null, which onPostExecute
                // treats as no data, so the list stays as it was.
                e.printStackTrace();
            } finally {
                // The finally block shuts down the connection manager whether the request
                // succeeded or failed, releasing its connections.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Parsing appends to mListData and returns that same list, so this assignment
                    // keeps the reference. initList then binds a new adapter to it, and
                    // notifyDataSetChanged refreshes that adapter.
                    mListData = parseVideoListFromResponse(result);
                    Log.e("response",result.toString());
                    initList(mListData);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // hängt die Einträge an die Liste der Activity an und gibt diese zurück
        private ArrayList<YoutubeDataModel> parseVideoListFromResponse(JSONObject resultObj) {
            try {

                // A missing items array throws and is caught below, leaving the list unchanged. An
                // exception partway through the loop keeps the rows added before it.
                JSONArray items = resultObj.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    String video_id = "";

                    JSONObject jsonObject = items.getJSONObject(i);
                    if (jsonObject.has("id")) {

                        JSONObject idObj = jsonObject.getJSONObject("id");
                        // videoId is optional; without it video_id stays empty and the item can
                        // still become a row.
                        if (idObj.has("videoId")) {
                            video_id = idObj.getString("videoId");
                        }

                        // Only items whose kind equals "youtube#video" become rows. kind is
                        // required, so an id object without it throws and ends parsing.
                        if ((idObj.getString("kind")).equals("youtube#video")) {

                            JSONObject snippetObj = jsonObject.getJSONObject("snippet");
                            String title = snippetObj.getString("title");
                            String description = snippetObj.getString("description");
                            String publishedDate = snippetObj.getString("publishedAt");
                            String channelID = snippetObj.getString("channelId");
                            // The thumbnail URL comes from thumbnails.high. Every snippet field
                            // read here is required, and a single missing one ends the loop
                            // through the catch.
                            JSONObject thumbnailObj = snippetObj.getJSONObject("thumbnails");
                            JSONObject thumbnailObj1 = thumbnailObj.getJSONObject("high");
                            String thumbnail = thumbnailObj1.getString("url");


                            YoutubeDataModel model = new YoutubeDataModel();
                            model.setTitle(title);
                            model.setDescription(description);
                            model.setPublishedAt(publishedDate);
                            model.setThumbnail(thumbnail);
                            model.setVideo_id(video_id);
                            model.setChannelID(channelID);
                            mListData.add(model);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mListData;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling finishes this activity, MainActivity is started as a new
        // instance.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }
}
