/*
 * Routes three buttons to the list screens, each started on top of home with a plain Intent, and a
 * fourth button to logout. Nothing here checks who is signed in before routing.
 */
package com.dorrafen.jobs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Home screen for logged users and guests. It opens the Jobs, Exams and Internships lists. Logout signs
 * out, stores "logout" in the login_status preferences and goes back to Welcome_screen.
 */
public class home_page extends AppCompatActivity {

    /**
     * Same file name and "status" key that reg_fragment writes "logged" into.
     */
    String LOG_PREFERENCE = "login_status";
    Button jobs, exams, internships, logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        jobs = findViewById(R.id.jobs);
        exams = findViewById(R.id.exams);
        internships = findViewById(R.id.internships);
        logout = findViewById(R.id.logout);

        jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(home_page.this, jobs_screen.class));
            }
        });
        exams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(home_page.this, exams_screen.class));
            }
        });
        internships.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(home_page.this, internship_screen.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out first means the next screen already sees no current user.
                FirebaseAuth.getInstance().signOut();
                SharedPreferences.Editor editor = getSharedPreferences(LOG_PREFERENCE, MODE_PRIVATE).edit();
                editor.putString("status", "logout");
                // commit writes synchronously, so the value is stored before Welcome_screen
                // starts.
                editor.commit();
                startActivity(new Intent(home_page.this, Welcome_screen.class));
                // Ends home so Back from the welcome screen does not return to a signed-out home.
                finish();
            }
        });
    }
}
