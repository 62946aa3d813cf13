/*
 * Admin home screen: shows the signed-in user's profile and points from the Realtime Database, a
 * menu list that opens other screens, and a dialog for buying Instagram or YouTube view campaigns
 * with points. A live listener on Users/<uid> keeps the name, the picture and the cached point
 * field current until onDestroy removes it. The add button inflates a two-tab dialog whose
 * EditTexts are stored in fields. The campaign methods read those fields, check the requested
 * views against the points, deduct two points per view locally, and post the order to a backend
 * over Volley. On success the reduced total is written back to the user's record; on failure the
 * deduction is undone.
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
import android.util.Log;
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
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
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
import de.calsalin.musicarocatausch.admin.NewInstaActivity;
import de.calsalin.musicarocatausch.insta.GalleryStyle17Activity;
import de.calsalin.musicarocatausch.kampagne.ActivityStyle13Activity;
import de.calsalin.musicarocatausch.models.MySingleton;
import de.calsalin.musicarocatausch.music.MusicStyle11Activity;
import de.calsalin.musicarocatausch.profil.EditProfileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener both for its own buttons, including the dialog's Instagram button,
 * and for taps on menu rows reported by ProfileStyle28Adapter.
 */
public class AdminActivity extends AppCompatActivity implements
        View.OnClickListener, ProfileStyle28ClickListener {

    FirebaseUser firebaseUser;
    TextView username;
    TextView deinePunkte;
    TextView fullname;
    ImageView profilPic;
    StorageReference storageRef;
    private StorageTask uploadTask;

    /**
     * Cached at creation so onDestroy and the request parameters can use it without asking
     * FirebaseAuth again.
     */
    String uid;

    /**
     * Null until addNewAuftrag inflates the dialog. The campaign methods read these fields, so
     * they may only run after the dialog has been shown, and each new dialog replaces the
     * references.
     */
    EditText kampagneName;
    EditText kampagneNameYt;
    EditText kampagneLink;
    EditText kampagneLinkYt;
    EditText kampagneView;
    EditText kampagneViewYt;

    /**
     * Local copy of the user's points: every database snapshot overwrites it, and the campaign
     * methods lower or raise it before the database is updated.
     */
    int point = 0;

    private Uri mImageUri;
    private AlertDialog dialog;
    private ValueEventListener userListener;

    /**
     * Both campaign kinds post to this one endpoint; the "new" parameter tells them apart.
     */
    private static String CHANNEL_GET_URL = "https://campaign-backend.example/daten/adminplus.php";

    /**
     * Order matters: itemClicked maps positions 0 to 6 onto these labels.
     */
    String[] menus = {"Instagram", "Youtube", "Profil", "Admin Insta", "Admin Yt", "Kampagne", "Log out"};
    /**
     * Shared by onClick and itemClicked; itemClicked starts whatever it last holds, so the value
     * carries over between taps.
     */
    Intent intent = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile28_layout);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        profilPic = findViewById(R.id.imageView);
        fullname = findViewById(R.id.name);
        username = findViewById(R.id.address);
        deinePunkte = findViewById(R.id.deinePunkte);

        // A signed-in user is required here, since getUid is called on the result without a null
        // check.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        uid = firebaseUser.getUid();

        storageRef = FirebaseStorage.getInstance().getReference("uploads");

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
        // The listener stays attached and fires on each change to Users/<uid>, so the header and
        // the point field always show the latest stored values. The returned listener is kept so
        // onDestroy can remove it.
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);

                fullname.setText(user.getFullname());
                username.setText(user.getUsername());
                // This replaces any locally adjusted point with the stored value, so after a
                // successful campaign the written total arrives back here as well.
                point = user.getPoints();
                deinePunkte.setText("View Points: "+point);

                // Glide gets the application context, so this load is not tied to the activity's
                // lifecycle.
                Glide.with(AdminActivity.this.getApplicationContext())
                        .load(user.getImageurl())
                        .into(profilPic);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //declaring FloatingActionButton
        FloatingActionButton fabAdd = findViewById(R.id.buttonAdd);
        FloatingActionButton fabShare = findViewById(R.id.buttonShare);

        //applying setOnClickListener to FloatingActionButton
        fabAdd.setOnClickListener(this);
        fabShare.setOnClickListener(this);


        //Menüs im Home
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(AdminActivity.this, LinearLayoutManager.VERTICAL, false);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(firstLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(AdminActivity.this, LinearLayoutManager.VERTICAL));

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        ProfileStyle28Adapter mAdapter = new ProfileStyle28Adapter(AdminActivity.this, menus);
        // setting adapter to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);
        // Row taps come back through itemClicked.
        mAdapter.setClickListener(AdminActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener from the same path it was added to; without this it would keep
        // firing and touching this activity's views after the activity is gone.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).removeEventListener(userListener);
    }


    /**
     * Loads imageUrl as a quick thumbnail while the full image at url loads, then cross-fades into
     * imageView.
     */
    private void loadImageRequest(ImageView imageView, String url, String imageUrl) {
        DrawableTypeRequest<String> thumbnailRequest = Glide
                .with(this)
                .load(imageUrl);

        Glide
                .with(this)
                .load(url)
                .thumbnail(thumbnailRequest)
                .crossFade()
                .into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.loginsignup_menu, menu);
        return true;
    }

    /**
     * Every item is reported as handled by returning true; the two known ids only show a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Toast.makeText(AdminActivity.this, "action search clicked!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_settings:
                Toast.makeText(AdminActivity.this, "action setting clicked!", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // buttonInstaPlus lives in the dialog, not in this layout; it reaches here because
        // addNewAuftrag registers this activity as its listener.
        switch (v.getId()){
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
                intent = new Intent(AdminActivity.this, EarnActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void addNewInstaKampagne() {

        // These values come from the dialog's Instagram tab.
        final String kn = kampagneName.getText().toString();
        final String kl = kampagneLink.getText().toString();
        final String kv = kampagneView.getText().toString();

        int views;
        // Empty input, non-numeric input and values outside the int range all make parseInt throw,
        // and -1 routes them to the invalid-input toast.
        try {
            views = Integer.parseInt(kv);
        } catch (NumberFormatException e) {
            views = -1;
        }
        // Each view costs two points. The guard below keeps views at most point/2, so in the
        // branch that uses this product it cannot exceed point or overflow.
        final int newPointInsta = views * 2;

        if (views < 0) {
            Toast.makeText(getApplicationContext(), "Bitte eine gültige Anzahl Views eingeben", Toast.LENGTH_SHORT).show();
        } else if (views <= point / 2) {
            // Points are taken before the request is sent, so a second order placed while this one
            // is pending sees the reduced total.
            point = point - newPointInsta;

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    CHANNEL_GET_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The response body is not read; any successful reply commits the
                            // already reduced point to the user's record.
                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users")
                                    .child(firebaseUser.getUid());

                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("points", point);

                            // updateChildren changes only the points child and leaves the user's
                            // other fields intact.
                            reference.updateChildren(hashMap);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Gives back the cost taken before sending, since the database was
                            // never updated for this order.
                            point = point + newPointInsta;
                            Toast.makeText(getApplicationContext(), "Fehler, konnte Kampagne nicht anlegen", Toast.LENGTH_SHORT).show();
                        }
                    }) {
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
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        } else {
            Toast.makeText(getApplicationContext(), "Nicht genung Visit Points, Du hast nur "+point, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows the two-tab campaign dialog and stores its inputs in the activity fields
     * that the campaign methods read.
     */
    private void addNewAuftrag() {

        // Initialize layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflate the dialog as custom view
        View messageView = inflater.inflate(R.layout.extra_dialog3_dialog, null, false);

        // Containers switched by the tab buttons
        final LinearLayout loginContainer = messageView.findViewById(R.id.loginContainer);
        final LinearLayout signupContainer = messageView.findViewById(R.id.signupContainer);


        final Button YoutubeButton = messageView.findViewById(R.id.buttonYoutubePlus);

        kampagneName = messageView.findViewById(R.id.kampagneName);
        kampagneNameYt = messageView.findViewById(R.id.kampagneNameYt);
        kampagneLink = messageView.findViewById(R.id.kampagneLink);
        kampagneLinkYt = messageView.findViewById(R.id.kampagneLinkYt);
        kampagneView = messageView.findViewById(R.id.kampagneView);
        kampagneViewYt = messageView.findViewById(R.id.kamagneViewYt);

        // Initialize TextView tab click event
        TextView tabLoginButton = messageView.findViewById(R.id.buttonTabLogin);
        // The first tab shows the Instagram form and hides the YouTube form.
        tabLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginContainer.setVisibility(View.VISIBLE);
                signupContainer.setVisibility(View.GONE);


            }
        });
        TextView tabSignupButton = messageView.findViewById(R.id.buttonTabSignup);
        tabSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginContainer.setVisibility(View.GONE);
                signupContainer.setVisibility(View.VISIBLE);

                // The YouTube submit button is wired only here, so it responds only after this tab
                // has been opened at least once. Opening the tab again just replaces the listener.
                YoutubeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addNewYoutubeKampagne();
                    }
                });


            }
        });

        Button instaPlusButton = messageView.findViewById(R.id.buttonInstaPlus);
        // Routed to this activity's onClick, which calls addNewInstaKampagne.
        instaPlusButton.setOnClickListener(this);


        // Initialize a new instance of alert dialog builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminActivity.this);

        // Set the custom view to alert dialog
        builder.setView(messageView);


        // Finally, create the alert dialog and show it
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Same flow as addNewInstaKampagne, but it reads the YouTube tab fields and sends "ytplus".
     */
    private void addNewYoutubeKampagne() {

        final String kn = kampagneNameYt.getText().toString();
        final String kl = kampagneLinkYt.getText().toString();
        final String kv = kampagneViewYt.getText().toString();

        Log.e("Werte", kn+" "+kl+" "+kv);

        int views;
        try {
            views = Integer.parseInt(kv);
        } catch (NumberFormatException e) {
            views = -1;
        }
        // Two points per view. For example, with 200 points an entry of "30" passes because 30 <=
        // 100, costs 60 and leaves 140.
        final int newPointYt = views * 2;

        if (views < 0) {
            Toast.makeText(getApplicationContext(), "Bitte eine gültige Anzahl Views eingeben", Toast.LENGTH_SHORT).show();
        } else if (views <= point / 2) {
            point = point - newPointYt;

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    CHANNEL_GET_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Users")
                                    .child(firebaseUser.getUid());

                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("points", point);

                            reference.updateChildren(hashMap);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Restores the cost deducted before the request.
                            point = point + newPointYt;
                            Toast.makeText(getApplicationContext(), "Fehler, konnte Kampagne nicht anlegen", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("encoding", "utf-8");
                    // Tells the backend this is a YouTube order.
                    params.put("new", "ytplus");
                    params.put("uid", uid);
                    params.put("kn", kn);
                    params.put("kl", kl);
                    params.put("kv", kv);
                    return params;
                }
            };
            MySingleton.getInstance(getApplicationContext()).addToRequestQueue(request);
        } else {
            Toast.makeText(getApplicationContext(), "Nicht genung Visit Points, Du hast nur "+point, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void itemClicked(View view, int position) {
        // Positions follow the menus array: 0 Instagram, 1 Youtube, 2 Profil, 3 Admin Insta, 4
        // Admin Yt, 5 Kampagne, 6 Log out.
        switch (position) {
            case 0:
                intent = new Intent(AdminActivity.this, GalleryStyle17Activity.class);
                break;
            case 1:
                intent = new Intent(AdminActivity.this, MusicStyle11Activity.class);
                break;
            case 2:
                intent = new Intent(AdminActivity.this, EditProfileActivity.class);
                break;
            case 3:
                intent = new Intent(AdminActivity.this, NewInstaActivity.class);
                break;
            case 4:
                intent = new Intent(AdminActivity.this, AdminYtActivity.class);
                break;
            case 5:
                intent = new Intent(AdminActivity.this, ActivityStyle13Activity.class);
                break;
            case 6:
                // Signs out before MainActivity opens, so the next screen sees no current user.
                FirebaseAuth.getInstance().signOut();
                intent = new Intent(AdminActivity.this, MainActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
