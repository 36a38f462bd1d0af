/*
 * Shows internship posts stored under the Internship node of a Firebase Realtime Database in a
 * RecyclerView, with state and district spinners that narrow the list through prefix range
 * queries. Every rebuild of the list goes through displayInterns, which stops the previous
 * FirebaseRecyclerAdapter and starts a new one for the given query; onCreate, onStart, onRestart
 * and the filter button all call it. Binding a row wires the share, delete and report actions,
 * attaches a live listener on ReportUser/<key> that removes the post once it has three reports,
 * and removes posts whose date is over two days past. Report listeners are kept in a map so that
 * onStop can detach them along with the adapter.
 */
package com.dorrafen.jobs;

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
 * Activity whose callbacks share state through fields: the current adapter, the last query and the
 * per-post report listeners are replaced or filled by displayInterns and released by onStop.
 */
public class internship_screen extends AppCompatActivity {
    RecyclerView mrecyclerView;
    DatabaseReference mbookmarkref,mreportUserRef,databaseReference;
    FirebaseDatabase mfirebaseDatabase;
    FirebaseRecyclerAdapter mfirebaseAdapter;
    /**
     * Name of the SharedPreferences file whose "status" entry decides whether the add button opens
     * the dialog.
     */
    String LOG_PREFERENCE = "login_status";
    Spinner state,dist;
    /**
     * query holds the most recent time-ordered list query; filterQuery holds the state range query
     * from the last filter submit, and the district branch also uses it as its base.
     */
    Query query,filterQuery;
    /**
     * Maps each bound post key to the ReportUser listener attached for it, so that onStop can
     * detach each one from the location it was added on.
     */
    Map<String, ValueEventListener> reportListeners = new HashMap<>();
    RecyclerView.LayoutManager linearLayoutManager;
    Button submit;
    FirebaseRecyclerOptions<internship_db> options;
    AdView mAdView;
    FloatingActionButton add;
    TextView content;
    LinearLayout const_screen;
    /**
     * Shared values for the expiry check in onBindViewHolder; every bind overwrites them, so they
     * hold whatever the last bound row produced.
     */
    Date twoDaysAgo,postDate;

    /**
     * Android calls onStart right after onRestart, so returning from the background runs
     * displayInterns twice. The query is reset to time ordering, so any state or district filter
     * chosen before the stop is dropped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        query = FirebaseDatabase.getInstance().getReference().child("Internship").orderByChild("time");
        displayInterns(query);
    }

    /**
     * Also follows onCreate, which has already built the same list, so the first start builds it
     * twice; each call stops the adapter it replaces, and only the last one stays listening.
     */
    @Override
    protected void onStart() {
        super.onStart();
        query = FirebaseDatabase.getInstance().getReference().child("Internship").orderByChild("time");
        displayInterns(query);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internship_screen);
        mrecyclerView = findViewById(R.id.intern_recycle);
        mbookmarkref = FirebaseDatabase.getInstance().getReference().child("Bookmarks");
        mreportUserRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
        mfirebaseDatabase = FirebaseDatabase.getInstance();
        state = findViewById(R.id.filterstatet4);
        dist = findViewById(R.id.filterdist4);
        submit = findViewById(R.id.filter4);
        // Internship node used by the delete action; the list queries build their own references
        // to the same node.
        databaseReference =  mfirebaseDatabase.getReference().child("Internship");
        linearLayoutManager = new LinearLayoutManager(internship_screen.this);
        mrecyclerView.setLayoutManager(linearLayoutManager);
        // orderByChild("time") returns posts sorted ascending by their time value, so the smallest
        // time value is listed first.
        query = FirebaseDatabase.getInstance().getReference().child("Internship").orderByChild("time");
        displayInterns(query);
        add = findViewById(R.id.add_intern);
        content = findViewById(R.id.content);
        const_screen = findViewById(R.id.intern_screen);

        SharedPreferences preferences = getSharedPreferences(LOG_PREFERENCE,MODE_PRIVATE);
        // Read once here and captured by the add button's listener, so a login change made
        // elsewhere is seen only when onCreate runs again; any value other than "logged",
        // including the default "guest", blocks adding.
        final String status = preferences.getString("status","guest");

        mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored preference flag is checked here, not FirebaseAuth; without
                // "logged" the user gets a snackbar instead of the dialog.
                if(status.equals("logged")) {
                    add_Intern dialog = new add_Intern();
                    dialog.show(getSupportFragmentManager(), "adding Internship details");
                }
                else{
                    Snackbar snackbar = Snackbar.make(const_screen,"Login to add Posts",Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
        // Builds one of three queries from the two spinners: all posts by time, posts whose state
        // starts with the chosen state, or those results narrowed by district through a second
        // lookup.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedState = (String) state.getSelectedItem();
                // Echoes the chosen state; the district value is read alongside it and used only
                // when the state is not All.
                Toast.makeText(internship_screen.this, selectedState, Toast.LENGTH_SHORT).show();
                final String selectedDist = (String) dist.getSelectedItem();

                // With state All the district choice is ignored and the full time-ordered list is
                // shown.
                if (selectedState.equals("All")) {
                    query = FirebaseDatabase.getInstance().getReference().child("Internship").orderByChild("time");
                    displayInterns(query);
                } else {
                    filterQuery = FirebaseDatabase.getInstance().getReference().child("Internship")
                            .orderByChild("state").startAt(selectedState).endAt(selectedState + "\uf8ff");
                    // With district All the state range query alone feeds the list.
                    if (selectedDist.equals("All")) {
                        displayInterns(filterQuery);
                    } else {
                        // The single-value read fetches the state-filtered posts once; the
                        // district query is built only if that read finds at least one post.
                        filterQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // A snapshot from a query keeps the queried location as its
                                    // reference, so getRef() here is the Internship node itself,
                                    // and filterByDist orders and ranges over all posts by their
                                    // dist value with the same prefix rule.
                                    Query filterByDist = dataSnapshot.getRef().orderByChild("dist").startAt(selectedDist)
                                            .endAt(selectedDist + "\uf8ff");
                                    displayInterns(filterByDist);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        // Runs at once, before the single-value callback above can arrive. The
                        // state-filtered list is shown first and then replaced by filterByDist
                        // when the callback fires with data; if the state query finds nothing, the
                        // state-filtered list stays.
                        displayInterns(filterQuery);
                    }
                }
            }
        });

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedState = (String) parent.getItemAtPosition(position);
                // Each state name maps to a district array resource. Giving the dist spinner a new
                // adapter resets its selection to the first entry, and a state name not listed
                // here leaves the previous district list in place.
                switch (selectedState){
                    case "All":
                        ArrayAdapter<CharSequence> adapterdist = ArrayAdapter.createFromResource(internship_screen.this, R.array.dist_prompt, android.R.layout.simple_spinner_item);
                        adapterdist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapterdist);
                        break;
                    case "Andaman and Nicobar Islands":
                        ArrayAdapter<CharSequence> and = ArrayAdapter.createFromResource(internship_screen.this, R.array.anbar, android.R.layout.simple_spinner_item);
                        and.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(and);
                        break;
                    case "Andhra Pradesh":
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(internship_screen.this, R.array.ap, android.R.layout.simple_spinner_item);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter);
                        break;
                    case "Arunachal Pradesh":
                        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(internship_screen.this, R.array.aruna, android.R.layout.simple_spinner_item);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter1);
                        break;
                    case "Assam":
                        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(internship_screen.this, R.array.asam, android.R.layout.simple_spinner_item);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter2);
                        break;
                    case "Bihar":
                        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(internship_screen.this, R.array.bihar, android.R.layout.simple_spinner_item);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter3);
                        break;
                    case "Chandigarh":
                        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(internship_screen.this, R.array.chand, android.R.layout.simple_spinner_item);
                        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter4);
                        break;
                    case "Chhattisgarh":
                        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(internship_screen.this, R.array.chati, android.R.layout.simple_spinner_item);
                        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter5);
                        break;
                    case "Dadra and Nagar Haveli":
                        ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(internship_screen.this, R.array.dn, android.R.layout.simple_spinner_item);
                        adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter6);
                        break;
                    case "Daman and Diu":
                        ArrayAdapter<CharSequence> adapter7 = ArrayAdapter.createFromResource(internship_screen.this, R.array.dd, android.R.layout.simple_spinner_item);
                        adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter7);
                        break;
                    case "Goa":
                        ArrayAdapter<CharSequence> adapter8 = ArrayAdapter.createFromResource(internship_screen.this, R.array.goa, android.R.layout.simple_spinner_item);
                        adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter8);
                        break;
                    case "Gujarat":
                        ArrayAdapter<CharSequence> adapter9 = ArrayAdapter.createFromResource(internship_screen.this, R.array.guj, android.R.layout.simple_spinner_item);
                        adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter9);
                        break;
                    case "Haryana":
                        ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(internship_screen.this, R.array.har, android.R.layout.simple_spinner_item);
                        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter10);
                        break;
                    case "Himachal Pradesh":
                        ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(internship_screen.this, R.array.hp, android.R.layout.simple_spinner_item);
                        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter11);
                        break;
                    case "Jammu Kashmir":
                        ArrayAdapter<CharSequence> adapter12 = ArrayAdapter.createFromResource(internship_screen.this, R.array.jk, android.R.layout.simple_spinner_item);
                        adapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter12);
                        break;
                    case "Jharkhand":
                        ArrayAdapter<CharSequence> adapter13 = ArrayAdapter.createFromResource(internship_screen.this, R.array.jkand, android.R.layout.simple_spinner_item);
                        adapter13.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter13);
                        break;
                    case "Karnataka":
                        ArrayAdapter<CharSequence> adapter14 = ArrayAdapter.createFromResource(internship_screen.this, R.array.kar, android.R.layout.simple_spinner_item);
                        adapter14.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter14);
                        break;
                    case "Kerala":
                        ArrayAdapter<CharSequence> adapter15 = ArrayAdapter.createFromResource(internship_screen.this, R.array.ker, android.R.layout.simple_spinner_item);
                        adapter15.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter15);
                        break;
                    case "Lakshadweep":
                        ArrayAdapter<CharSequence> adapter17 = ArrayAdapter.createFromResource(internship_screen.this, R.array.lak, android.R.layout.simple_spinner_item);
                        adapter17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter17);
                        break;
                    case "Madhya Pradesh":
                        ArrayAdapter<CharSequence> adapter18 = ArrayAdapter.createFromResource(internship_screen.this, R.array.mp, android.R.layout.simple_spinner_item);
                        adapter18.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter18);
                        break;
                    case "Maharashtra":
                        ArrayAdapter<CharSequence> adapter19 = ArrayAdapter.createFromResource(internship_screen.this, R.array.maha, android.R.layout.simple_spinner_item);
                        adapter19.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter19);
                        break;
                    case "Manipur":
                        ArrayAdapter<CharSequence> adapter20 = ArrayAdapter.createFromResource(internship_screen.this, R.array.mani, android.R.layout.simple_spinner_item);
                        adapter20.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter20);
                        break;
                    case "Meghalaya":
                        ArrayAdapter<CharSequence> adapter21 = ArrayAdapter.createFromResource(internship_screen.this, R.array.meha, android.R.layout.simple_spinner_item);
                        adapter21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter21);
                        break;
                    case "Mizoram":
                        ArrayAdapter<CharSequence> adapter22 = ArrayAdapter.createFromResource(internship_screen.this, R.array.mizo, android.R.layout.simple_spinner_item);
                        adapter22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter22);
                        break;
                    case "Nagaland":
                        ArrayAdapter<CharSequence> adapter23 = ArrayAdapter.createFromResource(internship_screen.this, R.array.nag, android.R.layout.simple_spinner_item);
                        adapter23.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter23);
                        break;
                    case "New Delhi":
                        ArrayAdapter<CharSequence> adapter24 = ArrayAdapter.createFromResource(internship_screen.this, R.array.delhi, android.R.layout.simple_spinner_item);
                        adapter24.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter24);
                        break;
                    case "Orissa":
                        ArrayAdapter<CharSequence> adapter25 = ArrayAdapter.createFromResource(internship_screen.this, R.array.odi, android.R.layout.simple_spinner_item);
                        adapter25.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter25);
                        break;
                    case "Punjab":
                        ArrayAdapter<CharSequence> adapter26 = ArrayAdapter.createFromResource(internship_screen.this, R.array.punj, android.R.layout.simple_spinner_item);
                        adapter26.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter26);
                        break;
                    case "Puducherry":
                        ArrayAdapter<CharSequence> adapter27 = ArrayAdapter.createFromResource(internship_screen.this, R.array.pondi, android.R.layout.simple_spinner_item);
                        adapter27.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter27);
                        break;
                    case "Rajasthan":
                        ArrayAdapter<CharSequence> adapter28 = ArrayAdapter.createFromResource(internship_screen.this, R.array.raj, android.R.layout.simple_spinner_item);
                        adapter28.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter28);
                        break;
                    case "Sikkim":
                        ArrayAdapter<CharSequence> adapter29 = ArrayAdapter.createFromResource(internship_screen.this, R.array.sik, android.R.layout.simple_spinner_item);
                        adapter29.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter29);
                        break;
                    case "Tamil Nadu":
                        ArrayAdapter<CharSequence> adapter30 = ArrayAdapter.createFromResource(internship_screen.this, R.array.dist_tn, android.R.layout.simple_spinner_item);
                        adapter30.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter30);
                        break;
                    case "Telangana":
                        ArrayAdapter<CharSequence> adapter31 = ArrayAdapter.createFromResource(internship_screen.this, R.array.tel, android.R.layout.simple_spinner_item);
                        adapter31.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter31);
                        break;
                    case "Tripura":
                        ArrayAdapter<CharSequence> adapter32 = ArrayAdapter.createFromResource(internship_screen.this, R.array.tri, android.R.layout.simple_spinner_item);
                        adapter32.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter32);
                        break;
                    case "Uttar Pradesh":
                        ArrayAdapter<CharSequence> adapter33 = ArrayAdapter.createFromResource(internship_screen.this, R.array.up, android.R.layout.simple_spinner_item);
                        adapter33.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter33);
                        break;
                    case "Uttarakhand":
                        ArrayAdapter<CharSequence> adapter34 = ArrayAdapter.createFromResource(internship_screen.this, R.array.uk, android.R.layout.simple_spinner_item);
                        adapter34.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter34);
                        break;
                    case "West Bengal":
                        ArrayAdapter<CharSequence> adapter35 = ArrayAdapter.createFromResource(internship_screen.this, R.array.wb, android.R.layout.simple_spinner_item);
                        adapter35.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter35);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Called when the spinner loses its selection, for example when its adapter is
                // emptied; it only prompts the user and leaves the district list unchanged.
                Snackbar snackbar = Snackbar.make(const_screen,"Select a state !",Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        });

    }

    /**
     * The displayInterns call in onCreate sets mfirebaseAdapter, so it is not null by the time
     * Android calls onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mfirebaseAdapter.stopListening();
        // removeEventListener needs the same location and the exact listener instance that were
        // registered, which is why the map keeps the post key together with the listener.
        for (Map.Entry<String, ValueEventListener> listener : reportListeners.entrySet()) {
            mreportUserRef.child(listener.getKey()).removeEventListener(listener.getValue());
        }
        // Emptied so that binds after the next start fill it afresh, and no listener that is
        // already detached is removed a second time.
        reportListeners.clear();
    }

    /**
     * Rebuilds the list for any query: it stops the old adapter, creates a new one whose row
     * binding wires every per-post action, attaches it to the RecyclerView and starts listening.
     */
    public void displayInterns(Query query){
        // Only one adapter listens at a time. The previous one is stopped before the field is
        // overwritten; otherwise it would keep its query listener and go on receiving updates.
        if (mfirebaseAdapter != null) {
            mfirebaseAdapter.stopListening();
        }
        // internship_db.class tells the library how to map each child snapshot into the model
        // passed to onBindViewHolder.
        options = new FirebaseRecyclerOptions.Builder<internship_db>().setQuery(query, internship_db.class).build();
        mfirebaseAdapter = new FirebaseRecyclerAdapter<internship_db, internViewHolder>(options) {

            @Override
            public void onError(@NonNull DatabaseError error) {
                super.onError(error);
                // onError is called when the query fails, for example when permission is denied;
                // the message appears as a toast after the default handling.
                Toast.makeText(internship_screen.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }

            // Runs for every row shown and again whenever a row is rebound, so the listener
            // registration, report lookups and expiry removal below run on each bind, not once per
            // post.
            @Override
            protected void onBindViewHolder(@NonNull internViewHolder holder, int position, @NonNull final internship_db model) {
                    holder.setBy(model.getConductedBy());
                    holder.setDesc(model.getDesc());
                    holder.setDte(model.getDate());
                    holder.setElig(model.getEligi());
                    holder.setLink(model.getLink());
                    holder.setState(model.getState());
                    holder.setDist(model.getDist());
                    holder.setUploaddte(model.getUploaddate());
                    // FirebaseAuth.getUid() gives null when nobody is signed in, and equals(null)
                    // is false, so only the post's own author sees the delete button. Both
                    // branches set the visibility because a recycled holder keeps the one from its
                    // previous row.
                    if(model.getUid().equals(FirebaseAuth.getInstance().getUid()))
                    {
                        holder.del.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.del.setVisibility(View.GONE);
                    }

                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Builds one plain-text message from the post's fields, including the
                        // period that the row itself never shows; createChooser lets the user pick
                        // the receiving app each time.
                        intent.putExtra(Intent.EXTRA_TEXT, "Conducted By:" + model.getConductedBy() + "\nInternship Date: " + model.getDate() +
                                "\nIntern Period:" + model.getPeriod() + "\nEligibility :" + model.getEligi() +
                                "\nDescription:" + model.getDesc()+"\nState:" + model.getState() + "\nDistrict:" + model.getDist() + "\nRegLink:" + model.getLink());
                        intent.putExtra(Intent.EXTRA_SUBJECT,"Internship Details");
                        startActivity(Intent.createChooser(intent, "Share..."));
                    }
                });

                // A post with three or more reports is removed
                final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
                final DatabaseReference internshipRef = FirebaseDatabase.getInstance().getReference().child("Internship");
                // The listener stays attached after this bind returns, so a report added later
                // still triggers the count check for as long as the listener is registered.
                ValueEventListener reports = reportRef.child(model.getKey()).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // Each report is one push() child under ReportUser/<key>, so the
                            // children count equals the number of reports. With three pushed
                            // entries the count is 3 and the Internship entry with the same key is
                            // removed; the completion callback takes no action.
                            long count = snapshot.getChildrenCount();
                            if (count >= 3) {
                                internshipRef.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if(task.isSuccessful()){
                                        }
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
                // put returns null the first time a key is bound, so only a rebind detaches
                // anything. Removal uses reportRef.child(key), the same location the old listener
                // was added on.
                if (replaced != null) {
                    reportRef.child(model.getKey()).removeEventListener(replaced);
                }


                    // The delete only runs after a second tap on the snackbar's Delete action; if
                    // the snackbar times out, nothing is removed.
                    holder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Snackbar snackbar = Snackbar.make(const_screen, "Are you sure want to delete this post ?", Snackbar.LENGTH_LONG);
                            snackbar.setAction("Delete", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // databaseReference points at the Internship node, so this
                                    // removes the same entry the list shows. The report listener
                                    // for this key stays in the map until onStop.
                                    databaseReference.child(model.getKey()).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                Snackbar.make(const_screen, "Post deleted successfuly !", Snackbar.LENGTH_LONG).show();
                                            } else {
                                                Snackbar.make(const_screen, task.getException().getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });
                            snackbar.show();
                        }
                    });
                // Posts whose date is more than two days past are removed
                SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
                try
                {
                    // Formatting and then parsing with the day-only pattern drops the time of day.
                    // At 10:30 on some day D, c holds D−2 at 10:30, and twoDaysAgo becomes D−2 at
                    // 00:00.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -2);
                    twoDaysAgo = dates.parse(dates.format(c.getTime()));
                }
                catch ( ParseException ex  ) {ex.printStackTrace();}
                try
                {
                    // model.getDate() is expected in dd/MM/yyyy form; a string that fails to parse
                    // leaves postDate null and the post is kept. SimpleDateFormat is lenient by
                    // default, so a day such as 32 rolls over into the next month instead of
                    // failing.
                    postDate = dates.parse(model.getDate());
                }
                catch ( ParseException ex  ) {ex.printStackTrace(); postDate = null;}
                // compareTo is below zero only when the post date falls strictly before midnight
                // of D−2. A post dated D−3 is removed; one dated D−2 or later stays.
                if( postDate != null && postDate.compareTo(twoDaysAgo)<0)
                {
                    // The removal is a side effect of binding, so an expired post is deleted only
                    // when some client shows it; the completion callback does nothing in either
                    // case.
                    FirebaseDatabase.getInstance().getReference("Internship").child(model.getKey()).removeValue()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isComplete()) {

                                    } else {

                                    }
                            }
                        });
                    }

                holder.report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting needs a signed-in user, checked at tap time through
                        // FirebaseAuth, while the add button relies on the status preference read
                        // in onCreate.
                        if(FirebaseAuth.getInstance().getCurrentUser()==null)
                        {
                            Snackbar.make(const_screen,"Login to report post !",Snackbar.LENGTH_LONG).show();
                        }
                        else{
                        mreportUserRef.child(model.getKey()).orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).endAt(FirebaseAuth.getInstance().getCurrentUser().getUid()+"\uf8ff").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(snapshot.exists())
                                {
                                    // The getRef() of a query snapshot is the queried location,
                                    // ReportUser/<key>, so this runs the same uid range query a
                                    // second time, and its exists() result picks between the
                                    // warning and the confirmation.
                                    Query filter = snapshot.getRef().orderByChild("uid").startAt(FirebaseAuth.getInstance().getCurrentUser().getUid()).endAt(FirebaseAuth.getInstance().getCurrentUser().getUid()+"\uf8ff");
                                    filter.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            if(snapshot.exists())
                                            {
                                                Snackbar.make(const_screen,"Post already Reported !",Snackbar.LENGTH_LONG).show();
                                            }
                                            else
                                            {
                                                Snackbar snackbar = Snackbar.make(const_screen,"Are you sure want to report this post ?",Snackbar.LENGTH_LONG);
                                                snackbar.setAction("Report", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // A report stores the reporter's uid and the post
                                                        // key; the uid field is what the range query above
                                                        // matches, so a user who has reported once is told
                                                        // so on the next attempt.
                                                        reportUser report = new reportUser();
                                                        report.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                        report.setReportedid(model.getKey());
                                                        // push() creates a new child under a generated,
                                                        // time-ordered key, so reports never overwrite one
                                                        // another, and each adds one to the count the report
                                                        // listener reads.
                                                        mreportUserRef.child(model.getKey()).push().setValue(report).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if(task.isSuccessful())
                                                                {
                                                                    Snackbar.make(const_screen,"Post reported !",Snackbar.LENGTH_LONG).show();
                                                                }
                                                                else
                                                                {
                                                                    Snackbar.make(const_screen, task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                                snackbar.show();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                                }
                                else {
                                    // With no matching uid the confirmation appears at once; its
                                    // action writes the same report as the branch above.
                                    Snackbar snackbar = Snackbar.make(const_screen,"Are you sure want to report this post ?",Snackbar.LENGTH_LONG);
                                    snackbar.setAction("Report", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reportUser report = new reportUser();
                                            report.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                            report.setReportedid(model.getKey());
                                            mreportUserRef.child(model.getKey()).push().setValue(report).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if(task.isSuccessful())
                                                    {
                                                        Snackbar.make(const_screen,"Post reported !",Snackbar.LENGTH_LONG).show();
                                                    }
                                                    else
                                                    {
                                                        Snackbar.make(const_screen, task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    snackbar.show();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }}
                });
            }

            @NonNull
            @Override
            public internViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // attachToRoot is false because RecyclerView adds the row view itself; the parent
                // is still passed so the row's layout params are resolved against it.
                View view = inflater.inflate(R.layout.intership_list, parent, false);
                return new internViewHolder(view);
            }
        };
        mfirebaseAdapter.notifyDataSetChanged();
        // The adapter is attached before startListening, so the rows that arrive once the query
        // listener is active go straight to this RecyclerView.
        mrecyclerView.setAdapter(mfirebaseAdapter);
        mfirebaseAdapter.startListening();

    }

    /**
     * Listens on the whole ReportUser node. For each child it reads a reportUser and its reported
     * id, counts the results of a second query, and once the count reaches three attaches to
     * Internship/<reportedid> and removes it if it still exists. All three levels use
     * addValueEventListener, so they keep firing on later changes.
     */
    public void deleteReported()
    {
        final DatabaseReference reportRef = FirebaseDatabase.getInstance().getReference().child("ReportUser");
        final DatabaseReference internshipRef = FirebaseDatabase.getInstance().getReference().child("Internship");
        Query byReports = reportRef.orderByChild("reportedid");
        byReports.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists())
                {
                    for(DataSnapshot snap:snapshot.getChildren()) {

                        final reportUser ru = snap.getValue(reportUser.class);
                        // orderByChild takes a child path, so this sorts the whole ReportUser node
                        // by a child named after the reported id. With no range set, the query
                        // returns every child of ReportUser, and the count below is the number of
                        // those entries.
                        Query byReports = reportRef.orderByChild(ru.getReportedid());
                        byReports.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    long count = snapshot.getChildrenCount();
                                    if (count >= 3) {

                                        internshipRef.child(ru.getReportedid()).addValueEventListener(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    // snapshot.getRef() is Internship/<reportedid>; once
                                                    // it is removed, this listener's next callback finds
                                                    // exists() false and does nothing.
                                                    snapshot.getRef().removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if(task.isSuccessful()){
                                                            }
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
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }
}
