/*
 * Shows a live, time-ordered list of job posts from the Realtime Database "Jobs" node in a
 * RecyclerView, and lets the user narrow it with state and district spinners that swap in
 * prefix-matching queries. Every change of query goes through displayJobs, which stops the
 * previous FirebaseRecyclerAdapter and builds a new one. onStart and onRestart rebuild the
 * unfiltered list, and onStop stops the adapter and detaches the per-post report listeners kept in
 * reportListeners. Binding a row also moderates the data: a post with three or more entries under
 * "ReportUser", or whose date is more than two days past, is removed from "Jobs". Signed-in users
 * can report posts, delete their own, and add posts when the stored login status allows it; any
 * post can be shared as plain text.
 */
package com.dorrafen.jobs;

import android.content.Context;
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
 * Activity whose fields are shared between the lifecycle callbacks, the spinner and button
 * listeners, and the adapter built in displayJobs, so most of them must be assigned in onCreate
 * before any of those run.
 */
public class jobs_screen extends AppCompatActivity {

    FloatingActionButton add;
    RecyclerView mrecyclerView;
    /**
     * databaseReference points at "Jobs" and is the node the delete action removes from.
     * mreportUserRef points at "ReportUser", where reports are written and where onStop detaches
     * listeners. mbookmarkref is assigned in onCreate and not read anywhere in this class.
     */
    DatabaseReference databaseReference,mbookmarkref,mreportUserRef;
    LinearLayout const_screen;
    /**
     * The adapter currently attached to the RecyclerView; each displayJobs call replaces it.
     * onStop dereferences it without a null check, which holds because onCreate always calls
     * displayJobs before the activity can stop.
     */
    FirebaseRecyclerAdapter mfirebaseAdapter;
    /**
     * query holds the unfiltered "Jobs" query ordered by "time"; filterQuery holds the most recent
     * state prefix query built by the filter button.
     */
    Query query,filterQuery;
    FirebaseRecyclerOptions<job_Db> options;
    FirebaseDatabase mfirebaseDatabase;
    TextView content;
    RecyclerView.LayoutManager linearLayoutManager;
    Spinner state,dist;
    /**
     * Scratch values overwritten on every row bind in onBindViewHolder; they carry no meaning
     * between two binds.
     */
    Date twoDaysAgo,postDate;
    Button submit;
    /**
     * Name of the private SharedPreferences file from which onCreate reads the "status" key.
     */
    String LOG_PREFERENCE = "login_status";
    AdView mAdView;
    /**
     * Keyed by post key, each value being the live listener attached to "ReportUser/<key>" during
     * binding; keying by post keeps at most one listener per post and gives onStop the exact
     * reference each listener was added on.
     */
    Map<String, ValueEventListener> reportListeners = new HashMap<>();

    @Override
    protected void onStart() {
        // onStart runs after onCreate and again after onRestart, so each time the activity becomes
        // visible the list is rebuilt from the unfiltered time-ordered query, dropping any state
        // or district filter chosen before it was stopped.
        super.onStart();
        query = FirebaseDatabase.getInstance().getReference().child("Jobs").orderByChild("time");
        displayJobs(query);

    }

