/*
 * Shows the detail screen for an entry chosen in a list. onCreate reads the "link", "artist",
 * "vistia" and "id" extras, puts artist and vistia into two text views, and loads link into a
 * WebView with JavaScript enabled. A button with id buttonNext closes the screen.
 */
package de.calsalin.musicarocatausch.kampagne;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.calsalin.musicarocatausch.R;

public class InstaGramUserActivity extends AppCompatActivity implements View.OnClickListener {

    private String android_id;
    TextView artists,views;
    WebView webView;
    ProgressDialog pd1;
    String link,artist,view,id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_gram_user);
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // If the intent has no extras, getExtras() returns null and the first getString throws.
        // The catch then keeps only a fallback link, and the other fields stay null, so the text
        // views show nothing.
        try {
            link=getIntent().getExtras().getString("link");
            artist=getIntent().getExtras().getString("artist");
            view=getIntent().getExtras().getString("vistia");
            id=getIntent().getExtras().getString("id");

        }catch (Exception e){
            link="https://tausch-backend.example";

        }

        artists = findViewById(R.id.points);
        artists.setText(artist);
        views = findViewById(R.id.counter);
        views.setText(view);
        webView = findViewById(R.id.webview);
        // With a WebViewClient set, links tapped on the page open inside this WebView instead of
        // an external browser.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);

    }

    @Override
    public void onClick(View view) {
        // Ids other than buttonNext are ignored.
        if(view.getId()==R.id.buttonNext){

            onBackPressed();
        }


    }


    /**
     * Every override only calls super, so page loading behaves like a plain WebViewClient.
     */
    public class MyWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

    }

}
