/*
 * Runs the app under Robolectric against a server process started from stubs/Server.java on port
 * 8765 for the whole class. Registration tests fill in and submit the form, then poll for Volley's
 * reply while idling the main looper. Listing tests wait for the category array, open the sort
 * dialog by its tag and read its rows. The server keeps its users for the whole run, so each test
 * registers its own email and phone.
 */
package com.tik4.app.ixsatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.hedayatie.sr.android.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Server.java", "8765").start();
        // Blocks until the server prints its first byte, which comes after it has started
        // listening; read returns -1 if the process ends first.
        server.getInputStream().read(); // once it listens
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        // Waits for the process to end so that it no longer holds the port.
        server.onExit().join();
    }

    // Volley answers on the main looper.
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about 10 seconds, idling the main looper each round
        // so queued responses are delivered; the assertion then fails the test if the condition
        // never came true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static LoginActivity register(String phone, String email, String password) {
        LoginActivity activity = setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.email_et)).setText(email);
        ((EditText) activity.findViewById(R.id.pass_et)).setText(password);
        // Returns right after the click, while any server request is still in flight.
        activity.findViewById(R.id.sendRegisterToServer).performClick();
        return activity;
    }

    @Test
    public void registersStoresTheUserAndOpensMainActivity() throws Exception {
        LoginActivity activity = register("0912345678", "ana@example.com", "secret");
        // Waits for the activity to finish before checking what the reply left behind.
        waitFor(activity::isFinishing);
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        // This is the same preferences file that SessionManager writes.
        SharedPreferences session = activity.getSharedPreferences("session", 0);
        assertEquals("0912345678", session.getString("phone", null));
        assertEquals("ana@example.com", session.getString("email", null));
        assertFalse(session.getString("userId", "").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRefusalShowsItsMessage() throws Exception {
        // Each invalid form is refused before any request goes out, so its toast is already there
        // without waiting.
        register("12345", "ana@example.com", "secret");
        assertEquals("Phone is too short", ShadowToast.getTextOfLatestToast());
        register("123456", "ana@example", "secret");
        assertEquals("Email is not valid", ShadowToast.getTextOfLatestToast());
        register("123456", "ana@example.com", "12345");
        assertEquals("Password, at least 6 characters", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // nothing was sent
        // The first registration for bo is sent and the activity is then recreated mid-request;
        // the server still records bo, so the second attempt with the same email is refused.
        register("0911111111", "bo@example.com", "secret").recreate(); // rotated while it runs
        LoginActivity activity = register("0922222222", "bo@example.com", "secret");
        waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the form open.
        assertFalse(activity.isFinishing());
    }

    static View openDialog(ListingActivity activity) {
        activity.findViewById(R.id.sort_button).performClick();
        // Lets the dialog's show transaction and first layout run before its view is looked up.
        idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The tag matches the one ListingActivity passes to show.
        return activity.getSupportFragmentManager().findFragmentByTag("categories").getView();
    }

    // Each row's title, with "+" before it when ticked.
    static String rows(View dialog) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        String rows = "";
        // Reads only the rows laid out as children, which here covers all five categories.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            rows += (row.isChecked() ? "+" : "") + row.getText() + ";";
        }
        return rows;
    }

    @Test
    public void choosesCategoriesAndShowsThemTickedOnReopening() throws Exception {
        ListingActivity activity = setupActivity(ListingActivity.class);
        waitFor(() -> activity.categories.length() > 0);
        View dialog = openDialog(activity);
        assertEquals("Clothes;- Shoes;-- Boots;- Hats;Books;", rows(dialog));
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.getChildAt(1).performClick();
        list.getChildAt(4).performClick();
        dialog.findViewById(R.id.choose_ll).performClick();
        idleMainLooper();
        assertEquals("[shoes, books]", activity.termSlugs.toString());
        assertEquals("Shoes, Books", activity.namesTextView.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("categories"));
        // Reopening passes termSlugs back in, so the same two rows show ticked.
        assertEquals("Clothes;+- Shoes;-- Boots;- Hats;+Books;", rows(openDialog(activity)));
    }

    @Test
    public void anEntryLackingAFieldLeavesNoListAndTheGenericNames() throws Exception {
        ListingActivity activity = setupActivity(ListingActivity.class);
        // Replaces the loaded array directly; neither entry has a parent, and the second has no
        // slug either.
        activity.categories = new JSONArray("[{title: A, slug: a, id: 1, image: '', count: 1}, {title: B}]");
        View dialog = openDialog(activity);
        // Expects no adapter at all, rather than a partial list.
        assertNull(((RecyclerView) dialog.findViewById(R.id.recyclerView)).getAdapter());
        dialog.findViewById(R.id.choose_ll).performClick();
        assertEquals("Some categories", activity.namesTextView.getText().toString());
        assertTrue(activity.termSlugs.isEmpty());
    }
}
