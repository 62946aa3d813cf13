/*
 * Reviews a campaign that a member submitted. The extras carry the link, artist, visit text,
 * campaign id and the member's uid (muid), and the link is shown in a WebView. One button sends
 * idno and the other sends idyes to the campaign script, each with the id and ANDROID_ID. The
 * shared onResponse reads the reply, and when the snippet's response field is "nein" it loads the
 * member's record from the Firebase Users node and credits twice the campaign's view count as
 * points. The pointsRefunded flag keeps that credit from being applied more than once per activity
 * instance.
 */
package de.calsalin.musicarocatausch.admin;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.calsalin.musicarocatausch.Model.User;
import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.models.MySingleton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaGramMemberActivity extends AppCompatActivity implements View.OnClickListener, Response.Listener<String>{

    WebView webView;
    String link;
    String id, muid;
    String artist;
    String view, responses;
    TextView artists,views;
    ProgressDialog pd1;
    private String android_id;
    /**
     * point holds the member's balance read from Firebase plus the credit, and viewKamp holds the
     * view count parsed from the reply. Both are set asynchronously and then read in updatemember.
     */
    int point,viewKamp;
    /**
     * This flag is set after the first credit and never reset, so later "nein" replies in the same
     * activity fetch the user again but add nothing.
     */
    boolean pointsRefunded=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_gram_member);

        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // If reading the extras fails, only link gets a fallback. muid stays null along with id,
        // artist and view.
        try {
            link = getIntent().getExtras().getString("link");
            artist = getIntent().getExtras().getString("artist");
            view = getIntent().getExtras().getString("vistia");
            id = getIntent().getExtras().getString("id");
            muid = getIntent().getExtras().getString("muid");

        } catch (Exception e) {
            link = "https://tauschportal.example";
        }


        artists = findViewById(R.id.points);
        artists.setText(artist);
        views = findViewById(R.id.counter);
        views.setText(view);



        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);

    }



    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, final String url) {



            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.buttonNext:

                // buttonNext sends idno and buttonPrev sends idyes; any other id is ignored.
                stopViews();
                break;

            case R.id.buttonPrev:

                plusViews();
                break;


        }

    }

    private void stopViews() {

        String CHANNEL_GET_URL_STOPS = "https://tauschportal.example/daten/kampagne.php?idno="+id+"&sicherheit="+android_id;
        pd1 = new ProgressDialog(this);
        pd1.setMessage("please wait...");
        pd1.setTitle("Kampagne nicht freigeben!");
        pd1.setIcon(R.drawable.logo);
        pd1.setCanceledOnTouchOutside(false);
        pd1.show();

        // The error handler also logs the VolleyError before closing the dialog that pd1 currently
        // holds.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, CHANNEL_GET_URL_STOPS, InstaGramMemberActivity.this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error"+error, Toast.LENGTH_SHORT).show();
                Log.e("ERROR", " "+error);
                pd1.cancel();
            }
        });

        MySingleton.getInstance(InstaGramMemberActivity.this).addToRequestQueue(stringRequest);
    }


    private void plusViews() {  // gibt die Kampagne frei

        // idyes here versus idno in stopViews is the only difference in the request, and both
        // replies reach onResponse.
        String CHANNEL_GET_URL_PLUS = "https://tauschportal.example/daten/kampagne.php?idyes="+id+"&sicherheit="+android_id;


        pd1 = new ProgressDialog(this);
        pd1.setMessage("please wait...");
        pd1.setTitle("Gebe Kampagne frei!");
        pd1.setIcon(R.drawable.logo);
        pd1.setCanceledOnTouchOutside(false);
        pd1.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, CHANNEL_GET_URL_PLUS, InstaGramMemberActivity.this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Fehler, konnte neue Views nicht hinzufügen", Toast.LENGTH_SHORT).show();
                pd1.cancel();
            }
        });

        MySingleton.getInstance(InstaGramMemberActivity.this).addToRequestQueue(stringRequest);


    }

    @Override
    public void onResponse(String response) {
        Log.e("repsonse",response );



        // For each item with id.kind "youtube#video", this reads description, response and title
        // from the snippet. If any of them is missing, or title is not an int, a JSONException
        // skips the rest, including the counter update.
        try {
            JSONObject result = new JSONObject(response);
            JSONArray items = result.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                if (jsonObject.has("id")) {
                    if ((jsonObject.getJSONObject("id").getString("kind")).equals("youtube#video")) {
                        JSONObject snippet = jsonObject.getJSONObject("snippet");
                        String description = snippet.getString("description");
                        responses = snippet.getString("response");
                        viewKamp = snippet.getInt("title");
                        Log.e("SCHAU", responses);

                        // Only the exact string "nein" triggers the credit. viewKamp is assigned
                        // just above, so it is already set when the asynchronous Firebase read
                        // later uses it.
                        if(responses.equals("nein")) {

                            holepktmember();

                        }


                        views.setText(description);

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog closes here even though a Firebase read started by holepktmember may still be
        // pending.
        pd1.cancel();
    }

    // schreibt dem Mitglied die doppelten Kampagnen-Views als Punkte gut
    private void updatemember(){

        // For example, viewKamp 50 with a stored balance of 20 gives hkgesamt 100 and a new point
        // value of 120, which is written to Users/muid/points.
        int hkgesamt = viewKamp*2;
        point  = point + hkgesamt;
        Toast.makeText(getApplicationContext(),"POINTS neu: "+point, Toast.LENGTH_SHORT).show();

        DatabaseReference databaseReferenceMember = FirebaseDatabase.getInstance().getReference("Users").child(muid);
        HashMap<String, Object> hashMap = new HashMap<>();

        hashMap.put("points", point);



        // updateChildren changes only the points key and leaves the user's other fields untouched.
        // No completion listener is attached, so the write's outcome is not observed here.
        databaseReferenceMember.updateChildren(hashMap);







    }

    private void holepktmember(){

        // A single-value listener reads Users/muid once and is then removed, so later changes to
        // that node don't call it again.
        FirebaseDatabase.getInstance().getReference("Users").child(muid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                User users = dataSnapshot.getValue(User.class);
                // point is overwritten with the stored balance, so the credit is added to the
                // current server value rather than to any earlier local total.
                point = users.getPoints();


                    // Only the first successful read in this activity credits points; after that
                    // the flag makes this branch a no-op.
                    if(!pointsRefunded) {

                        updatemember();
                        pointsRefunded =true;

                    }


                }

            // A cancelled read is ignored: no points are credited and no message is shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

        });




    }
}