    @Override
    protected void onRestart() {
        // Builds the same unfiltered query as onStart; since onStart follows onRestart, the
        // adapter is rebuilt once here and again there.
        super.onRestart();
        query = FirebaseDatabase.getInstance().getReference().child("Jobs").orderByChild("time");
        displayJobs(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looks up the views, points the shared references at their database nodes, loads the
        // banner ad and installs the add, filter and state-spinner listeners. The first list is
        // shown here so that mfirebaseAdapter is set before onStop can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_screen);
        mrecyclerView = findViewById(R.id.jobs_recycle);
        state=findViewById(R.id.filterstatet3);
        dist=findViewById(R.id.filterdist3);
        mbookmarkref=FirebaseDatabase.getInstance().getReference().child("Bookmarks");
        mreportUserRef=FirebaseDatabase.getInstance().getReference().child("ReportUser");
        mfirebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = mfirebaseDatabase.getReference().child("Jobs");
        // A vertical LinearLayoutManager must be set before the adapter is attached in
        // displayJobs, or the RecyclerView lays out no rows.
        linearLayoutManager = new LinearLayoutManager(this);
        mrecyclerView.setLayoutManager(linearLayoutManager);
        submit=findViewById(R.id.filter3);
        add = findViewById(R.id.add_jobs);
        content = findViewById(R.id.content);
        const_screen = findViewById(R.id.jobs_screen);
        // The login status is read once. A value of "logged" lets the add button open the add_job
        // dialog; anything else, including the "guest" default when the key is missing, shows a
        // snackbar. A later change to the preference is not seen by the click listener until
        // onCreate runs again.
        SharedPreferences preferences = getSharedPreferences(LOG_PREFERENCE, Context.MODE_PRIVATE);
        final String status = preferences.getString("status", "guest");
        mAdView = findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner ad request is built and loaded once per activity creation.
        mAdView.loadAd(adRequest);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the captured status rather than asking FirebaseAuth, so this
                // gate depends only on the stored preference.
                if (status.equals("logged")) {
                    add_job add = new add_job();
                    // Shows the add_job dialog through the support fragment manager under that
                    // tag.
                    add.show(getSupportFragmentManager(), "adding Job details");
                } else {
                    Snackbar snackbar = Snackbar.make(const_screen, "Login to add Posts", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });


        query = FirebaseDatabase.getInstance().getReference().child("Jobs").orderByChild("time");
        // Initial display, so the adapter exists before the first onStop.
        displayJobs(query);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads both spinner labels at the moment of the click; the state label is echoed
                // in a short toast.
                final String selectedState=(String) state.getSelectedItem();
                Toast.makeText(jobs_screen.this,selectedState,Toast.LENGTH_SHORT).show();
                final String selectedDist=(String) dist.getSelectedItem();
                // "All" for the state shows every post ordered by time and ignores whatever
                // district is selected.
                if (selectedState.equals("All")){
                    query = FirebaseDatabase.getInstance().getReference().child("Jobs").orderByChild("time");

                    displayJobs(query);

                }else {
                    filterQuery=FirebaseDatabase.getInstance().getReference().child("Jobs").orderByChild("state").startAt(selectedState)
                            .endAt(selectedState+"\uf8ff");
                    // With the district at "All", the state prefix query alone drives the list.
                    if (selectedDist.equals("All")){
                        displayJobs(filterQuery);
                    }
                    else {
                        // With a specific district, the state results are shown at once by the
                        // displayJobs call below this listener. When this one-shot read returns
                        // matching data, displayJobs runs again with a "dist" prefix query built
                        // on the snapshot's reference, replacing that adapter. If the read finds
                        // no posts, the state-filtered list stays on screen.
                        filterQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()){
                                    Query query = dataSnapshot.getRef().orderByChild("dist").startAt(selectedDist)
                                            .endAt(selectedDist + "\uf8ff");
                                    displayJobs(query);
                                }


                            }

                            // A cancelled read is ignored, leaving the state-filtered list in
                            // place.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Runs before the asynchronous read above completes, so the state-filtered
                        // list appears first and is replaced only when the district query arrives.
                        displayJobs(filterQuery);
                    }


                }
            }
        });

        // Each state selection refills the district spinner from that state's string-array
        // resource, so the district choices always belong to the state shown. A state label with
        // no matching case leaves the district adapter as it was.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Takes the label from the spinner's own adapter at the selected position; the
                // switch compares it to exact, case-sensitive strings.
                String selectedState = (String) adapterView.getItemAtPosition(i);

                switch (selectedState) {
                    case "All": {
                        // Apply the adapter to the spinner
                        ArrayAdapter<CharSequence> dist_prompt = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.dist_prompt, android.R.layout.simple_spinner_item);
                        dist_prompt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(dist_prompt);
                        break;
                    }
                    case "Telangana": {
                        // Apply the adapter to the spinner
                        ArrayAdapter<CharSequence> tel = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.tel, android.R.layout.simple_spinner_item);
                        tel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(tel);
                        break;
                    }
                    case "Maharashtra": {
                        ArrayAdapter<CharSequence> maha = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.maha, android.R.layout.simple_spinner_item);
                        maha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(maha);
                        break;
                    }
                    case "Bihar": {
                        ArrayAdapter<CharSequence> bihar_dist = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.bihar, android.R.layout.simple_spinner_item);
                        bihar_dist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(bihar_dist);
                        break;
                    }
                    case "Uttar Pradesh": {
                        ArrayAdapter<CharSequence> up_dist = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.up, android.R.layout.simple_spinner_item);
                        up_dist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(up_dist);
                        break;
                    }
                    case "Tamil Nadu": {
                        // Apply the adapter to the spinner
                        ArrayAdapter<CharSequence> tn_dist = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.dist_tn, android.R.layout.simple_spinner_item);
                        tn_dist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(tn_dist);
                        break;
                    }
                    case "New Delhi": {
                        ArrayAdapter<CharSequence> delhi = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.delhi, android.R.layout.simple_spinner_item);
                        delhi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(delhi);
                        break;
                    }
                    case "Kerala": {
                        ArrayAdapter<CharSequence> kerala = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.ker, android.R.layout.simple_spinner_item);
                        kerala.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(kerala);
                        break;
                    }
                    case "Karnataka": {
                        ArrayAdapter<CharSequence> karna = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.kar, android.R.layout.simple_spinner_item);
                        karna.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(karna);
                        break;
                    }
                    case "Punjab": {
                        ArrayAdapter<CharSequence> punj = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.punj, android.R.layout.simple_spinner_item);
                        punj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(punj);
                        break;
                    }
                    case "Andhra Pradesh": {
                        ArrayAdapter<CharSequence> ap = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.ap, android.R.layout.simple_spinner_item);
                        ap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(ap);
                        break;
                    }
                    case "Assam": {
                        ArrayAdapter<CharSequence> asam = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.asam, android.R.layout.simple_spinner_item);
                        asam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(asam);
                        break;
                    }
                    case "Andaman and Nicobar Islands": {
                        ArrayAdapter<CharSequence> anbar = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.anbar, android.R.layout.simple_spinner_item);
                        anbar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(anbar);
                        break;
                    }
                    case "Arunachal Pradesh": {
                        ArrayAdapter<CharSequence> aruna = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.aruna, android.R.layout.simple_spinner_item);
                        aruna.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(aruna);
                        break;
                    }
                    case "Chandigarh": {
                        ArrayAdapter<CharSequence> chand = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.chand, android.R.layout.simple_spinner_item);
                        chand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(chand);
                        break;
                    }
                    case "Chhattisgarh": {
                        ArrayAdapter<CharSequence> chati = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.chati, android.R.layout.simple_spinner_item);
                        chati.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(chati);
                        break;
                    }
                    case "Dadra and Nagar Haveli": {
                        ArrayAdapter<CharSequence> dn = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.dn, android.R.layout.simple_spinner_item);
                        dn.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(dn);
                        break;
                    }
                    case "Daman and Diu": {
                        ArrayAdapter<CharSequence> dd = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.dd, android.R.layout.simple_spinner_item);
                        dd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(dd);
                        break;
                    }
                    case "Goa": {
                        ArrayAdapter<CharSequence> goa = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.goa, android.R.layout.simple_spinner_item);
                        goa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(goa);
                        break;
                    }
                    case "Gujarat": {
                        ArrayAdapter<CharSequence> guj = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.guj, android.R.layout.simple_spinner_item);
                        guj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(guj);
                        break;
                    }
                    case "Haryana": {
                        ArrayAdapter<CharSequence> har = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.har, android.R.layout.simple_spinner_item);
                        har.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(har);
                        break;
                    }
                    case "Himachal Pradesh": {
                        ArrayAdapter<CharSequence> hp = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.hp, android.R.layout.simple_spinner_item);
                        hp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(hp);
                        break;
                    }
                    case "Jammu Kashmir": {
                        ArrayAdapter<CharSequence> jk = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.jk, android.R.layout.simple_spinner_item);
                        jk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(jk);
                        break;
                    }
                    case "Jharkhand": {
                        ArrayAdapter<CharSequence> jkand = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.jkand, android.R.layout.simple_spinner_item);
                        jkand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(jkand);
                        break;
                    }
                    case "Lakshadweep": {
                        ArrayAdapter<CharSequence> lak = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.lak, android.R.layout.simple_spinner_item);
                        lak.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(lak);
                        break;
                    }
                    case "Madhya Pradesh": {
                        ArrayAdapter<CharSequence> mp = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.mp, android.R.layout.simple_spinner_item);
                        mp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(mp);
                        break;
                    }
                    case "Manipur": {
                        ArrayAdapter<CharSequence> mani = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.mani, android.R.layout.simple_spinner_item);
                        mani.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(mani);
                        break;
                    }
                    case "Meghalaya": {
                        ArrayAdapter<CharSequence> meha = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.meha, android.R.layout.simple_spinner_item);
                        meha.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(meha);
                        break;
                    }
                    case "Mizoram": {
                        ArrayAdapter<CharSequence> mizo = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.mizo, android.R.layout.simple_spinner_item);
                        mizo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(mizo);
                        break;
                    }
                    case "Nagaland": {
                        ArrayAdapter<CharSequence> nag = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.nag, android.R.layout.simple_spinner_item);
                        nag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(nag);
                        break;
                    }
                    case "Orissa": {
                        ArrayAdapter<CharSequence> odi = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.odi, android.R.layout.simple_spinner_item);
                        odi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(odi);
                        break;
                    }
                    case "Puducherry": {
                        ArrayAdapter<CharSequence> pondi = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.pondi, android.R.layout.simple_spinner_item);
                        pondi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(pondi);
                        break;
                    }
                    case "Rajasthan": {
                        ArrayAdapter<CharSequence> raj = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.raj, android.R.layout.simple_spinner_item);
                        raj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(raj);
                        break;
                    }
                    case "Sikkim": {
                        ArrayAdapter<CharSequence> sik = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.sik, android.R.layout.simple_spinner_item);
                        sik.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(sik);
                        break;
                    }
                    case "Tripura": {
                        ArrayAdapter<CharSequence> tri = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.tri, android.R.layout.simple_spinner_item);
                        tri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(tri);
                        break;
                    }
                    case "Uttarakhand": {
                        ArrayAdapter<CharSequence> uk = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.uk, android.R.layout.simple_spinner_item);
                        uk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(uk);
                        break;
                    }
                    case "West Bengal": {
                        ArrayAdapter<CharSequence> wb = ArrayAdapter.createFromResource(jobs_screen.this,
                                R.array.wb, android.R.layout.simple_spinner_item);
                        wb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(wb);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Reports an empty selection with a snackbar and leaves the district spinner
                // unchanged.
                Snackbar.make(const_screen,"Select a state !",Snackbar.LENGTH_LONG).show();
            }
        });



    }

    @Override
    protected void onStop() {
        // Stops the adapter's live query, then detaches every report listener added while binding
        // rows. Each listener is removed from the same "ReportUser/<key>" reference it was added
        // on.
        super.onStop();
        mfirebaseAdapter.stopListening();
        for (Map.Entry<String, ValueEventListener> listener : reportListeners.entrySet()) {
            mreportUserRef.child(listener.getKey()).removeEventListener(listener.getValue());
        }
        // The map is emptied after removal so the next start begins with no stale entries, and a
        // rebind after restart attaches fresh listeners.
        reportListeners.clear();
    }


    /**
     * Shows the given query in the RecyclerView. Every filter and lifecycle path funnels through
     * here, so this is the only place an adapter is built.
     */
    public void displayJobs(Query query) {
        // Stops the previous adapter first so it no longer receives updates once it is replaced;
        // on the very first call there is nothing to stop.
        if (mfirebaseAdapter != null) {
            mfirebaseAdapter.stopListening();
        }

        // Each child of the query result is mapped to a job_Db instance, whose getters supply the
        // fields bound below.
        options = new FirebaseRecyclerOptions.Builder<job_Db>().setQuery(query, job_Db.class)
                .build();
        // Anonymous adapter; it closes over the activity fields, so row actions use the shared
        // references and const_screen for their snackbars.
        mfirebaseAdapter = new FirebaseRecyclerAdapter<job_Db, jobsViewHolder>(options) {

            @Override
            public void onError(@NonNull DatabaseError error) {
                super.onError(error);
                // Query errors reach the user as a short toast with the database message, on top
                // of the base class handling.
                Toast.makeText(jobs_screen.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }

            @Override
            protected void onBindViewHolder(@NonNull final jobsViewHolder holder, int position, @NonNull final job_Db model) {
                // Copies the post's text fields into the row holder before any of the listeners
                // below are attached.
                holder.setBy(model.getConductedBy());
                holder.setDesc(model.getDesc());
                holder.setDte(model.getDate());
                holder.setElig(model.getEligi());
                holder.setLink(model.getLink());

                holder.setUploaddte(model.getUploaddate());
                holder.setState(model.getState());
                holder.setDist(model.getDist());
                // The delete button shows only on the poster's own rows. getUid on FirebaseAuth
                // returns null when no one is signed in, so signed-out users see it on no row;
                // model.getUid() is dereferenced, so every post must carry a uid.
                if (model.getUid().equals(FirebaseAuth.getInstance().getUid())) {
                    holder.del.setVisibility(View.VISIBLE);
                } else {
                    holder.del.setVisibility(View.GONE);
                }
                final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
                final DatabaseReference jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");
                // Live listener on this post's report entries: it fires once with the current
                // entries and again on every change, so the post is removed as soon as the report
                // count reaches the threshold, even while the row stays on screen.
                ValueEventListener reports = reportRef.child(model.getKey()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Each report is one pushed child, so for example the third user's
                            // report raises the count from 2 to 3, this branch fires, and
                            // "Jobs/<key>" is removed; the adapter's live query then drops the
                            // row.
                            if (dataSnapshot.getChildrenCount() >= 3) {
                                jobsRef.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });

                            }
                        }
                    }


                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // One report listener per shown post: a new bind replaces the old one, onStop removes them all
                ValueEventListener replaced = reportListeners.put(model.getKey(), reports);
                // A rebind of the same post returns the earlier listener, which is detached here
                // so that only the newest one stays registered.
                if (replaced != null) {
                    reportRef.child(model.getKey()).removeEventListener(replaced);
                }
                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a plain-text ACTION_SEND with every post field on its own line
                        // and lets the user pick the target app from a chooser.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, "Conducted By:" + model.getConductedBy() + "\nJob Date: " + model.getDate() + "\nEligibility :" + model.getEligi() + "\nDescription:" + model.getDesc() + "\nState:" + model.getState() + "\nDistrict:" + model.getDist() + "\nRegLink:" + model.getLink());
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Job Details");
                        startActivity(Intent.createChooser(intent, "Share..."));

                    }
                });


                // Deleting takes two taps: the row button shows a snackbar, and only its "Delete"
                // action removes the post.
                holder.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar snackbar = Snackbar.make(const_screen, "Are you sure want to delete this post ?", Snackbar.LENGTH_LONG);
                        snackbar.setAction("Delete", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // databaseReference is the "Jobs" node, so this removes
                                // "Jobs/<key>". The outcome is shown as a snackbar, with the
                                // exception's localized message on failure.
                                databaseReference.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Snackbar snackbar = Snackbar.make(const_screen, "Post deleted successfuly !", Snackbar.LENGTH_LONG);
                                            snackbar.show();

                                        } else {
                                            Snackbar snackbar = Snackbar.make(const_screen, task.getException().getLocalizedMessage(), Snackbar.LENGTH_LONG);
                                            snackbar.show();
                                        }
                                    }
                                });

                            }
                        });
                        snackbar.show();

                    }
                });

                // Post dates are stored as day/month/year strings, so both sides are parsed with
                // this pattern and compared at day resolution.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // Posts whose date is more than two days in the past are removed
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, -2);
                    // Formatting and parsing again drops the time of day, making the cutoff
                    // midnight two days back. If today is day 10, the cutoff is day 8 at midnight;
                    // a post dated day 7 compares earlier and is removed, while one dated day 8
                    // compares equal and stays.
                    twoDaysAgo = dateFormat.parse(dateFormat.format(calendar.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    // A post date that doesn't parse is set to null, which skips the removal
                    // below, so such posts are never expired here.
                    postDate = dateFormat.parse(model.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    postDate = null;
                }

                // Strictly earlier than the cutoff only. The removal happens during binding, so an
                // expired post is deleted when a row for it is bound, not when the post itself
                // expires.
                if (postDate != null && postDate.compareTo(twoDaysAgo) < 0) {
                    FirebaseDatabase.getInstance().getReference("Jobs").child(model.getKey()).removeValue()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    task.isComplete();
                                }

                            });

                }


                // Reporting needs a signed-in Firebase user. A user who already has a report on
                // this post is told so; otherwise a confirming snackbar pushes a new report.
                holder.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks FirebaseAuth directly, unlike the add button, which relies on the
                        // stored preference.
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            final Snackbar snackbar = Snackbar.make(const_screen, "Login to report post !", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else {
                            mreportUserRef.child(model.getKey()).orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).
                                    endAt(FirebaseAuth.getInstance().getCurrentUser().getUid() + "\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {

                                        // When the first read found reports by this user, the same
                                        // uid range is queried again on the snapshot's reference
                                        // before deciding that the post was already reported.
                                        dataSnapshot.getRef().orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).endAt(FirebaseAuth.getInstance().getCurrentUser().getUid() + "\uf8ff")
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        if (dataSnapshot.exists()) {
                                                            Snackbar snackbar = Snackbar.make(const_screen, "Post already Reported !", Snackbar.LENGTH_LONG);
                                                            snackbar.show();
                                                        } else {
                                                            // No report by this user was found, so a snackbar
                                                            // asks for confirmation; nothing is written unless
                                                            // its "Report" action is tapped.
                                                            final Snackbar report = Snackbar.make(const_screen, "Are you sure want to report this post ?", Snackbar.LENGTH_LONG);
                                                            report.setAction("Report", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // The record holds the reporter's uid and the
                                                                    // reported post key. push() adds it under a new
                                                                    // unique child, so each report adds one child to the
                                                                    // count the live listener compares with 3.
                                                                    reportUser reportUser = new reportUser();
                                                                    reportUser.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                                    reportUser.setReportedid(model.getKey());
                                                                    mreportUserRef.child(model.getKey()).push().setValue(reportUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {
                                                                                Snackbar snackbar = Snackbar.make(const_screen, "Post reported !", Snackbar.LENGTH_LONG);
                                                                                snackbar.show();
                                                                            } else {
                                                                                Snackbar snackbar = Snackbar.make(const_screen, task.getException().getLocalizedMessage(), Snackbar.LENGTH_LONG);
                                                                                snackbar.show();
                                                                            }

                                                                        }
                                                                    });

                                                                }
                                                            });
                                                            report.show();
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                    } else {

                                        // First-report path: the same confirmation and write as
                                        // above, reached when the first read finds no report by
                                        // this user.
                                        Snackbar report = Snackbar.make(const_screen, "Are you sure want to report this post ?", Snackbar.LENGTH_LONG);
                                        report.setAction("Report", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                reportUser reportUser = new reportUser();
                                                reportUser.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                reportUser.setReportedid(model.getKey());
                                                mreportUserRef.child(model.getKey()).push().setValue(reportUser).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if (task.isSuccessful()) {
                                                            Snackbar snackbar = Snackbar.make(const_screen, "Post reported !", Snackbar.LENGTH_LONG);
                                                            snackbar.show();
                                                        } else {
                                                            Snackbar snackbar = Snackbar.make(const_screen, task.getException().getLocalizedMessage(), Snackbar.LENGTH_LONG);
                                                            snackbar.show();
                                                        }

                                                    }
                                                });

                                            }
                                        });
                                        report.show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                    }
                });
            }

            @NonNull
            @Override
            public jobsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                // Inflates the job_list row without attaching it to the parent, since the
                // RecyclerView attaches rows itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.job_list, parent, false);

                return new jobsViewHolder(view);
            }


        };
        // Called before the adapter is attached, then the adapter replaces any previous one on the
        // RecyclerView.
        mfirebaseAdapter.notifyDataSetChanged();
        mrecyclerView.setAdapter(mfirebaseAdapter);
        // startListening begins the live query; rows appear as data arrives, and onStop or the
        // next displayJobs call stops it.
        mfirebaseAdapter.startListening();
    }

    /**
     * Listens live to the whole "ReportUser" node; for each child, mapped to reportUser, it
     * attaches a further live listener on "ReportUser", and when that returns at least three
     * children it attaches a live listener on the "Jobs" entry named by getReportedid that removes
     * the entry while it exists. None of these listeners are stored or removed in this class.
     */
    public void deleteReported() {
        final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
        final DatabaseReference jobsRef = FirebaseDatabase.getInstance().getReference().child("Jobs");


        reportRef.orderByChild("reportedid").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // getValue maps the child to reportUser; ru.getReportedid() is then
                        // dereferenced, so each child must map to a non-null record with that
                        // field set.
                        final reportUser ru = snapshot.getValue(reportUser.class);
                        reportRef.orderByChild(ru.getReportedid()).addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The count check applies to the children returned by the ordered
                                // query, the same threshold of 3 used when binding rows.
                                if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() >= 3) {
                                    jobsRef.child(ru.getReportedid()).addValueEventListener(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            // The existence check keeps a second removal from
                                            // running once the entry is gone, since this listener
                                            // fires again after the delete.
                                            if (dataSnapshot.exists()) {
                                                dataSnapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        task.isSuccessful();
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }


                                    });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Listens live to the "Contest" node ordered by "date" and removes every entry whose date,
     * read as day/month/year, is strictly before today. Today is formatted once when the method is
     * called, so a listener kept past midnight still compares against the earlier day.
     */
    public void deleteOld() {
        final DatabaseReference contestRef = FirebaseDatabase.getInstance().getReference().child("Contest");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Today is formatted and later parsed again, so the comparison runs at day resolution with
        // the time of day dropped.
        final String today = dateFormat.format(calendar.getTime());

        contestRef.orderByChild("date").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Each child is mapped to job_Db for its date and key; the key removed
                        // below is the one stored in the record, not the snapshot's own key.
                        job_Db job_db = snapshot.getValue(job_Db.class);
                        String date = job_db.getDate();
                        final String key = job_db.getKey();
                        // Shows a long toast with the entry's date and today's date for every
                        // entry on every update.
                        Toast.makeText(jobs_screen.this, date + "----" + today, Toast.LENGTH_LONG).show();
                        boolean old = false;
                        try {
                            // If either string fails to parse, old stays false and the entry is
                            // kept. With today as day 10, an entry dated day 9 is removed and one
                            // dated day 10 stays.
                            old = dateFormat.parse(date).compareTo(dateFormat.parse(today)) < 0;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (old) {
                            // Removing an entry changes "Contest", so the live listener fires
                            // again with the remaining entries and compares them anew.
                            contestRef.child(key).removeValue()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            task.isSuccessful();
                                        }

                                    });

                        }


                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
