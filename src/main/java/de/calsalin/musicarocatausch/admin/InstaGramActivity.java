/*
 * Shows one entry passed in through intent extras: two text views display the artist and visit
 * text, and a WebView with JavaScript enabled loads the entry's link. Two button ids trigger GET
 * requests to the server script, one stopping the entry and one adding visits, each carrying the
 * entry id and the device's ANDROID_ID. Both requests use this activity as their success listener,
 * so onResponse handles whichever reply arrives and closes the progress dialog held in pd1.
 */
package de.calsalin.musicarocatausch.admin;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.models.MySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaGramActivity extends AppCompatActivity implements View.OnClickListener, Response.Listener<String>{

    WebView webView;
    String link;
    String id;
    String artist;
    String view;
    TextView artists,views;
    ProgressDialog pd1;
    private String android_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_gram);

       // ANDROID_ID is read once here and appended as the sicherheit parameter of every request
       // this activity sends.
       android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        // Any failure reading the extras, including a null extras bundle, lands in the catch. Only
        // link gets a fallback, so artist, view and id stay null, and id then appears as the text
        // "null" in request URLs because Java string concatenation turns null into "null".
        try {
            link = getIntent().getExtras().getString("link");
            artist = getIntent().getExtras().getString("artist");
            view = getIntent().getExtras().getString("vistia");
            id = getIntent().getExtras().getString("id");
        } catch (Exception e) {
            link = "https://tauschportal.example";
        }


         artists = findViewById(R.id.points);
        artists.setText(artist);
         views = findViewById(R.id.counter);
        views.setText(view);



        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new MyWebViewClient());
        // The client set above only forwards to WebViewClient, so links clicked in the page load
        // inside this WebView instead of handing off to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);

    }



    /**
     * Every override just calls super, so page start, finish and resource loads behave exactly as
     * the default WebViewClient.
     */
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
        // Dispatches by view id: buttonNext stops the entry, buttonPrev adds visits, and any other
        // id does nothing.
        switch (v.getId()) {

            case R.id.buttonNext:

                stopViews();
                break;

            case R.id.buttonPrev:

                plusViews();  // fügt 100 Visits hinzu
                break;


        }

    }

    private void stopViews() {

        String CHANNEL_GET_URL_STOPS = "https://tauschportal.example/daten/insta.php?idstop="+id+"&sicherheit="+android_id;
        // Each click builds a new dialog and overwrites pd1, so if two requests overlap only the
        // most recent dialog is reachable and gets cancelled.
        pd1 = new ProgressDialog(this);
        pd1.setMessage("please wait...");
        pd1.setTitle("Stoppe diesen Link!");
        pd1.setIcon(R.drawable.logo);
        pd1.setCanceledOnTouchOutside(false);
        pd1.show();

        // A success reply goes to this activity's onResponse, which plusViews shares. An error
        // shows the VolleyError text in a toast and closes the dialog.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, CHANNEL_GET_URL_STOPS, InstaGramActivity.this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error"+error, Toast.LENGTH_SHORT).show();
                pd1.cancel();
            }
        });

        // The request is queued and runs asynchronously, so this method returns at once with the
        // dialog still showing.
        MySingleton.getInstance(InstaGramActivity.this).addToRequestQueue(stringRequest);
    }


    private void plusViews() {  // diese methode erhöht die Views

        // This is the same script as stopViews, with idplus in place of idstop; that parameter is
        // the only difference between the two requests.
        String CHANNEL_GET_URL_PLUS = "https://tauschportal.example/daten/insta.php?idplus="+id+"&sicherheit="+android_id;


        pd1 = new ProgressDialog(this);
        pd1.setMessage("please wait...");
        pd1.setTitle("Füge 100 Visits hinzu!");
        pd1.setIcon(R.drawable.logo);
        pd1.setCanceledOnTouchOutside(false);
        pd1.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, CHANNEL_GET_URL_PLUS, InstaGramActivity.this, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Fehler, konnte neue Views nicht hinzufügen", Toast.LENGTH_SHORT).show();
                pd1.cancel();
            }
        });

        MySingleton.getInstance(InstaGramActivity.this).addToRequestQueue(stringRequest);


    }

    /**
     * Expects a JSON object with an items array. For each item whose id.kind equals
     * "youtube#video", the snippet description replaces the counter text, so with several matching
     * items the last one wins. A JSONException stops parsing at that point.
     */
    @Override
    public void onResponse(String response) {

        try {
            JSONObject result = new JSONObject(response);
            JSONArray items = result.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                if (jsonObject.has("id")) {
                    if ((jsonObject.getJSONObject("id").getString("kind")).equals("youtube#video")) {
                        String description = jsonObject.getJSONObject("snippet").getString("description");
                        views.setText(description);

                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after the catch whether parsing succeeded or not, so a non-JSON reply still
        // closes the dialog.
        pd1.cancel();
    }

}
