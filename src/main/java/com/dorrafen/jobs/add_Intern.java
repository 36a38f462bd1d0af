/*
 * Shows a full-screen form for posting an internship and saves each valid submission as one record
 * under the "Internship" node of Firebase Realtime Database. onCreateView inflates the form and
 * opens the database reference. onViewCreated binds the widgets and wires two listeners: the
 * submit button checks four required fields, builds an internship_db object from the form and
 * writes it under a key made from the user id and the current time, and the state spinner swaps
 * the district spinner's list whenever the chosen state changes. onStart then stretches the dialog
 * window to fill the screen.
 */
package com.dorrafen.jobs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs as a DialogFragment, so the same class works when shown as a dialog and when embedded in a
 * layout. onStart copes with both cases.
 */
public class add_Intern extends DialogFragment {

    /**
     * Filled in onViewCreated from the add_internship layout. Only link may be left blank, because
     * the submit check skips it.
     */
    EditText conductedBy,period,eligibility,desc,link;
    String conductedBy_str,date_str,eligibility_Str,desc_str,link_Str;

    /**
     * Points at the "Internship" child of the database root. It is set in onCreateView, which runs
     * before onViewCreated wires the submit button that writes through it.
     */
    DatabaseReference mdatabaseReference;
    FirebaseDatabase mfirebaseDatabase;
    /**
     * The list in dist depends on state. Each selection in state replaces dist's adapter, so dist
     * only ever offers the districts of the current state.
     */
    Spinner state,dist;
    Button submit;

    /**
     * Supplies the internship's own date, saved as day/month/year. This is separate from the
     * upload date, which is taken from the clock at submit time.
     */
    DatePicker datePicker;
    ProgressBar progressBar;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * The window size is set here because by onStart the dialog and its window exist. getDialog
     * returns null when the fragment is embedded rather than shown as a dialog, and the null check
     * then leaves the layout untouched.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog=getDialog();
        if (dialog!=null){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.add_internship,container,false);

