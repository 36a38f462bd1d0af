/*
 * Inherits reg_fragment's onViewCreated, so fragment_login must carry the same email, password and
 * submit ids. Only the layout and the auth call differ, and a success writes the same "logged"
 * status.
 */
package com.dorrafen.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/** Login form shown by Welcome_screen in frag_frame: the register form, signing in to an existing account. */
public class login_fragment extends reg_fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    /**
     * Called by the inherited click handler, and a wrong password fails the task, which then shows
     * its message.
     */
    @Override
    Task<AuthResult> send(String email, String password) {
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
    }
}
