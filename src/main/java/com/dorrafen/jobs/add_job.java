/*
 * Inflates the form named by layout and binds a database reference to node. On submit, it checks
 * three fields, fills a job_Db from newPost with the form values and two timestamps, and writes
 * the record under a fresh key. Subclasses change only four hooks: layout, node, uploaded and
 * newPost. The write's callback hides the progress bar and reports the outcome in a Snackbar.
 */
package com.dorrafen.jobs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This dialog collects one job posting and writes it under "Jobs". It is add_Intern's form without the
 * internship period: add_Intern finds the views and reloads the district spinner, this class sends the
 * record. The date comes from the picker.
 */
public class add_job extends add_Intern {

    /**
     * onCreateView reads this, and subclasses reassign it in their constructors, which run before
     * any view exists.
     */
    int layout = R.layout.add_job;
    String node = "Jobs";
    String uploaded = "Job Uploaded Successfully !";

    /**
     * Factory hook that makes the record's runtime type match the node, so add_Exam returns
     * exam_db here.
     */
    job_Db newPost() {
        return new job_Db();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the inherited view with layout and sets the reference once per view, and the
        // click listener writes through that reference.
        View view = inflater.inflate(layout, container, false);
        mfirebaseDatabase = FirebaseDatabase.getInstance();
        mdatabaseReference = mfirebaseDatabase.getReference().child(node);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run first, because the listener below uses the inherited view fields.
        super.onViewCreated(view, savedInstanceState);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is optional, and an empty conductedBy, eligibility or description stops
                // the post before any write or progress bar.
                if (TextUtils.isEmpty(conductedBy.getText()) || TextUtils.isEmpty(eligibility.getText()) || TextUtils.isEmpty(desc.getText())) {
                    Snackbar.make(getView(), "Fill all the mandatory fields !", Snackbar.LENGTH_LONG).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                job_Db db = newPost();
                db.setUid(uid);
                db.setDesc(desc.getText().toString());
                db.setEligi(eligibility.getText().toString());
                db.setLink(link.getText().toString());
                // Zero-padded with colons, so day 5 of month 3 gives "05:03:" plus a two-digit
                // year, unlike the date field below.
                db.setUploaddate(new SimpleDateFormat("dd:MM:yy").format(new Date()));
                db.setConductedBy(conductedBy.getText().toString());
                db.setState((String) state.getSelectedItem());
                db.setDist((String) dist.getSelectedItem());
                // Negated so that a later post sorts earlier: one made at 2000 ms stores -2000 and
                // lists before one made at 1000 ms, which stores -1000.
                db.setTime(-1 * new Date().getTime());
                // DatePicker months count from zero, hence the +1, so day 5 with month index 2
                // gives "5/3/" plus the full year, with no padding.
                db.setDate(String.format("%s/%s/%s", datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear()));
                // The same string becomes both the child name and the record's key field, so the
                // two always match.
                String key = uid + System.currentTimeMillis();
                db.setKey(key);

                mdatabaseReference.child(key).setValue(db).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The dialog may be dismissed before the write finishes, and the record is
                        // still written, but there is no view left to update.
                        if (getView() == null) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        if (task.isSuccessful()) {
                            Snackbar.make(getView(), uploaded, Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(getView(), task.getException().getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
