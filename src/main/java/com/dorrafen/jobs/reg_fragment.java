/*
 * On submit, checks that both fields are non-empty, passes them to send and waits on the returned
 * Task. The subclass changes only send and the layout, so the click handling and the preference
 * write are shared. A success commits the status before opening home_page, and the hosting
 * activity is left running.
 */
package com.dorrafen.jobs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import static android.content.Context.MODE_PRIVATE;

/**
 * Register form shown by Welcome_screen in frag_frame. A new account stores "logged" in the login_status
 * preferences and opens home_page; a refused one shows the exception's message.
 */
public class reg_fragment extends Fragment {

    /**
     * Same file and key that home_page writes "logout" into on logout.
     */
    String LOG_PREFERENCE = "login_status";
    EditText email, password;
    Button submit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reg, container, false);
    }

    /** Sends the form to Firebase Auth: a new account here, a sign-in in login_fragment. */
    Task<AuthResult> send(String email, String password) {
        return FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found here rather than in onCreateView, so a subclass can inflate its own
        // layout and still reuse this lookup.
        email = view.findViewById(R.id.email);
        password = view.findViewById(R.id.password);
        submit = view.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length zero counts as empty, so a field of spaces passes, and an empty one
                // toasts and returns before any auth call.
                if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(password.getText())) {
                    Toast.makeText(getActivity(), "Enter e-mail and password !", Toast.LENGTH_LONG).show();
                    return;
                }
                send(email.getText().toString(), password.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A failed task leaves the preference untouched, so a refused attempt
                        // keeps whatever status was stored before.
                        if (task.isSuccessful()) {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(LOG_PREFERENCE, MODE_PRIVATE).edit();
                            editor.putString("status", "logged");
                            // commit is synchronous, so the status is stored before home_page
                            // starts.
                            editor.commit();
                            startActivity(new Intent(getActivity(), home_page.class));
                        } else {
                            // Shows the Firebase exception's own message unchanged, for example
                            // for a taken e-mail or a wrong password.
                            Toast.makeText(getActivity(), task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
