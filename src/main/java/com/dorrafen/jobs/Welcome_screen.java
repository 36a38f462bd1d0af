/*
 * Entry screen that routes users by a login status saved in the "login_status" preferences under
 * the key "status". On creation it opens home_page when the status is "logged" or "guest", and on
 * restart only when it is "logged". The register and login buttons swap reg_fragment or
 * login_fragment into frag_frame. The guest button signs out a logged-in Firebase user, then
 * stores "guest" and opens home_page.
 */
package com.dorrafen.jobs;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.auth.FirebaseAuth;

public class Welcome_screen extends AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Request code 78 identifies the INTERNET permission request when its result comes back to the
     * activity.
     */
    int MY_PERMISSIONS_REQUEST_INTERNET=78;
    String LOG_PREFERENCE="login_status";
    SharedPreferences.Editor editor;

    Button reg,login,guest;

    /**
     * Runs when the user comes back to this stopped activity. Only "logged" redirects here, so a
     * guest who returns can still pick register or login.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        SharedPreferences sharedPreferences = getSharedPreferences(LOG_PREFERENCE, MODE_PRIVATE);
        // The default "null" means a missing key matches neither "logged" nor "guest", so the
        // welcome buttons stay on screen.
        String status = sharedPreferences.getString("status", "null");
        if (status.equals("logged")){
            Toast.makeText(this, "Logout to visit home screen !", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Welcome_screen.this,home_page.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        // Ad initialization starts here, and its completion callback ignores the status it
        // receives.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        if (ContextCompat.checkSelfPermission(Welcome_screen.this,
                Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {



            ActivityCompat.requestPermissions(Welcome_screen.this,
                    new String[]{Manifest.permission.INTERNET},
                    MY_PERMISSIONS_REQUEST_INTERNET);
        }

        SharedPreferences sharedPreferences= getSharedPreferences(LOG_PREFERENCE,MODE_PRIVATE);
        String status = sharedPreferences.getString("status","null");

        // startActivity does not finish this screen, so it stays under home_page and the button
        // wiring below still runs.
        if (status.equals("logged")||status.equals("guest")){ //if login status is logged or guest
            startActivity(new Intent(Welcome_screen.this,home_page.class));
        }


        reg=findViewById(R.id.register);
        login=findViewById(R.id.login);
        guest=findViewById(R.id.guest);

        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager=getSupportFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.frag_frame,new reg_fragment());

                // With the back-stack entry, Back undoes the replace and shows the welcome buttons
                // again instead of leaving the activity.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager=getSupportFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.frag_frame,new login_fragment());

                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //overwriting the sharedpreference with new value guest

                if (status.equals("logged")){ //if user was already logged in
                    // status was read once in onCreate, so this branch follows the status as it
                    // stood when the screen was created, not any later change.
                    editor=sharedPreferences.edit(); //making user logged out
                    editor.putString("status","logout");
                    editor.commit();

                    // Signing out of Firebase keeps the auth session in step with the status that
                    // is being cleared.
                    FirebaseAuth auth= FirebaseAuth.getInstance();
                    auth.signOut(); //firebase user logged out
                    Toast.makeText(Welcome_screen.this, "Logged Out !", Toast.LENGTH_LONG).show();
                }

                // This runs in both branches, so the status always ends as "guest" before
                // home_page opens, whatever it was before.
                editor=sharedPreferences.edit();//changing to guest mode
                editor.putString("status","guest");
                editor.commit();

                Intent intent=new Intent(Welcome_screen.this,home_page.class);
                startActivity(intent);
            }
        });

    }
}
