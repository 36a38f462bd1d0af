/*
 * Robolectric tests that seed the in-memory database through post(), open a list screen and check
 * what its FirebaseRecyclerAdapter holds, what its rows and Snackbars show and what remains
 * stored. Database and sign-in results arrive as messages on the main looper, so each write, click
 * or selection is followed by idle() before anything is read. listed(), row() and stored() do the
 * reading, and setUp and tearDown give each test an empty tree with no screens left over from the
 * test before.
 */
package com.dorrafen.jobs;

import static com.dorrafen.jobs.TestSupport.idle;
import static com.dorrafen.jobs.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs 6, 7, 8, 9 and 10 on the list screens: browse, filter, guests' messages, share, delete. EachListScreenTest has the rest. */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    @Before
    public void setUp() {
        // Must come before any post(): the database lives for the whole JVM, so rows from an
        // earlier test would otherwise show in this test's lists.
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** A post dated the given number of days from today, written where the add dialogs write. */
    static void post(String node, job_Db post, String key, String uid, String state, String dist, int days, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        post.setKey(key);
        post.setUid(uid);
        post.setConductedBy("By " + key);
        post.setEligi("Graduates");
        post.setDesc("About " + key);
        post.setLink("https://example.com/" + key);
        post.setState(state);
        post.setDist(dist);
        post.setDate(new SimpleDateFormat("d/M/yyyy").format(calendar.getTime()));
        post.setUploaddate("01:12:26");
        post.setTime(time);
        // The key is both the child name and a field of the stored post, which is what lets
        // listed() read keys back from the adapter's items.
        FirebaseDatabase.getInstance().getReference().child(node).child(key).setValue(post);
        idle();
    }

    /** The keys the screen's adapter holds, in list order. */
    static List<String> listed(FirebaseRecyclerAdapter<?, ?> adapter) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // post() takes every model as a job_Db, so exam_db and internship_db items pass this
            // cast too.
            keys.add(((job_Db) adapter.getItem(i)).getKey());
        }
        return keys;
    }

    static View row(RecyclerView list, int position) {
        // This is null, and so throws a NullPointerException here, until the row is laid out;
        // callers reach it only after idle() has run layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Object stored(String path) {
        final Object[] value = new Object[1];
        // The first value event is posted, not run inside this call, so value[0] is filled only by
        // the idle() below and stays null for an empty path.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void confirmSnackbar(Activity activity) {
        // Clicks the action button of the Snackbar now shown; the idle() lets the write it
        // triggers, and the events that follow, land.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    @Test
    public void listsNewestFirstAndFiltersByStateThenDistrict() {
        // The list sorts by time, ascending, as the assertion below shows: new at -3000, then goa
        // at -2000, then old at -1000, so a more negative time is a newer post.
        post("Jobs", new job_Db(), "old", "u1", "Kerala", "Kollam", 5, -1000L);
        post("Jobs", new job_Db(), "new", "u1", "Kerala", "Ernakulam", 5, -3000L);
        post("Jobs", new job_Db(), "goa", "u1", "Goa", "North Goa", 5, -2000L);
        jobs_screen screen = open(jobs_screen.class);
        assertEquals(List.of("new", "goa", "old"), listed(screen.mfirebaseAdapter));
        assertEquals("By new", ((TextView) row(screen.mrecyclerView, 0).findViewById(R.id.post_by)).getText().toString());

        Spinner state = screen.findViewById(R.id.filterstatet3);
        Spinner dist = screen.findViewById(R.id.filterdist3);
        // Index 12 is Kerala; idle() lets the state change refill the district spinner before it
        // is read.
        state.setSelection(12);
        idle();
        assertEquals("Kerala", state.getSelectedItem());
        assertEquals(15, dist.getAdapter().getCount());
        assertEquals("All", dist.getSelectedItem());

        // The filter applies only on submit: goa drops out and the remaining posts keep their time
        // order.
        screen.submit.performClick();
        idle();
        assertEquals(List.of("new", "old"), listed(screen.mfirebaseAdapter));

        dist.setSelection(6);
        idle();
        assertEquals("Kollam", dist.getSelectedItem());
        screen.submit.performClick();
        idle();
        assertEquals(List.of("old"), listed(screen.mfirebaseAdapter));

        // Index 0 lifts the state filter, so after submit all three posts are listed again.
        state.setSelection(0);
        idle();
        screen.submit.performClick();
        idle();
        assertEquals(3, screen.mfirebaseAdapter.getItemCount());
    }

    @Test
    public void aGuestIsToldToLoginToAddOrReport() {
        // Committed before the screen opens, so the value is in place whenever the screen reads
        // it.
        TestSupport.setStatus("guest");
        post("Exam", new exam_db(), "e1", "u1", "Goa", "South Goa", 5, -1000L);
        exams_screen screen = open(exams_screen.class);

        screen.add.performClick();
        idle();
        assertEquals("Login to add Posts", TestSupport.snackbarText(screen));

        row(screen.mrecyclerView, 0).findViewById(R.id.report).performClick();
        idle();
        assertEquals("Login to report post !", TestSupport.snackbarText(screen));
    }

    @Test
    public void shareSendsThePostsText() {
        internship_db internship = new internship_db();
        internship.setPeriod("3 months");
        post("Internship", internship, "i1", "u1", "Punjab", "Patiala", 5, -1000L);
        internship_screen screen = open(internship_screen.class);

        // No idle() is needed: Robolectric records the started chooser during the click itself.
        row(screen.mrecyclerView, 0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The date part depends on today's date, so only the text around it is checked.
        assertTrue(text, text.startsWith("Conducted By:By i1\nInternship Date: "));
        assertTrue(text, text.contains("\nIntern Period:3 months\nEligibility :Graduates\nDescription:About i1\nState:Punjab\nDistrict:Patiala\nRegLink:https://example.com/i1"));
    }

    @Test
    public void deleteShowsOnlyOnOwnPostsAndRemovesThePost() {
        String uid = TestSupport.signIn("owner@example.com");
        post("Exam", new exam_db(), "theirs", "someone-else", "Goa", "South Goa", 5, -1000L);
        // mine is newer (-2000 against -1000), so it is row 0, the row whose delete button must
        // show.
        post("Exam", new exam_db(), "mine", uid, "Goa", "South Goa", 5, -2000L);
        exams_screen screen = open(exams_screen.class);
        assertEquals(List.of("mine", "theirs"), listed(screen.mfirebaseAdapter));
        View row = row(screen.mrecyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.del).getVisibility());

        row.findViewById(R.id.del).performClick();
        idle();
        assertEquals("Are you sure want to delete this post ?", TestSupport.snackbarText(screen));
        // The post is deleted only on this confirmation; the first click only asks.
        confirmSnackbar(screen);
        assertEquals("Post deleted successfuly !", TestSupport.snackbarText(screen));
        assertNull(stored("Exam/mine"));
        assertEquals(List.of("theirs"), listed(screen.mfirebaseAdapter));
        // theirs is now row 0, and its delete button stays hidden because its uid is not the
        // signed-in one.
        assertEquals(View.GONE, row(screen.mrecyclerView, 0).findViewById(R.id.del).getVisibility());
    }
}
