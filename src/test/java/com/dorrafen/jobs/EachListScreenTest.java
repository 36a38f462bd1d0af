/*
 * Runs each test once per list screen, with the parameters giving the screen class, its database
 * node and the ids of its list, its state and district spinners and its filter button. Posts are
 * seeded straight into the database and then the screen is opened. The assertions read both the
 * stored tree and the adapter behind the list.
 */
package com.dorrafen.jobs;

import static com.dorrafen.jobs.PostListTest.listed;
import static com.dorrafen.jobs.PostListTest.post;
import static com.dorrafen.jobs.PostListTest.stored;
import static com.dorrafen.jobs.TestSupport.idle;
import static com.dorrafen.jobs.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 7, 10, 11 and 12 as each of the three list screens does them, one run a screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EachListScreenTest {

    /**
     * name "{1}" labels each run by its node.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                new Object[]{jobs_screen.class, "Jobs", R.id.jobs_recycle, R.id.filterstatet3, R.id.filterdist3, R.id.filter3},
                new Object[]{exams_screen.class, "Exam", R.id.exam_recycle, R.id.filterstatet2, R.id.filterdist2, R.id.filter2},
                new Object[]{internship_screen.class, "Internship", R.id.intern_recycle, R.id.filterstatet4, R.id.filterdist4, R.id.filter4});
    }

    private final Class<? extends AppCompatActivity> screenClass;
    private final String node;
    private final int list, state, dist, filter;

    public EachListScreenTest(Class<? extends AppCompatActivity> screenClass, String node, int list, int state, int dist, int filter) {
        this.screenClass = screenClass;
        this.node = node;
        this.list = list;
        this.state = state;
        this.dist = dist;
        this.filter = filter;
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private RecyclerView.Adapter<?> adapter(AppCompatActivity screen) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter();
    }

    private View row(AppCompatActivity screen, int position) {
        return PostListTest.row((RecyclerView) screen.findViewById(list), position);
    }

    private static void click(AppCompatActivity screen, int view) {
        screen.getWindow().getDecorView().findViewById(view).performClick();
        idle();
    }

    /**
     * Counts the reports under ReportUser/p1, where a missing child reads as null and counts as 0.
     */
    private static int reports() {
        Object reports = stored("ReportUser/p1");
        return reports == null ? 0 : ((Map<?, ?>) reports).size();
    }

    @Test
    public void reportsFromThreeUsersRemoveThePostAndNoUserReportsTwice() {
        // A post with the same key in another node must survive, which shows that removal happens
        // per node.
        String otherNode = node.equals("Exam") ? "Jobs" : "Exam";
        post(node, new job_Db(), "p1", "u1", "Goa", "South Goa", 5, -1000L);
        post(otherNode, new job_Db(), "p1", "u1", "Goa", "South Goa", 5, -1000L);
        AppCompatActivity screen = open(screenClass);

        for (int report = 1; report <= 3; report++) {
            // Each round signs in a new reporter, since a repeat report from the same user is
            // refused.
            TestSupport.signIn("reporter" + System.nanoTime() + "@example.com");
            row(screen, 0).findViewById(R.id.report).performClick();
            idle();
            assertEquals("Are you sure want to report this post ?", TestSupport.snackbarText(screen));
            // The first Snackbar only asks, and the report is pushed when its action is pressed.
            click(screen, com.google.android.material.R.id.snackbar_action);
            assertEquals("Post reported !", TestSupport.snackbarText(screen));
            assertEquals(report, reports());
            if (report == 1) {
                // Same user again, which is refused with no new child.
                row(screen, 0).findViewById(R.id.report).performClick();
                idle();
                assertEquals("Post already Reported !", TestSupport.snackbarText(screen));
                assertEquals(1, reports());
            }
            // The post stays until the third report and is then removed from this node.
            assertEquals(report < 3, stored(node + "/p1") != null);
        }
        // The removed post also leaves the live list.
        assertEquals(0, adapter(screen).getItemCount());
        assertNotNull(stored(otherNode + "/p1"));
    }

    @Test
    public void aClosedScreenNoLongerWatchesReportsAndTheNextListRemovesTheReportedPost() {
        post(node, new job_Db(), "p1", "u1", "Goa", "South Goa", 5, -1000L);
        // Opening and then closing the screen checks that its report watching ends with it.
        open(screenClass);
        TestSupport.closeAll();
        for (String reporter : new String[]{"r1", "r2", "r3"}) {
            reportUser report = new reportUser();
            report.setUid(reporter);
            report.setReportedid("p1");
            // push gives each report its own child key under the post.
            FirebaseDatabase.getInstance().getReference().child("ReportUser").child("p1").push().setValue(report);
        }
        idle();
        // Three reports with no screen open remove nothing.
        assertNotNull(stored(node + "/p1"));

        AppCompatActivity screen = open(screenClass);
        // Opening a screen again applies the stored reports and removes the post.
        assertNull(stored(node + "/p1"));
        assertEquals(0, adapter(screen).getItemCount());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowReusedForAnotherUsersPostHidesDelete() {
        String uid = TestSupport.signIn("owner" + System.nanoTime() + "@example.com");
        // mine has the lower time, -2000 against -1000, so it binds at position 0.
        post(node, new job_Db(), "mine", uid, "Goa", "South Goa", 5, -2000L);
        post(node, new job_Db(), "theirs", "someone-else", "Goa", "South Goa", 5, -1000L);
        AppCompatActivity screen = open(screenClass);
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(0);
        // del is shown here only because mine's uid matches the signed-in user.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.del).getVisibility());

        // what RecyclerView does when scrolling hands this row to another post
        ((RecyclerView.Adapter) adapter(screen)).bindViewHolder(holder, 1);
        // Binding has to hide del again, not only show it on a match.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.del).getVisibility());
    }

    @Test
    public void aDistrictFilterStopsTheListItReplacesAndLeavesALaterFilterAlone() {
        post(node, new job_Db(), "kollam", "u1", "Kerala", "Kollam", 5, -1000L);
        post(node, new job_Db(), "ernakulam", "u1", "Kerala", "Ernakulam", 5, -2000L);
        AppCompatActivity screen = open(screenClass);
        // Kept to check that the replaced adapter stops listening.
        FirebaseRecyclerAdapter<?, ?> first = (FirebaseRecyclerAdapter<?, ?>) adapter(screen);
        assertEquals(2, first.getItemCount());

        ((Spinner) screen.findViewById(state)).setSelection(12);
        // Selecting a state reloads the district spinner, so this idles before the district is
        // picked.
        idle();
        ((Spinner) screen.findViewById(dist)).setSelection(6);
        click(screen, filter);
        assertEquals(List.of("kollam"), listed((FirebaseRecyclerAdapter<?, ?>) adapter(screen)));
        // The replaced adapter now holds nothing, which shows it was stopped.
        assertEquals(0, first.getItemCount());

        ((Spinner) screen.findViewById(state)).setSelection(0);
        idle();
        // With the state back on the first entry, the filter lists every post again.
        click(screen, filter);
        // Posted after the second filter, so it shows only if the newer adapter is still
        // listening.
        post(node, new job_Db(), "thrissur", "u1", "Kerala", "Thrissur", 5, -3000L);
        // The order follows time ascending: -3000, -2000, -1000.
        assertEquals(List.of("thrissur", "ernakulam", "kollam"), listed((FirebaseRecyclerAdapter<?, ?>) adapter(screen)));
    }

    @Test
    public void postsDatedMoreThanTwoDaysAgoAreRemovedWhenListedAndAnUnreadableDateIsKept() {
        post(node, new job_Db(), "twoDaysAgo", "u1", "Goa", "South Goa", -2, -1000L);
        post(node, new job_Db(), "undated", "u1", "Goa", "South Goa", 5, -2000L);
        // Overwrites the date child with text that cannot be parsed as a date.
        FirebaseDatabase.getInstance().getReference().child(node).child("undated").child("date").setValue("soon");
        post(node, new job_Db(), "threeDaysAgo", "u1", "Goa", "South Goa", -3, -3000L);
        AppCompatActivity screen = open(screenClass);

        // Removed from the store, not just hidden, while the two-day-old and undated posts stay.
        assertNull(stored(node + "/threeDaysAgo"));
        // undated lists first because its time, -2000, is below twoDaysAgo's -1000.
        assertEquals(List.of("undated", "twoDaysAgo"), listed((FirebaseRecyclerAdapter<?, ?>) adapter(screen)));
    }
}
