/* Stand-in for Firebase Auth's AuthResult (see FirebaseAuth): what a successful sign-in task holds. */
package com.google.firebase.auth;

/**
 * Empty here; the real one gives getUser().
 */
public interface AuthResult {
}
