/*
 * Drives the real add dialogs on each list screen: it opens a dialog by its fragment tag, fills
 * the shared field ids, presses submit and reads the Snackbar that the dialog's own view shows.
 * Each test checks the refusal path first and then a stored post through the screen's adapter. Two
 * tests also check that a post still lands when the dialog is closed before the write returns.
 */
package com.dorrafen.jobs;

import static com.dorrafen.jobs.TestSupport.idle;
import static com.dorrafen.jobs.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.firebase.ui.database.FirebaseRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Job 8: a logged user posts a job, an exam and an internship through each screen's add dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddPostTest {

    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        // nanoTime makes each run's poster e-mail unique, so the uid differs between tests.
        uid = TestSupport.signIn("poster" + System.nanoTime() + "@example.com");
        TestSupport.setStatus("logged");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Idles so the dialog transaction commits before the tag lookup, without which the lookup
     * returns null.
     */
    private static DialogFragment openDialog(AppCompatActivity screen, View add, String tag) {
        add.performClick();
        idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void type(DialogFragment dialog, int field, String text) {
        ((EditText) dialog.getDialog().findViewById(field)).setText(text);
    }

    /** Fills everything but the period: Kerala, Kollam, ten days from today. */
    private static String fill(DialogFragment dialog) {
        // The job and exam layouts reuse the intern* ids, which is why one fill serves all three
        // dialogs.
        type(dialog, R.id.internshipname, "State Board");
        type(dialog, R.id.interneligi, "Any degree");
        type(dialog, R.id.interndesc, "Written test");
        type(dialog, R.id.internlink, "https://example.com/apply");
        ((Spinner) dialog.getDialog().findViewById(R.id.dispstates2)).setSelection(12);
        // Lets the state selection reload the district spinner before a district index is chosen.
        idle();
        ((Spinner) dialog.getDialog().findViewById(R.id.dispdist2)).setSelection(6);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, 10);
        ((DatePicker) dialog.getDialog().findViewById(R.id.interndate))
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        idle();
        // Built the same way add_job formats the picker: month plus one and no zero padding.
        return date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR);
    }

    private static String submit(DialogFragment dialog) {
        dialog.getDialog().findViewById(R.id.submitIntern).performClick();
        idle();
        // The Snackbar is made on the fragment's view, so it lives in the dialog window rather
        // than the screen's.
        TextView text = dialog.getDialog().findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    /** Sends the form and closes the dialog at once, before the database has answered. */
    private static void submitAndLeave(AppCompatActivity screen, DialogFragment dialog) {
        // Dismissing before idle means the completion callback runs with getView() null and has to
        // skip its UI work.
        dialog.getDialog().findViewById(R.id.submitIntern).performClick();
        dialog.dismiss();
        screen.getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    private job_Db onlyPost(FirebaseRecyclerAdapter<?, ?> adapter, String date) {
        // Exactly one item, which also shows that the refused submit stored nothing.
        assertEquals(1, adapter.getItemCount());
        job_Db post = (job_Db) adapter.getItem(0);
        assertEquals("State Board", post.getConductedBy());
        assertEquals("Any degree", post.getEligi());
        assertEquals("Written test", post.getDesc());
        assertEquals("https://example.com/apply", post.getLink());
        assertEquals("Kerala", post.getState());
        assertEquals("Kollam", post.getDist());
        assertEquals(date, post.getDate());
        assertEquals(uid, post.getUid());
        // The message argument shows the key when it does not begin with the uid.
        assertTrue(post.getKey(), post.getKey().startsWith(uid));
        // Negative because add_job stores minus the creation millis.
        assertTrue(post.getTime() < 0);
        return post;
    }

    @Test
    public void jobDialogRefusesAnEmptyMandatoryFieldThenPostsTheJob() {
        jobs_screen screen = open(jobs_screen.class);
        DialogFragment dialog = openDialog(screen, screen.add, "adding Job details");
        String date = fill(dialog);
        // Clears the description so the mandatory check fails.
        type(dialog, R.id.interndesc, "");
        assertEquals("Fill all the mandatory fields !", submit(dialog));
        assertNull(PostListTest.stored("Jobs"));

        type(dialog, R.id.interndesc, "Written test");
        assertEquals("Job Uploaded Successfully !", submit(dialog));
        onlyPost(screen.mfirebaseAdapter, date);
        assertEquals("State Board", ((TextView) PostListTest.row(screen.mrecyclerView, 0).findViewById(R.id.post_by)).getText().toString());

        type(dialog, R.id.interneligi, "Any graduate");
        // The second post gets a newer key and a lower time, so it is adapter item 0 even while
        // the first is still stored.
        submitAndLeave(screen, dialog);
        assertEquals("Any graduate", ((job_Db) screen.mfirebaseAdapter.getItem(0)).getEligi());
    }

    @Test
    public void examDialogPostsTheExam() {
        exams_screen screen = open(exams_screen.class);
        DialogFragment dialog = openDialog(screen, screen.add, "adding Exam details");
        String date = fill(dialog);
        assertEquals("Exam Uploaded Successfully !", submit(dialog));
        // The exam record reads back as exam_db, so newPost's type survives the round trip.
        assertTrue(onlyPost(screen.mfirebaseAdapter, date) instanceof exam_db);
    }

    @Test
    public void internshipDialogRefusesAnEmptyPeriodThenPostsTheInternship() {
        internship_screen screen = open(internship_screen.class);
        DialogFragment dialog = openDialog(screen, screen.add, "adding Internship details");
        String date = fill(dialog);
        // fill leaves the period empty, and the internship form refuses that.
        assertEquals("Fill all the mandatory fields !", submit(dialog));
        assertNull(PostListTest.stored("Internship"));

        type(dialog, R.id.internperiod, "6 weeks");
        assertEquals("Internship Uploaded Successfully !", submit(dialog));
        assertEquals("6 weeks", ((internship_db) onlyPost(screen.mfirebaseAdapter, date)).getPeriod());

        type(dialog, R.id.internperiod, "8 weeks");
        submitAndLeave(screen, dialog);
        assertEquals("8 weeks", ((internship_db) screen.mfirebaseAdapter.getItem(0)).getPeriod());
    }
}