        // getInstance returns the default app's shared database object, so repeated openings of
        // the dialog reuse one connection.
        mfirebaseDatabase = FirebaseDatabase.getInstance();
        mdatabaseReference = mfirebaseDatabase.getReference().child("Internship");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each id must exist in add_internship. A missing id gives null here and a
        // NullPointerException when a listener is set further down.
        conductedBy=view.findViewById(R.id.internshipname);
        state=view.findViewById(R.id.dispstates2);
        dist=view.findViewById(R.id.dispdist2);
        period=view.findViewById(R.id.internperiod);
        datePicker=view.findViewById(R.id.interndate);
        eligibility=view.findViewById(R.id.interneligi);
        desc=view.findViewById(R.id.interndesc);
        link=view.findViewById(R.id.internlink);
        submit=view.findViewById(R.id.submitIntern);
        progressBar=view.findViewById(R.id.circularprogintern);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only conductedBy, period, eligibility and desc are required. TextUtils.isEmpty
                // treats null and "" as empty, so a field holding only spaces passes the check.
                // Neither the spinners nor the link are checked.
                if (TextUtils.isEmpty(conductedBy.getText()) || TextUtils.isEmpty(period.getText()) || TextUtils.isEmpty(eligibility.getText()) || TextUtils.isEmpty(desc.getText())){
                    // getView is not null here because the click came from a view inside it. On a
                    // failed check no record is built and the progress bar stays hidden.
                    Snackbar.make(getView(),"Fill all the mandatory fields !",Snackbar.LENGTH_LONG).show();
                }
                else {
                    // Shown before the write starts and hidden only in the completion callback
                    // below.
                    progressBar.setVisibility(View.VISIBLE);
                    // The upload date uses the pattern day:month:two-digit-year, each part
                    // zero-padded. Day 5 of month 3 becomes "05:03:" followed by the last two
                    // digits of the year. The default locale and time zone apply.
                    DateFormat uploadDateFormat = new SimpleDateFormat("dd:MM:yy");
                    String currentDate=uploadDateFormat.format(new Date());

                    internship_db db = new internship_db();
                    // Needs a signed-in user. getCurrentUser returns null when nobody is signed
                    // in, and getUid on it would throw before anything is written.
                    db.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                    db.setDesc(desc.getText().toString());
                    db.setEligi(eligibility.getText().toString());
                    db.setLink(link.getText().toString());
                    db.setUploaddate(currentDate);
                    db.setConductedBy(conductedBy.getText().toString());
                    // getSelectedItem returns the adapter item, cast to String because the
                    // adapters hold string-array resources. It is null when the spinner has no
                    // items.
                    db.setState((String) state.getSelectedItem());
                    db.setDist((String) dist.getSelectedItem());
                    // Stores the upload moment as negative epoch milliseconds. A later upload
                    // therefore gets a smaller number: 2000 ms becomes -2000 and 1000 ms becomes
                    // -1000. An ascending sort on this field puts the newest record first.
                    db.setTime(-1 * new Date().getTime());

                    // This is read from the clock again, apart from the Date used on the line
                    // above, so the two values can differ by a few milliseconds. Only this one
                    // goes into the key.
                    long time = System.currentTimeMillis();
                    // DatePicker months are zero-based, hence the +1. Day and month are not
                    // padded: day 7 of month index 0 gives "7/1/" followed by the four-digit year.
                    db.setDate(String.format("%s/%s/%s",datePicker.getDayOfMonth(),datePicker.getMonth()+1,datePicker.getYear()));
                    db.setPeriod(period.getText().toString());
                    // The key is the user id followed directly by the millisecond count, so uid
                    // "abc" at 1234 ms gives "abc1234". Two submissions by one user in the same
                    // millisecond would get the same key, and setValue would replace the first
                    // record with the second.
                    String key = FirebaseAuth.getInstance().getCurrentUser().getUid() + time;
                    // The key is also stored inside the record, so anyone reading the record can
                    // find its own node without the parent key.
                    db.setKey(key);

                    // The write is asynchronous, so the progress bar stays visible until this
                    // callback runs. Both branches hide it again, so a failure does not leave it
                    // spinning. A dialog closed before then has no view left to tell.
                    mdatabaseReference.child(key).setValue(db).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull final Task<Void> task) {
                            if (getView() == null) {
                                return;
                            }
                            // Both branches hide the progress bar first. Only the message differs
                            // between them.
                            if (task.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                Snackbar.make(getView(),"Internship Uploaded Successfully !",Snackbar.LENGTH_LONG).show();
                            } else {
                                progressBar.setVisibility(View.GONE);
                                // A failed task carries its exception, and its localized message
                                // becomes the snackbar text.
                                Snackbar.make(getView(),task.getException().getLocalizedMessage(),Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        // A Spinner also reports its first selection after layout, so dist gets its list when the
        // dialog first appears, not only after the user picks a state.
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The state names must match the case labels exactly, in spelling, spacing and
                // case. A name with no matching label matches no case, and dist keeps whatever
                // adapter it had before. A null item would make the switch throw.
                String selectedState = (String) parent.getItemAtPosition(position);
                switch (selectedState){
                    // "All" loads the dist_prompt array instead of a state's districts.
                    case "All":
                        // getContext is non-null while the fragment is attached, which holds while
                        // its views deliver selection events.
                        ArrayAdapter<CharSequence> adapter0 = ArrayAdapter.createFromResource(getContext(),R.array.dist_prompt,android.R.layout.simple_spinner_item);
                        // The closed spinner and its open dropdown use separate item layouts.
                        // Without this call the dropdown would reuse the plain closed-item layout.
                        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // AbsSpinner.setAdapter moves the selection to position 0 of a non-empty
                        // new list. Switching state therefore always resets the district to the
                        // first entry of the new list.
                        dist.setAdapter(adapter0);
                        break;

                    case "Andhra Pradesh":
                        // Every case below follows the same three steps with a different
                        // string-array resource. Supporting another state needs a new case here
                        // and the same name added to the state spinner's entries.
                        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getContext(),R.array.ap,android.R.layout.simple_spinner_item);
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter1);
                        break;

                    case "Arunachal Pradesh":
                        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getContext(),R.array.aruna,android.R.layout.simple_spinner_item);
                        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter2);
                        break;

