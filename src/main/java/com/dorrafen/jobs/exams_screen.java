/*
 * Shows exam posts stored under the "Exam" database node in a RecyclerView, rebuilding a
 * FirebaseRecyclerAdapter through displayExam whenever the query changes: by default all posts
 * ordered by "time", or a prefix match on "state" and then "dist" picked from two spinners. Every
 * bound row wires share, owner-only delete and report actions, keeps a live listener on that
 * post's "ReportUser" children that deletes the post once three reports exist, and deletes the
 * post if its exam date is more than two days back. onCreate, onStart and onRestart each call
 * displayExam, while onStop stops the adapter and removes every report listener recorded in
 * reportListeners. deleteReported and deleteOld are separate sweeps over the database built on the
 * same live-listener pattern.
 */
package com.dorrafen.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for the exam list; all database work goes through FirebaseDatabase.getInstance()
 * references built on the root node names "Exam" and "ReportUser".
 */
public class exams_screen extends AppCompatActivity {
    /**
     * mreportUserRef points at the "ReportUser" root; it is reassigned to the same path on every
     * row bind and is used both to write reports and to detach report listeners in onStop.
     */
    DatabaseReference mbookmarkref,mreportUserRef;
    /**
     * Name of the private SharedPreferences file whose "status" key decides in onCreate whether
     * the add button opens the form.
     */
    String LOG_PREFERENCE = "login_status";
    RecyclerView.LayoutManager linearLayoutManager;
    FirebaseDatabase mfirebaseDatabase;
    FirebaseRecyclerOptions<exam_db> options;
    DatabaseReference databaseReference;
    /**
     * Raw-typed adapter that displayExam replaces on every call; onStop calls stopListening on it
     * without a null check, which holds only because onCreate always runs displayExam before the
     * activity can stop.
     */
    FirebaseRecyclerAdapter mfirebaseAdapter;
    LinearLayout const_screen;
    RecyclerView mrecyclerView;
    TextView content;
    AdView mAdView;
    /**
     * Fields shared by every bind: each onBindViewHolder call overwrites both before comparing
     * them, so they only ever hold the values of the most recently bound row.
     */
    Date twoDaysAgo,postDate;
    Spinner state,dist;
    FloatingActionButton add;
    Button submit;
    /**
     * query holds the unfiltered time-ordered query; filterQuery holds the latest state-prefix
     * query built by the filter button.
     */
    Query query,filterQuery;
    /**
     * Maps a post key to the live listener attached on ReportUser/<key>, so that each post has at
     * most one such listener and onStop can detach all of them.
     */
    Map<String,ValueEventListener> reportListeners = new HashMap<>();

    @Override
    protected void onRestart() {
        super.onRestart();
        query =  FirebaseDatabase.getInstance().getReference().child("Exam").orderByChild("time");
        // Android calls onStart right after onRestart, which builds the same query again;
        // displayExam stops the adapter made here before replacing it.
        displayExam(query);
    }

