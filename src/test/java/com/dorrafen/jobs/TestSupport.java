/*
 * Static helpers the tests share: open() records each ActivityController so that closeAll() can
 * tear every screen down, reset() clears the process-wide sign-in and database, and idle() drains
 * the main looper, where database and sign-in results are delivered. Tests call reset() first and
 * closeAll() last, and call idle() after any action whose outcome is posted rather than immediate.
 */
package com.dorrafen.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: running the main looper, the stand-ins' state, the preferences, the shown Snackbar. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Static, so it collects the controllers of every open() in a test until closeAll() empties
     * it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen as the app does and runs its first events. */
    static <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        // The adapter's first child events are posted during setup(), so without this the returned
        // screen would show an empty list.
        idle();
        return controller.get();
    }

    /** Stops and destroys what the test opened, so that no list of one test keeps listening in the next. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Runs the rest of the lifecycle in order, so each screen's stop and destroy callbacks
            // run before the next test starts.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Runs what the main looper holds now: database events, task completions, layout. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stand-ins live as long as the test JVM: each test starts signed out with an empty database. INTERNET
     * is granted at install on a device; Robolectric needs telling.
     */
    static void reset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    /** Signs a new account in, as register does, and returns its uid. */
    static String signIn(String email) {
        // Accounts outlive reset(), which only signs out, so an e-mail already used by an earlier
        // test makes this call fail and leaves getUid() null.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        return FirebaseAuth.getInstance().getUid();
    }

    static void setStatus(String status) {
        // commit() returns only once the value is stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_status", Activity.MODE_PRIVATE)
                .edit().putString("status", status).commit();
    }

    static String status() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_status", Activity.MODE_PRIVATE)
                .getString("status", null);
    }

    static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