                    case "Assam":
                        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(getContext(),R.array.asam,android.R.layout.simple_spinner_item);
                        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter3);
                        break;

                    case "Bihar":
                        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(getContext(),R.array.bihar,android.R.layout.simple_spinner_item);
                        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter4);
                        break;

                    case "Goa":
                        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(getContext(),R.array.goa,android.R.layout.simple_spinner_item);
                        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter5);
                        break;

                    case "Gujarat":
                        ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(getContext(),R.array.guj,android.R.layout.simple_spinner_item);
                        adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter6);
                        break;

                    case "Haryana":
                        ArrayAdapter<CharSequence> adapter7 = ArrayAdapter.createFromResource(getContext(),R.array.har,android.R.layout.simple_spinner_item);
                        adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter7);
                        break;

                    case "Himachal Pradesh":
                        ArrayAdapter<CharSequence> adapter8 = ArrayAdapter.createFromResource(getContext(),R.array.hp,android.R.layout.simple_spinner_item);
                        adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter8);
                        break;

                    case "Jammu Kashmir":
                        ArrayAdapter<CharSequence> adapter9 = ArrayAdapter.createFromResource(getContext(),R.array.jk,android.R.layout.simple_spinner_item);
                        adapter9.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter9);
                        break;

                    case "Jharkhand":
                        ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(getContext(),R.array.jkand,android.R.layout.simple_spinner_item);
                        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter10);
                        break;

                    case "Karnataka":
                        ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(getContext(),R.array.kar,android.R.layout.simple_spinner_item);
                        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter11);
                        break;

                    case "Kerala":
                        ArrayAdapter<CharSequence> adapter12 = ArrayAdapter.createFromResource(getContext(),R.array.ker,android.R.layout.simple_spinner_item);
                        adapter12.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter12);
                        break;

                    case "Madhya Pradesh":
                        ArrayAdapter<CharSequence> adapter13 = ArrayAdapter.createFromResource(getContext(),R.array.mp,android.R.layout.simple_spinner_item);
                        adapter13.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter13);
                        break;

                    case "Maharashtra":
                        ArrayAdapter<CharSequence> adapter14 = ArrayAdapter.createFromResource(getContext(),R.array.maha,android.R.layout.simple_spinner_item);
                        adapter14.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter14);
                        break;

                    case "Manipur":
                        ArrayAdapter<CharSequence> adapter15 = ArrayAdapter.createFromResource(getContext(),R.array.mani,android.R.layout.simple_spinner_item);
                        adapter15.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter15);
                        break;

                    case "Meghalaya":
                        ArrayAdapter<CharSequence> adapter16 = ArrayAdapter.createFromResource(getContext(),R.array.meha,android.R.layout.simple_spinner_item);
                        adapter16.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter16);
                        break;

                    case "Mizoram":
                        ArrayAdapter<CharSequence> adapter17 = ArrayAdapter.createFromResource(getContext(),R.array.mizo,android.R.layout.simple_spinner_item);
                        adapter17.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter17);
                        break;

                    case "Nagaland":
                        ArrayAdapter<CharSequence> adapter18 = ArrayAdapter.createFromResource(getContext(),R.array.nag,android.R.layout.simple_spinner_item);
                        adapter18.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter18);
                        break;

                    // The case label must match the spelling used in the state spinner's entries.
                    // Otherwise this branch is never reached.
                    case "Orissa":
                        ArrayAdapter<CharSequence> adapter19 = ArrayAdapter.createFromResource(getContext(),R.array.odi,android.R.layout.simple_spinner_item);
                        adapter19.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter19);
                        break;

                    case "Punjab":
                        ArrayAdapter<CharSequence> adapter20 = ArrayAdapter.createFromResource(getContext(),R.array.punj,android.R.layout.simple_spinner_item);
                        adapter20.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter20);
                        break;

                    case "Rajasthan":
                        ArrayAdapter<CharSequence> adapter21 = ArrayAdapter.createFromResource(getContext(),R.array.raj,android.R.layout.simple_spinner_item);
                        adapter21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter21);
                        break;

                    case "Sikkim":
                        ArrayAdapter<CharSequence> adapter22 = ArrayAdapter.createFromResource(getContext(),R.array.sik,android.R.layout.simple_spinner_item);
                        adapter22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter22);
                        break;

                    case "Tamil Nadu":
                        // The array for this case is dist_tn. Each case names its array directly,
                        // so the label and the array are paired by hand.
                        ArrayAdapter<CharSequence> adapter23 = ArrayAdapter.createFromResource(getContext(),R.array.dist_tn,android.R.layout.simple_spinner_item);
                        adapter23.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter23);
                        break;

                    case "Telangana":
                        ArrayAdapter<CharSequence> adapter24 = ArrayAdapter.createFromResource(getContext(),R.array.tel,android.R.layout.simple_spinner_item);
                        adapter24.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter24);
                        break;

                    case "Tripura":
                        ArrayAdapter<CharSequence> adapter25 = ArrayAdapter.createFromResource(getContext(),R.array.tri,android.R.layout.simple_spinner_item);
                        adapter25.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter25);
                        break;

                    case "Uttar Pradesh":
                        ArrayAdapter<CharSequence> adapter26 = ArrayAdapter.createFromResource(getContext(),R.array.up,android.R.layout.simple_spinner_item);
                        adapter26.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter26);
                        break;

                    case "West Bengal":
                        ArrayAdapter<CharSequence> adapter27 = ArrayAdapter.createFromResource(getContext(),R.array.wb,android.R.layout.simple_spinner_item);
                        adapter27.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter27);
                        break;

                    // Cases are tried by exact string match, not by position, so their order here
                    // need not follow the order of the state list.
                    case "Chhattisgarh":
                        ArrayAdapter<CharSequence> adapter28 = ArrayAdapter.createFromResource(getContext(),R.array.chati,android.R.layout.simple_spinner_item);
                        adapter28.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter28);
                        break;

                    case "Uttarakhand":
                        ArrayAdapter<CharSequence> adapter29 = ArrayAdapter.createFromResource(getContext(),R.array.uk,android.R.layout.simple_spinner_item);
                        adapter29.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter29);
                        break;

                    // The union territories below use the same steps as the states above.
                    case "Andaman and Nicobar Islands":
                        ArrayAdapter<CharSequence> adapter30 = ArrayAdapter.createFromResource(getContext(),R.array.anbar,android.R.layout.simple_spinner_item);
                        adapter30.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter30);
                        break;

                    case "Chandigarh":
                        ArrayAdapter<CharSequence> adapter31 = ArrayAdapter.createFromResource(getContext(),R.array.chand,android.R.layout.simple_spinner_item);
                        adapter31.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter31);
                        break;

                    case "Dadra and Nagar Haveli":
                        ArrayAdapter<CharSequence> adapter32 = ArrayAdapter.createFromResource(getContext(),R.array.dn,android.R.layout.simple_spinner_item);
                        adapter32.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter32);
                        break;

                    case "Daman and Diu":
                        ArrayAdapter<CharSequence> adapter33 = ArrayAdapter.createFromResource(getContext(),R.array.dd,android.R.layout.simple_spinner_item);
                        adapter33.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter33);
                        break;

                    case "Lakshadweep":
                        ArrayAdapter<CharSequence> adapter34 = ArrayAdapter.createFromResource(getContext(),R.array.lak,android.R.layout.simple_spinner_item);
                        adapter34.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter34);
                        break;

                    case "Puducherry":
                        ArrayAdapter<CharSequence> adapter35 = ArrayAdapter.createFromResource(getContext(),R.array.pondi,android.R.layout.simple_spinner_item);
                        adapter35.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter35);
                        break;

                    // This is the last case. With no default branch, any other name leaves dist as
                    // it was.
                    case "New Delhi":
                        ArrayAdapter<CharSequence> adapter36 = ArrayAdapter.createFromResource(getContext(),R.array.delhi,android.R.layout.simple_spinner_item);
                        adapter36.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        dist.setAdapter(adapter36);
                        break;
                }
            }

            // Called when the spinner loses its selection, for example when its list becomes
            // empty. The snackbar asks the user to pick a state.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Snackbar.make(getView(),"Select a state !",Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