    @Override
    protected void onStart() {
        super.onStart();
        query =  FirebaseDatabase.getInstance().getReference().child("Exam").orderByChild("time");
        displayExam(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exams_screen);
        mrecyclerView = findViewById(R.id.exam_recycle);
        state = findViewById(R.id.filterstatet2);
        submit = findViewById(R.id.filter2);
        dist = findViewById(R.id.filterdist2);
        mbookmarkref = FirebaseDatabase.getInstance().getReference().child("Bookmarks");
        mreportUserRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");

        mfirebaseDatabase = FirebaseDatabase.getInstance();
        // databaseReference is the "Exam" root; the row delete action removes
        // databaseReference.child(postKey).
        databaseReference = mfirebaseDatabase.getReference().child("Exam");
        linearLayoutManager = new LinearLayoutManager(this);
        mrecyclerView.setLayoutManager(linearLayoutManager);

        // orderByChild("time") makes FirebaseUI list posts in ascending order of their "time"
        // value.
        query=  FirebaseDatabase.getInstance().getReference().child("Exam").orderByChild("time");
        displayExam(query);

        add = findViewById(R.id.add_exam);
        content = findViewById(R.id.content);
        const_screen = findViewById(R.id.exam_screen);
        SharedPreferences preferences = getSharedPreferences(LOG_PREFERENCE, Activity.MODE_PRIVATE);
        // Falls back to "guest" when the key is absent; the value is read once here and captured
        // by the click listener, so a login change shows up only after the activity is created
        // again.
        String status = preferences.getString("status", "guest");
        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "logged" opens the add_Exam dialog; the default "guest" or
                // any other value shows the login snackbar.
                if (status.equals("logged")){
                    new add_Exam().show(exams_screen.this.getSupportFragmentManager(),"adding Exam details");
                }
                else{
                    Snackbar.make(const_screen,"Login to add Posts",Snackbar.LENGTH_LONG).show();
                }
            }
        });
        // Applies the spinner filter: "All" states shows every post, a state alone shows the state
        // prefix match, and a state with a district first shows the state match and then swaps in
        // a district query.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String selectedState =(String)state.getSelectedItem();
                Toast.makeText(exams_screen.this,selectedState,Toast.LENGTH_SHORT).show();
                final String selectedDist = (String)dist.getSelectedItem();
                // equals is called on the selected item, so the state spinner must have an item
                // selected when the button is pressed.
                if (selectedState.equals("All")){
                    query =  FirebaseDatabase.getInstance().getReference().child("Exam").orderByChild("time");
                    displayExam(query);
                }
                else{
                    // "\uf8ff" closes the range so that startAt/endAt matches by prefix
                    filterQuery =  FirebaseDatabase.getInstance().getReference().child("Exam").orderByChild("state").startAt(selectedState).endAt(selectedState+"\uf8ff");
                    if (selectedDist.equals("All")){
                        displayExam(filterQuery);
                    }
                    else{
                        // A one-shot read of the state matches, used only to decide whether any
                        // post matches the state before the district query is built.
                        filterQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    // A query snapshot's getRef() is the queried location, here
                                    // the "Exam" node itself, so this district query ranges over
                                    // every post's "dist" value with the same prefix rule as the
                                    // state filter.
                                    Query districtQuery = dataSnapshot.getRef().orderByChild("dist").startAt(selectedDist).endAt(selectedDist+"\uf8ff");
                                    displayExam(districtQuery);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                        // Runs before the one-shot read above returns, so the state-filtered list
                        // appears first and is replaced by the district list once the read arrives
                        // with data; when no post matches the state, the state list stays.
                        displayExam(filterQuery);
                    }
                }
            }
        });
        // Refills the district spinner each time a state is chosen; a Spinner also reports its
        // initial selection once it is laid out, so the district list is filled without user
        // input.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String text = (String)adapterView.getItemAtPosition(i);
                // Switches on the displayed label; every case loads that state's string-array
                // resource into a new ArrayAdapter, and a label that matches no case leaves the
                // district spinner's current adapter in place.
                switch(text){
                    case "Andhra Pradesh":
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.ap, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter);
                        break;
                    case "Arunachal Pradesh":
                        ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.aruna, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter10);
                        break;
                    case "Assam":
                        ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.asam, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter11);
                        break;
                    case "Bihar":
                        ArrayAdapter<CharSequence> adapter12 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.bihar, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter12);
                        break;
                    case "Chhattisgarh":
                        ArrayAdapter<CharSequence> adapter13 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.chati, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter13.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter13);
                        break;
                    case "Goa":
                        ArrayAdapter<CharSequence> adapter14 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.goa, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter14.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter14);
                        break;
                    case "Gujarat":
                        ArrayAdapter<CharSequence> adapter19 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.guj, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter19.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter19);
                        break;
                    case "Haryana":
                        ArrayAdapter<CharSequence> adapter16 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.har, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter16.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter16);
                        break;
                    case "Himachal Pradesh":
                        ArrayAdapter<CharSequence> adapter17 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.hp, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter17);
                        break;
                    case "Jammu Kashmir":
                        ArrayAdapter<CharSequence> adapter111 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.jk, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter111);
                        break;
                    case "Jharkhand":
                        ArrayAdapter<CharSequence> adapter112 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.jkand, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter112.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter112);
                        break;
                    case "Karnataka":
                        ArrayAdapter<CharSequence> adapter113 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.kar, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter113.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter113);
                        break;
                    case "Kerala":
                        ArrayAdapter<CharSequence> adapter115 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.ker, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter115.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter115);
                        break;
                    case "Madhya Pradesh":
                        ArrayAdapter<CharSequence> adapter116 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.mp, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter116.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter116);
                        break;
                    case "Maharashtra":
                        ArrayAdapter<CharSequence> adapter117 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.maha, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter117.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter117);
                        break;
                    case "Manipur":
                        ArrayAdapter<CharSequence> adapter118 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.mani, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter118.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter118);
                        break;
                    case "Meghalaya":
                        ArrayAdapter<CharSequence> adapter119 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.meha, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter119.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter119);
                        break;
                    case "Mizoram":
                        ArrayAdapter<CharSequence> adapter120 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.mizo, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter120.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter120);
                        break;
                    case "Nagaland":
                        ArrayAdapter<CharSequence> adapter121 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.nag, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter121.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter121);
                        break;
                    case "Orissa":
                        ArrayAdapter<CharSequence> adapter122 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.odi, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter122.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter122);
                        break;
                    case "Punjab":
                        ArrayAdapter<CharSequence> adapter123 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.punj, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter123.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter123);
                        break;
                    case "Rajasthan":
                        ArrayAdapter<CharSequence> adapter124 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.raj, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter124.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter124);
                        break;
                    case "Sikkim":
                        ArrayAdapter<CharSequence> adapter125 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.sik, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter125.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter125);
                        break;
                    case "Tamil Nadu":
                        ArrayAdapter<CharSequence> adapter126 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.dist_tn, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter126.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter126);
                        break;
                    case "Telangana":
                        ArrayAdapter<CharSequence> adapter127 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.tel, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter127.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter127);
                        break;
                    case "Tripura":
                        ArrayAdapter<CharSequence> adapter128 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.tri, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter128.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter128);
                        break;
                    case "Uttar Pradesh":
                        ArrayAdapter<CharSequence> adapter129 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.up, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter129.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter129);
                        break;
                    case "Uttarakhand":
                        ArrayAdapter<CharSequence> adapter130 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.uk, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter130.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter130);
                        break;
                    case "West Bengal":
                        ArrayAdapter<CharSequence> adapter131 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.wb, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter131.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter131);
                        break;
                    case "Andaman and Nicobar Islands":
                        ArrayAdapter<CharSequence> adapter132 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.anbar, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter132.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter132);
                        break;
                    case "Chandigarh":
                        ArrayAdapter<CharSequence> adapter133 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.chand, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter133.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter133);
                        break;
                    case "Dadra and Nagar Haveli":
                        ArrayAdapter<CharSequence> adapter134 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.dn, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter134.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter134);
                        break;
                    case "Daman and Diu":
                        ArrayAdapter<CharSequence> adapter135 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.dd, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter135.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter135);
                        break;
                    case "Lakshadweep":
                        ArrayAdapter<CharSequence> adapter136 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.lak, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter136.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter136);
                        break;
                    case "Puducherry":
                        ArrayAdapter<CharSequence> adapter139 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.pondi, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter139.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter139);
                        break;
                    case "New Delhi":
                        ArrayAdapter<CharSequence> adapter140 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.delhi, android.R.layout.simple_spinner_item);
                        // Specify the layout to use when the list of choices appears
                        adapter140.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter140);
                        break;

                    // "All" loads the dist_prompt array, which the filter button then compares
                    // with "All" to decide whether to query by district.
                    case "All":
                        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(exams_screen.this,
                                R.array.dist_prompt, android.R.layout.simple_spinner_item);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        dist.setAdapter(adapter1);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Shown when the selection disappears, for example when the spinner's adapter
                // becomes empty.
                Snackbar.make(const_screen,"Select a state !",Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        mfirebaseAdapter.stopListening();
        for (Map.Entry<String,ValueEventListener> listener : reportListeners.entrySet()){
            // The listener was added through a different reference object for the same path;
            // Firebase matches listeners by location and listener instance, so detaching through
            // mreportUserRef.child(key) removes it.
            mreportUserRef.child(listener.getKey()).removeEventListener(listener.getValue());
        }
        // Cleared after the loop so the next bind in onStart starts with no stale entries and put
        // returns null for the first bind of each post.
        reportListeners.clear();
    }

    /**
     * Replaces the list contents with the results of query: stops the old adapter, builds a new
     * one whose rows carry all per-post actions, then attaches and starts it; callers pass the
     * default, state or district query.
     */
    public void displayExam(Query query){
        // Null only on the very first call from onCreate; stopping the old adapter detaches its
        // database listener before it is dropped.
        if (mfirebaseAdapter != null){
            mfirebaseAdapter.stopListening();
        }
        // Each child under the query is deserialized into exam_db, which therefore needs
        // properties matching the stored fields.
        options = new FirebaseRecyclerOptions.Builder<exam_db>().setQuery(query,exam_db.class).build();
        mfirebaseAdapter = new FirebaseRecyclerAdapter<exam_db, examViewHolder>(options) {
            @Override
            public void onError(DatabaseError databaseError) {
                super.onError(databaseError);
                // Database errors for the whole list, such as a refused read, are shown as a short
                // toast with the server message.
                Toast.makeText(exams_screen.this,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }

            @Override
            protected void onBindViewHolder(@NonNull examViewHolder holder, int position, @NonNull exam_db model) {
                mreportUserRef =  FirebaseDatabase.getInstance().getReference().child("ReportUser");
                holder.setBy(model.getConductedBy());
                holder.setDesc(model.getDesc());
                holder.setDte(model.getDate());
                holder.setElig(model.getEligi());
                holder.setLink(model.getLink());
                holder.setState(model.getState());
                holder.setDist(model.getDist());
                holder.setUploaddte(model.getUploaddate());
                // FirebaseAuth.getUid() is null when nobody is signed in, so equals is false and
                // the delete button stays hidden; it is shown only to the user whose uid is stored
                // on the post.
                if (model.getUid().equals(FirebaseAuth.getInstance().getUid())){
                    holder.del.setVisibility(View.VISIBLE);
                }
                else{
                    holder.del.setVisibility(View.GONE);
                }
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a plain-text summary of the post and lets the user pick the
                        // target app through the system chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT,"Conducted By:"+model.getConductedBy()+"\nExam Date: "+model.getDate()+"\nEligibility :"+model.getEligi()+"\nDescription:"+model.getDesc()+"\nState:"+model.getState()+
                        "\nDistrict:"+model.getDist()+"\nRegLink:"+model.getLink());
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Exam Details");
                        startActivity(Intent.createChooser(shareIntent,"Share..."));
                    }
                });
                // A post reported three or more times is removed
                final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
                final DatabaseReference examRef = FirebaseDatabase.getInstance().getReference().child("Exam");
                // A live listener fires once with the current reports and again on every change to
                // ReportUser/<postKey>, so a post reaching the threshold later is removed as soon
                // as its third report is written.
                ValueEventListener reports = reportRef.child(model.getKey()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()){
                            long count = dataSnapshot.getChildrenCount();
                            // Each report is a separate push child, so three pushed reports give
                            // getChildrenCount() == 3 and delete Exam/<postKey>; the adapter then
                            // drops the row because the child disappears from its query.
                            if (count>=3){
                                examRef.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()){

                                        }
                                        else {

                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                // One report listener per shown post: a new bind replaces the old one, onStop removes them all
                ValueEventListener replaced = reportListeners.put(model.getKey(),reports);
                // put returns the listener stored for this key by an earlier bind; detaching it
                // means scrolling a post off and back on leaves one listener, not two.
                if (replaced != null){
                    reportRef.child(model.getKey()).removeEventListener(replaced);
                }
                // Posts whose exam date lies more than two days in the past are removed
                SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE,-2);
                    // Formatting and then parsing drops the time of day: at 14:30 on day D the
                    // calendar moves to 14:30 on day D-2, and the round trip yields midnight at
                    // the start of day D-2.
                    twoDaysAgo = sfd.parse(sfd.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    postDate = sfd.parse(model.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparseable exam date leaves postDate null, which the check below treats
                    // as never expired.
                    postDate = null;
                }
                // Strictly before the cutoff: with today as day 15 the cutoff is midnight of day
                // 13, so a post dated day 13 compares equal and stays, while one dated day 12 is
                // deleted.
                if (postDate != null && postDate.compareTo(twoDaysAgo)<0){
                    // Deletion goes straight to the database; the adapter removes the row once its
                    // query sees the child disappear.
                    FirebaseDatabase.getInstance().getReference("Exam").child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isComplete()){
                            }
                            else{}
                        }
                    });
                }

                // Deletion needs a second tap: the snackbar's "Delete" action, which is only
                // available while the long snackbar is on screen.
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Snackbar snackbar = Snackbar.make(const_screen,"Are you sure want to delete this post ?",Snackbar.LENGTH_LONG);
                                snackbar.setAction("Delete", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Removes Exam/<postKey> and reports success or the
                                        // exception's localized message on the same screen.
                                        databaseReference.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){
                                                    Snackbar.make(const_screen,"Post deleted successfuly !",Snackbar.LENGTH_LONG).show();
                                                }
                                                else{
                                                    Snackbar.make(const_screen,task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                });
                        snackbar.show();
                    }
                });
                // Reporting requires a signed-in user and refuses a second report from the same
                // uid for the same post.
                holder.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checked before any getCurrentUser().getUid() call below, which needs a
                        // non-null current user.
                        if (FirebaseAuth.getInstance().getCurrentUser()==null){
                            Snackbar.make(const_screen,"Login to report post !",Snackbar.LENGTH_LONG).show();
                        }
                        else{
                            mreportUserRef.child(model.getKey()).orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).endAt(FirebaseAuth.getInstance().getCurrentUser().getUid()+"\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()){
                                        // getRef() here is ReportUser/<postKey>, so this repeats
                                        // the same uid range query as a second read; a non-empty
                                        // result means this user already reported the post.
                                        dataSnapshot.getRef().orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).endAt(FirebaseAuth.getInstance().getCurrentUser().getUid()+"\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot.exists()){
                                                    Snackbar.make(const_screen,"Post already Reported !",Snackbar.LENGTH_LONG).show();
                                                }
                                                else{
                                                    // A fresh report is written only if the user taps
                                                    // the snackbar's "Report" action.
                                                    Snackbar report = Snackbar.make(const_screen,"Are you sure want to report this post ?",Snackbar.LENGTH_LONG);
                                                    report.setAction("Report", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The record stores the reporter uid and the post
                                                            // key; push() creates a new unique child under
                                                            // ReportUser/<postKey>, which raises the child count
                                                            // the bind listener compares against three.
                                                            reportUser reportUser = new reportUser();
                                                            reportUser.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                            reportUser.setReportedid(model.getKey());
                                                            mreportUserRef.child(model.getKey()).push().setValue(reportUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()){
                                                                        Snackbar.make(const_screen,"Post reported !",Snackbar.LENGTH_LONG).show();
                                                                    }
                                                                    else{
                                                                        Snackbar.make(const_screen,task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                    report.show();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                    else{

                                        // Reached when no report from this uid exists yet; it runs
                                        // the same confirm-and-push flow as the inner branch.
                                        Snackbar report = Snackbar.make(const_screen,"Are you sure want to report this post ?",Snackbar.LENGTH_LONG);
                                        report.setAction("Report", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                reportUser reportUser = new reportUser();
                                                reportUser.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                reportUser.setReportedid(model.getKey());
                                                mreportUserRef.child(model.getKey()).push().setValue(reportUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()){
                                                            Snackbar.make(const_screen,"Post reported !",Snackbar.LENGTH_LONG).show();
                                                        }
                                                        else{
                                                            Snackbar.make(const_screen,task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        report.show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }
                    }
                });
            }

            @NonNull
            @Override
            public examViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_list,parent,false);
                return new examViewHolder(view);
            }
        };
        // The adapter is set and only then started; startListening attaches the query listener
        // that fills rows, and the next displayExam or onStop stops it.
        mfirebaseAdapter.notifyDataSetChanged();
        mrecyclerView.setAdapter(mfirebaseAdapter);
        mfirebaseAdapter.startListening();
    }

    /**
     * Walks ReportUser with nested live listeners: for each child it reads a reportUser, counts
     * what a query keyed by that reportedid returns, and at three or more deletes
     * Exam/<reportedid> when it exists.
     */
    public void deleteReported(){
        final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
        final DatabaseReference examRef = FirebaseDatabase.getInstance().getReference().child("Exam");
        // A live listener on the whole ReportUser node, so the full walk below runs again on every
        // change anywhere under it, each time adding new inner listeners.
        reportRef.orderByChild("reportedid").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                if (dataSnapshot1.exists()){
                    for (final DataSnapshot datasnapshot : dataSnapshot1.getChildren()){
                        // The child is read as a reportUser, and its reportedid is used as a child
                        // key name and as an "Exam" key below.
                        final reportUser ru = datasnapshot.getValue(reportUser.class);
                        // orderByChild without a range limits nothing, so this query returns every
                        // child of ReportUser and count is the number of those children.
                        reportRef.orderByChild(ru.getReportedid()).addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {
                                if (dataSnapshot2.exists()){
                                    long count = dataSnapshot2.getChildrenCount();
                                    if (count>=3){
                                        // Another live listener; once it removes the post, it
                                        // fires again with a missing snapshot, which exists()
                                        // skips.
                                        examRef.child(ru.getReportedid()).addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot3) {
                                                if (dataSnapshot3.exists()){

                                                        dataSnapshot3.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (task.isSuccessful()){
                                                                }
                                                                else{

                                                                }
                                                            }
                                                        });

                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Deletes every post whose parsed exam date is earlier than a fixed cutoff literal, running
     * again each time anything under "Exam" changes.
     */
    public void deleteOld(){
        DatabaseReference examRef = FirebaseDatabase.getInstance().getReference().child("Exam");
        Calendar calendar = Calendar.getInstance();
        // "date" holds day-first strings, so this ordering is by day digits rather than by
        // calendar order; the loop visits every post regardless, so the ordering does not change
        // which posts are removed.
        examRef.orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    for (DataSnapshot d : dataSnapshot.getChildren()){
                        exam_db exam = d.getValue(exam_db.class);
                        String date1 = exam.getDate();
                        // Shows a long toast per post with its date next to the cutoff literal.
                        Toast.makeText(exams_screen.this,date1+"----"+"04/10/2019",Toast.LENGTH_LONG).show();
                        boolean old = false;
                        try {
                            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy");
                            // A parse failure on either side leaves old false, so posts with
                            // unreadable dates are kept.
                            old = sfd.parse(date1).compareTo(sfd.parse("04/10/2019"))<0;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (old){
                            // Each removal changes "Exam", so the value listener fires again with
                            // the remaining posts; removed posts are no longer present and are not
                            // visited again.
                            d.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                    }
                                    else{

                                    }
                                }
                            });
                        }
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
}
