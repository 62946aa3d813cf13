/*
 * Shows the signed-in user's profile (full name, username, point balance, picture) and keeps it
 * live from the database node Users/<uid>. It also offers a menu list that opens other screens or
 * signs out, and a dialog for creating Instagram or YouTube campaigns paid for with points. The
 * balance delivered by the database listener is cached in point; the campaign methods check and
 * deduct it, then POST the campaign with Volley. On success the reduced balance is written back to
 * Users/<uid>/points; on error the deduction is undone in memory only. The campaign EditText
 * fields are assigned only when addNewAuftrag inflates the dialog, so the campaign methods must
 * run after that.
 */
package de.calsalin.musicarocatausch.start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;

import de.calsalin.musicarocatausch.EarnActivity;
import de.calsalin.musicarocatausch.MainActivity;
import de.calsalin.musicarocatausch.Model.User;
import de.calsalin.musicarocatausch.R;
import de.calsalin.musicarocatausch.insta.GalleryStyle17Activity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13Activity;
import de.calsalin.musicarocatausch.kampagneyt.ActivityStyle13YtActivity;
import de.calsalin.musicarocatausch.models.MySingleton;
import de.calsalin.musicarocatausch.music.MusicStyle11Activity;
import de.calsalin.musicarocatausch.profil.EditProfileActivity;

import java.util.HashMap;
import java.util.Map;

public class ProfileStyle28Activity extends AppCompatActivity implements View.OnClickListener, ProfileStyle28ClickListener{

    /**
     * Endpoint that both campaign methods POST their form parameters to.
     */
    private static String CHANNEL_GET_URL = "https://campaign-server.example/daten/adminplus.php";

    /**
     * itemClicked maps positions 0 to 5 onto these entries in this order, so reordering or
     * inserting here requires changing its switch to match.
     */
    String[] menus = {"Instagram","Youtube","Profil","Kampagne IG", "Kampagne YT", "Log out"};

    /**
     * Shared by onClick and itemClicked; it stays null only until the first navigation assigns it.
     */
    Intent intent = null;
    private AdView mAdView;
    FirebaseUser firebaseUser;

    ImageView profilPic;
    TextView fullname, username, deinePunkte;

    String uid;

    EditText kampagneName, kampagneNameYt;
    EditText kampagneLink, kampagneLinkYt;
    EditText kampagneView, kampagneViewYt;

    StorageReference storageRef;
    private Uri mImageUri;
    private StorageTask uploadTask;

