/*
 * Walks the entry screens through Robolectric. Welcome_screen is built and idled, and the forms
 * are filled through the shared email, password and submit ids. Each outcome is read from four
 * places: the latest Toast, the stored status, the current Firebase user and the next started
 * activity.
 */
package com.dorrafen.jobs;

import static com.dorrafen.jobs.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: start and routing, register, login, guest, home and logout. */
@RunWith(RobolectricTestRunner.class)
public class EntryFlowTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static Welcome_screen welcome() {
        // setup drives create, start and resume, and idle then runs any posted work, such as a
        // fragment commit.
        Welcome_screen welcome = Robolectric.buildActivity(Welcome_screen.class).setup().get();
        idle();
        return welcome;
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null means nothing has started since.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the form behind the given Welcome button, types into it and sends it. */
    private static void send(Welcome_screen welcome, int button, String email, String password) {
        // idle lets the form attach before its fields are looked up.
        welcome.findViewById(button).performClick();
        idle();
        ((EditText) welcome.findViewById(R.id.email)).setText(email);
        ((EditText) welcome.findViewById(R.id.password)).setText(password);
        welcome.findViewById(R.id.submit).performClick();
        idle();
    }

    @Test
    public void registerRefusesEmptyFieldsAndTakenEmailAndOpensHomeOnSuccess() {
        Welcome_screen welcome = welcome();
        // Nothing is started before a form is sent.
        assertNull(nextStarted(welcome));

        // An empty password is refused before Firebase is called, so no user exists afterwards.
        send(welcome, R.id.register, "asha@example.com", "");
        assertEquals("Enter e-mail and password !", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextStarted(welcome));

        send(welcome, R.id.register, "asha@example.com", "secret1");
        assertEquals(home_page.class.getName(), nextStarted(welcome));
        assertEquals("logged", TestSupport.status());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        // Logs out by hand so the next attempt runs without a session.
        TestSupport.setStatus("logout");
        FirebaseAuth.getInstance().signOut();
        Welcome_screen again = welcome();
        send(again, R.id.register, "asha@example.com", "other12");
        // The auth backend's message for a taken e-mail is shown unchanged.
        assertEquals("An account already exists for asha@example.com.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(again));
        // A failed register leaves the stored status as it was.
        assertEquals("logout", TestSupport.status());
    }

    @Test
    public void loginShowsTheErrorForAWrongPasswordAndOpensHomeWithTheRightOne() {
        TestSupport.signIn("ravi@example.com");
        // Creates the account and then signs out, so only a login can restore the session.
        FirebaseAuth.getInstance().signOut();
        Welcome_screen welcome = welcome();

        send(welcome, R.id.login, "ravi@example.com", "wrong");
        assertEquals("The e-mail or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(welcome));
        // A wrong password writes no status at all.
        assertNull(TestSupport.status());

        send(welcome, R.id.login, "ravi@example.com", "secret1");
        assertEquals(home_page.class.getName(), nextStarted(welcome));
        assertEquals("logged", TestSupport.status());
    }

    @Test
    public void aLoggedUserGoesStraightHomeAndGuestSignsThemOut() {
        TestSupport.signIn("meena@example.com");
        TestSupport.setStatus("logged");
        // Kept as a controller so the same activity can be restarted below.
        ActivityController<Welcome_screen> controller = Robolectric.buildActivity(Welcome_screen.class).setup();
        Welcome_screen welcome = controller.get();
        assertEquals(home_page.class.getName(), nextStarted(welcome));

        // A restart of the same welcome screen toasts and routes home again.
        controller.pause().stop().restart().start().resume();
        assertEquals("Logout to visit home screen !", ShadowToast.getTextOfLatestToast());
        assertEquals(home_page.class.getName(), nextStarted(welcome));

        // Guest replaces the stored "logged" with "guest" and clears the Firebase user.
        welcome.findViewById(R.id.guest).performClick();
        assertEquals("guest", TestSupport.status());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(home_page.class.getName(), nextStarted(welcome));
    }

    @Test
    public void homeOpensTheThreeScreensAndLogoutReturnsToWelcome() {
        TestSupport.signIn("kiran@example.com");
        TestSupport.setStatus("logged");
        home_page home = Robolectric.buildActivity(home_page.class).setup().get();

        home.findViewById(R.id.jobs).performClick();
        assertEquals(jobs_screen.class.getName(), nextStarted(home));
        home.findViewById(R.id.exams).performClick();
        assertEquals(exams_screen.class.getName(), nextStarted(home));
        home.findViewById(R.id.internships).performClick();
        assertEquals(internship_screen.class.getName(), nextStarted(home));

        // Logout clears both the Firebase user and the status, then starts Welcome_screen.
        home.findViewById(R.id.logout).performClick();
        assertEquals("logout", TestSupport.status());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Welcome_screen.class.getName(), nextStarted(home));

        // After logout, a fresh welcome screen starts nothing and shows its register button.
        Welcome_screen welcome = welcome();
        assertNull(nextStarted(welcome));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.register).getVisibility());
    }
}