    /**
     * Cached balance: the database listener overwrites it, and the campaign methods subtract from
     * it and restore it. It is 0 until the first snapshot arrives, so before then only a campaign
     * with 0 views passes the points check.
     */
    int point=0;
    private AlertDialog dialog;
    /**
     * Kept so onDestroy can detach exactly this listener from the same path.
     */
    private ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile28_layout);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        profilPic = findViewById(R.id.imageView);
        fullname = findViewById(R.id.name);
        username = findViewById(R.id.address);
        deinePunkte = findViewById(R.id.deinePunkte);

        // The next line dereferences the user at once, so this screen requires someone to be
        // signed in when it is created.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // Cached because onDestroy and the request parameters need it after onCreate.
        uid = firebaseUser.getUid();

        storageRef = FirebaseStorage.getInstance().getReference("uploads");

        FloatingActionButton buttonAdd = findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);
        FloatingActionButton buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        ProfileStyle28Adapter adapter = new ProfileStyle28Adapter(this, menus);
        recyclerView.setAdapter(adapter);
        // Setting the listener after attaching the adapter is harmless, because each row checks
        // for a listener only at tap time.
        adapter.setClickListener(this);

        // Fires once with the current data and again on every change to the node, until onDestroy
        // removes it.
        userListener = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                fullname.setText(user.getFullname());
                username.setText(user.getUsername());
                // Each change replaces point, including any unsaved local deduction, with the
                // stored value.
                point = user.getPoints();
                deinePunkte.setText("View Points: "+point);

                // Loading through the application context ties the Glide request to the app's
                // lifecycle rather than to this activity.
                Glide.with(getApplicationContext()).load(user.getImageurl()).into(profilPic);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the cached uid so it builds the same path the listener was added to.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).removeEventListener(userListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.loginsignup_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_search: {
                Toast.makeText(this,"action search clicked!",Toast.LENGTH_SHORT).show();
            }break;
            case R.id.action_settings: {
                Toast.makeText(this,"action setting clicked!",Toast.LENGTH_SHORT).show();
            }break;
        }

        // Returning true marks every item as handled, including ids that match neither case.
        return true;
    }

    @Override
    public void onClick(View view) {
        // buttonAdd and buttonShare are registered in onCreate; buttonInstaPlus lives in the
        // campaign dialog, and addNewAuftrag routes it here.
        switch (view.getId())
        {
            case R.id.btnLoginSignupBack:
                onBackPressed();
                break;
            case R.id.buttonAdd:
                addNewAuftrag();
                break;
            case R.id.buttonInstaPlus:
                addNewInstaKampagne();
                break;
            case R.id.buttonShare:
                intent = new Intent(ProfileStyle28Activity.this, EarnActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void itemClicked(View view, int position) {
        // Positions follow the order of the menus array shown in each row.
        switch (position)
        {
            case 0:
                intent = new Intent(this, GalleryStyle17Activity.class);
                break;
            case 1:
                intent = new Intent(this, MusicStyle11Activity.class);
                break;
            case 2:
                intent = new Intent(this, EditProfileActivity.class);
                break;
            case 3:
                intent = new Intent(this, ActivityStyle13Activity.class);
                break;
            case 4:
                intent = new Intent(this, ActivityStyle13YtActivity.class);
                break;
            case 5:
                // Signs out before MainActivity starts; this activity itself is not finished here.
                FirebaseAuth.getInstance().signOut();
                intent = new Intent(this, MainActivity.class);
                break;
        }

        if(intent!=null)
        {
            startActivity(intent);
        }
    }

    /**
     * Inflates the campaign dialog and points the six campaign EditText fields at its inputs,
     * replacing any from an earlier dialog. It also wires two tabs that toggle which of the two
     * containers is visible.
     */
    private void addNewAuftrag() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.extra_dialog3_dialog, null, false);
        final LinearLayout loginContainer = view.findViewById(R.id.loginContainer);
        final LinearLayout signupContainer = view.findViewById(R.id.signupContainer);
        TextView tabLogin = view.findViewById(R.id.buttonTabLogin);
        TextView tabSignup = view.findViewById(R.id.buttonTabSignup);

        //Instaplus
        kampagneName = view.findViewById(R.id.kampagneName);
        kampagneNameYt = view.findViewById(R.id.kampagneNameYt);
        kampagneLink = view.findViewById(R.id.kampagneLink);
        kampagneLinkYt = view.findViewById(R.id.kampagneLinkYt);
        kampagneView = view.findViewById(R.id.kampagneView);
        kampagneViewYt = view.findViewById(R.id.kamagneViewYt);

        tabLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginContainer.setVisibility(View.VISIBLE);
                signupContainer.setVisibility(View.GONE);
            }
        });

        tabSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginContainer.setVisibility(View.GONE);
                signupContainer.setVisibility(View.VISIBLE);

                // The YouTube button only gets a listener once the second tab has been tapped;
                // every later tap sets a fresh one in place of the old.
                Button buttonYoutubePlus = view.findViewById(R.id.buttonYoutubePlus);
                buttonYoutubePlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addNewYoutubeKampagne();
                    }
                });
            }
        });

        // The Instagram button is handled by onClick, which calls addNewInstaKampagne.
        Button buttonInstaPlus = view.findViewById(R.id.buttonInstaPlus);
        buttonInstaPlus.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    private void addNewYoutubeKampagne(){

        // Final so the response callbacks and getParams, which run later, can capture the typed
        // values.
        final String kn =  kampagneNameYt.getText().toString();
        final String kl = kampagneLinkYt.getText().toString();
        final String kv = kampagneViewYt.getText().toString();

        int pointsPerView = 2;
        int views;
        // Empty or non-numeric input becomes -1, which the first branch rejects; for example,
        // "abc" gives -1 and shows the toast.
        try {
            views = Integer.parseInt(kv);
        } catch (NumberFormatException e) {
            views = -1;
        }
        // Computed before the checks. Because an accepted views satisfies views <= point/2,
        // views*2 never exceeds point, so this product cannot overflow on the accepted path.
        final int totalPoints = views*pointsPerView;

        if(views<0){

            Toast.makeText(getApplicationContext(), "Bitte eine gültige Anzahl Views eingeben",Toast.LENGTH_SHORT).show();

        } else if(views<=point/pointsPerView){

            // Deducted up front so the in-memory balance already reflects the pending campaign;
            // the database is only changed in onResponse.
            point = point-totalPoints;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, CHANNEL_GET_URL,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // Any response Volley delivers as a success counts, whatever its body.
                            // It writes the in-memory balance, which a listener update may have
                            // replaced in the meantime.
                            DatabaseReference registeruser = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());

                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("points", point);

                            registeruser.updateChildren(hashMap);

                            // After a successful campaign the user is sent to MainActivity.
                            Intent nCamp = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(nCamp);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Refunds only the cached value; the database balance was never
                            // reduced on this path.
                            point = point+totalPoints;
                            Toast.makeText(getApplicationContext(), "Fehler, konnte Kampagne nicht anlegen", Toast.LENGTH_SHORT).show();

                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("encoding", "utf-8");
                    // Selects the campaign type on the server; addNewInstaKampagne sends
                    // "instaplus" here instead.
                    params.put("new", "ytplus");
                    params.put("uid", uid);
                    params.put("kn", kn);
                    params.put("kl", kl);
                    params.put("kv", kv);
                    return params;
                }

            };

            // The callbacks run later on response, after this method has already returned with
            // point reduced.
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        } else {

            // Shows the cached balance, which is the last database value or a locally adjusted
            // one.
            Toast.makeText(getApplicationContext(), "Nicht genung Visit Points, Du hast nur "+point,Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Same validation, deduction, request and refund flow as addNewYoutubeKampagne, but it reads
     * the Instagram inputs and sends "instaplus"; a change to one method needs mirroring in the
     * other.
     */
    private void addNewInstaKampagne(){

        final String kn =  kampagneName.getText().toString();
        final String kl = kampagneLink.getText().toString();
        final String kv = kampagneView.getText().toString();

        int pointsPerView = 2;
        int views;
        try {
            views = Integer.parseInt(kv);
        } catch (NumberFormatException e) {
            views = -1;
        }
        final int totalPoints = views*pointsPerView;

        if(views<0){

            Toast.makeText(getApplicationContext(), "Bitte eine gültige Anzahl Views eingeben",Toast.LENGTH_SHORT).show();

        } else if(views<=point/pointsPerView){

            point = point-totalPoints;

            // Until the server answers, the deduction at 373 exists only in memory.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CHANNEL_GET_URL,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            DatabaseReference registeruser = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());

                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("points", point);

                            registeruser.updateChildren(hashMap);

                            Intent nCamp = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(nCamp);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            point = point+totalPoints;
                            Toast.makeText(getApplicationContext(), "Fehler, konnte Kampagne nicht anlegen", Toast.LENGTH_SHORT).show();

                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("encoding", "utf-8");
                    params.put("new", "instaplus");
                    params.put("uid", uid);
                    params.put("kn", kn);
                    params.put("kl", kl);
                    params.put("kv", kv);
                    return params;
                }

            };

            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        } else {

            Toast.makeText(getApplicationContext(), "Nicht genung Visit Points, Du hast nur "+point,Toast.LENGTH_SHORT).show();

        }

    }

}
