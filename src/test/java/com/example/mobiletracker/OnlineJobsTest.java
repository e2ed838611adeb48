/*
 * Runs the app's network-backed screens and its phone-call receiver under Robolectric against
 * StubServer, which is started fresh before each test. Each test drives the UI with clicks and
 * typed text. It then blocks in helpers that poll until a request's progress dialog has appeared
 * and been dismissed. Finally it checks the resulting views, toasts, saved preferences or log
 * lines. Telling one request's dialog from the next relies on ShadowDialog.getLatestDialog
 * changing identity, so callers capture the latest dialog before they click.
 */
package com.example.mobiletracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.activity.ShowCallDetails;
import com.example.mobiletracker.activity.TestActivity;
import com.example.mobiletracker.activity.UpdateProfileActivity;
import com.example.mobiletracker.fragment.DrawerFragment;
import com.example.mobiletracker.model.SearchData;
import com.example.mobiletracker.reciver.PhonecallReceiver;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.example.stubs.Phone;
import com.example.stubs.StubServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's jobs that talk to the stand-in server (stubs/host/.../StubServer, directory.csv). */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * Wraps the app's preferences over the application context; tests seed values here before
     * launching and read back what the app saved after a reply.
     */
    private PrefUtils prefs;

    @Before
    public void setUp() {
        // Started before PrefUtils is built or any activity launches, so requests fired during
        // Phone.launch already get answers.
        StubServer.start();
        prefs = new PrefUtils(Phone.context());
        // The rate dialog comes up at random on the main screen; answered once, it stays away
        prefs.putString(Constant.RATE_APP_DIALOG, "false");
    }

    @Test
    public void searchPutsTheLookupAtTheTopOnceAndSavesIt() {
        MainActivity main = Phone.launch();
        openSearchTab(main);
        // Two different numbers are looked up; the later one is expected at row 0, so the list
        // runs newest first.
        search(main, "91", "9810012345");
        search(main, "91", "9820023456");
        RecyclerView list = searchList(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(list, 0, "Priya Mehta", "Vodafone", "+919820023456");
        assertRow(list, 1, "Aarav Sharma", "Airtel", "+919810012345");
        // A successful lookup clears the number field.
        assertEquals("", ((TextView) main.findViewById(R.id.etInputNumber)).getText().toString());

        // Repeating a number already in the history moves it to the top instead of adding a row:
        // the count stays 2 and the two rows swap.
        search(main, "91", "9810012345");
        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(list, 0, "Aarav Sharma", "Airtel", "+919810012345");
        assertRow(list, 1, "Priya Mehta", "Vodafone", "+919820023456");
        // Parsed from the saved JSON, so this shows the repeat was not stored twice.
        assertEquals(2, savedHistory().size());

        // coming back to the tab shows the saved history with the last search still on top
        openSearchTab(main);
        // Looked up again instead of reusing the earlier reference, so the assertions read
        // whatever list the reopened tab shows.
        list = searchList(main);
        assertRow(list, 0, "Aarav Sharma", "Airtel", "+919810012345");
        assertRow(list, 1, "Priya Mehta", "Vodafone", "+919820023456");
    }

    @Test
    public void searchSendsNothingUnderEightDigitsAndToastsAnUnknownNumber() {
        MainActivity main = Phone.launch();
        openSearchTab(main);
        ((TextView) main.findViewById(R.id.etCountryCode)).setText("91");
        ((TextView) main.findViewById(R.id.etInputNumber)).setText("9810012");
        main.findViewById(R.id.btnSearch).performClick();
        // settle rather than waitForReply, because no dialog should ever appear to wait for.
        settle();
        // No dialog at all means no request went out, and the empty history string means nothing
        // was saved.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("", prefs.getString(Constant.SEARCH_HISTORY_ARRAY));

        search(main, "91", "9999999999");
        // The toast shows the number in full, country code joined to the digits as +91 then
        // 9999999999.
        assertEquals("No record found for +919999999999", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString(Constant.SEARCH_HISTORY_ARRAY));
        // searchItemCount also copes with a list whose adapter was never set.
        assertEquals(0, searchItemCount(main));
    }

    @Test
    public void searchHistoryRowOpensOnlineCallDetailsWithMapMarker() {
        MainActivity main = Phone.launch();
        openSearchTab(main);
        search(main, "91", "9811198765");
        row(searchList(main), 0).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds
        // ShowCallDetails itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowCallDetails.class.getName(), intent.getComponent().getClassName());

        // Captured first because ShowCallDetails sends its own request during setup, and that
        // request's dialog must be told apart from the search's.
        Dialog before = ShadowDialog.getLatestDialog();
        ShowCallDetails details = Robolectric.buildActivity(ShowCallDetails.class, intent).setup().get();
        waitForReply(before);
        // The map fragment's view is searched for its first TextView; waiting for text starting
        // with "Marker" shows the marker was placed after the reply.
        final TextView map = firstText(details.getSupportFragmentManager().findFragmentById(R.id.map).getView());
        Phone.waitFor(() -> map.getText().toString().startsWith("Marker"));

        assertEquals("Sunrise Travels", text(details, R.id.txtName));
        // Location and carrier come from the app's numbering plan (9811: Vodafone, Delhi), not the server
        assertEquals("Delhi , India", text(details, R.id.txtViewLocation));
        assertEquals("Vodafone", text(details, R.id.txtCarriar));
        assertEquals("+919811198765", text(details, R.id.txtNumber));
        // Marker titled with the server's place, put where the geocoder finds the plan's place
        assertTrue(map.getText().toString(),
                map.getText().toString().startsWith("Marker: New Delhi (28.61, 77.21)"));

        // a number the server knows by no name
        search(main, "91", "9830099887");
        row(searchList(main), 0).performClick();
        before = ShadowDialog.getLatestDialog();
        details = Robolectric.buildActivity(ShowCallDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitForReply(before);
        // A number the server returns with no name is shown as "Unknown".
        assertEquals("Unknown", text(details, R.id.txtName));
    }

    @Test
    public void updateProfileSendsAValidFormAndShowsTheNewName() {
        // Seeded before launch so the drawer header and the profile form read these values when
        // they are created.
        prefs.putString(Constant.first_name, "Ravi");
        prefs.putString(Constant.last_name, "Kumar");
        prefs.putString(Constant.email, "ravi@example.com");
        prefs.putString(Constant.display_name, "Ravi Kumar");
        MainActivity main = Phone.launch();
        // txtUserName is a static field on DrawerFragment, read here without going through the
        // activity.
        assertEquals("Ravi Kumar", DrawerFragment.txtUserName.getText().toString());
        RecyclerView drawer = main.findViewById(R.id.drawerContainer).findViewById(R.id.recycler_view);
        // Drains pending layout, since findViewHolderForAdapterPosition returns null for rows not
        // yet bound.
        Phone.idle();
        // Drawer row 2 is the entry that opens the profile screen, as the intent check below
        // confirms.
        drawer.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rootClick).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), intent.getComponent().getClassName());
        UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();
        assertEquals("Ravi", text(profile, R.id.etFirstName));
        assertEquals("Kumar", text(profile, R.id.etLastName));
        assertEquals("ravi@example.com", text(profile, R.id.etInputEmail));

        // Rules: an empty field or a bad email sends nothing
        setText(profile, R.id.etFirstName, "");
        profile.findViewById(R.id.btnUpdate).performClick();
        // First name restored, but "anita@" has nothing after the @, so this second press is still
        // invalid.
        setText(profile, R.id.etFirstName, "Anita");
        setText(profile, R.id.etInputEmail, "anita@");
        profile.findViewById(R.id.btnUpdate).performClick();
        // No dialog, an unchanged saved first name and an activity still open together show that
        // neither invalid press sent anything.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Ravi", prefs.getString(Constant.first_name));
        assertFalse(profile.isFinishing());

        setText(profile, R.id.etLastName, "Desai");
        setText(profile, R.id.etInputEmail, "anita.desai@example.com");
        // Choosing female is what makes the saved gender "2" below.
        profile.findViewById(R.id.tvFemale).performClick();
        profile.findViewById(R.id.btnUpdate).performClick();
        // null works here because no dialog has been shown in this test yet, so any dialog counts
        // as new.
        waitForReply(null);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Anita", prefs.getString(Constant.first_name));
        assertEquals("Desai", prefs.getString(Constant.last_name));
        assertEquals("Anita Desai", prefs.getString(Constant.display_name));
        assertEquals("anita.desai@example.com", prefs.getString(Constant.email));
        assertEquals("2", prefs.getString(Constant.gender));
        assertEquals("Anita Desai", DrawerFragment.txtUserName.getText().toString());
        // The screen closes itself only after a successful update.
        assertTrue(profile.isFinishing());

        // The saved gender is the one the form sends when only the name changes
        profile = Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();
        setText(profile, R.id.etLastName, "Rao");
        // The previous update's dialog is still the latest one, so it must be excluded from the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.btnUpdate).performClick();
        waitForReply(before);
        assertEquals("Rao", prefs.getString(Constant.last_name));
        // Gender stays "2" without tvFemale being pressed again, so the reopened form preselects
        // the saved gender.
        assertEquals("2", prefs.getString(Constant.gender));
    }

    @Test
    public void testScreenLogsBothReplies() {
        Phone.launch();
        Robolectric.buildActivity(TestActivity.class).setup();
        // TestActivity fires two requests on setup and logs each reply under the tag "respanse";
        // the test waits for both and takes them in order, lookup first, then info.
        Phone.waitFor(() -> ShadowLog.getLogsForTag("respanse").size() >= 2);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("respanse");
        String lookup = logs.get(0).msg;
        String info = logs.get(1).msg;
        // Checks substrings of the raw JSON reply rather than parsing it.
        assertTrue(lookup, lookup.contains("\"code\":0") && lookup.contains("\"title\":\"Demo Caller ID\""));
        assertTrue(lookup, lookup.contains("\"e164\":\"+915550123456\""));
        assertTrue(info, info.contains("\"mobile\":\"5550123456\"") && info.contains("\"name\":\"Demo Caller ID\""));
        assertTrue(info, info.contains("\"carrier\":\"Example Telecom\""));
    }

    @Test
    public void unknownCallerGetsAPopupWithTheLookedUpName() throws Exception {
        // Turns on the popup for unknown callers, set before launch so it is in place when the
        // call arrives.
        prefs.putBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, true);
        Phone.launch();
        Context context = Phone.context();
        Intent ringing = callState(TelephonyManager.EXTRA_STATE_RINGING, "+919811198765");
        List<android.content.BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(ringing);
        // Exactly one receiver must match the phone-state intent, and it must be
        // PhonecallReceiver.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof PhonecallReceiver);
        try {
            context.sendBroadcast(ringing);
            Phone.idle();
            // Read by reflection from PhonecallReceiver's static state, proving the ringing
            // broadcast was handled.
            assertEquals(TelephonyManager.CALL_STATE_RINGING, lastCallState());
            // The popup is added through the WindowManager rather than an activity, so it is found
            // among the shadow window manager's views.
            final ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl)
                    shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            // A one-slot array lets the lambda record the matching view; the loop keeps the last
            // view that has a txtName.
            final View[] popup = new View[1];
            Phone.waitFor(() -> {
                for (View view : windows.getViews()) {
                    if (view.findViewById(R.id.txtName) != null) {
                        popup[0] = view;
                    }
                }
                return popup[0] != null && "Sunrise Travels".equals(text(popup[0], R.id.txtName));
            });
            assertEquals("Delhi India", text(popup[0], R.id.txtState));
            assertEquals("Vodafone", text(popup[0], R.id.txtInfo));
            // The popup shows the number without its country code.
            assertEquals("9811198765", text(popup[0], R.id.txtNumber));
        } finally {
            // Sent in finally so the receiver's static state and the popup are reset even when an
            // assertion above fails.
            context.sendBroadcast(callState(TelephonyManager.EXTRA_STATE_IDLE, "+919811198765"));
            Phone.idle();
        }
        assertEquals(TelephonyManager.CALL_STATE_IDLE, lastCallState());
    }

    // --- helpers ---

    private static void openSearchTab(MainActivity main) {
        main.findViewById(R.id.layoutTabSearch).performClick();
        Phone.idle();
        // txtTitle is static on MainActivity; its text confirms the tab actually switched.
        assertEquals("Search", MainActivity.txtTitle.getText().toString());
    }

    /** Types the number, presses Search and waits until the reply is handled. */
    private static void search(MainActivity main, String countryCode, String number) {
        ((TextView) main.findViewById(R.id.etCountryCode)).setText(countryCode);
        ((TextView) main.findViewById(R.id.etInputNumber)).setText(number);
        // Captured before the click so waitForReply ignores a dialog left over from an earlier
        // request.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btnSearch).performClick();
        waitForReply(before);
    }

    /** Waits for a request's progress dialog (a new one, not before) to come and go. */
    private static void waitForReply(final Dialog before) {
        Phone.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a new dialog that is no longer showing counts; one still showing means the
            // reply has not been handled yet.
            return latest != null && latest != before && !latest.isShowing();
        });
    }

    /** Gives a request that should not have been sent the time to show itself. */
    private static void settle() {
        // 15 rounds of 20 ms give about 300 ms of real time, with the main looper drained after
        // each sleep so that work posted back from background threads runs.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            Phone.idle();
        }
    }

    private static RecyclerView searchList(MainActivity main) {
        // Scoped to container because the drawer holds its own recycler_view, which a lookup from
        // the activity root could match instead.
        return main.findViewById(R.id.container).findViewById(R.id.recycler_view);
    }

    private static int searchItemCount(MainActivity main) {
        RecyclerView.Adapter<?> adapter = searchList(main).getAdapter();
        // The adapter is null when nothing has ever filled the list.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // Runs pending layout so the row's view holder is bound before it is looked up.
        Phone.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void assertRow(RecyclerView list, int position, String title, String carrier, String e164) {
        View row = row(list, position);
        assertEquals(title, text(row, R.id.txtName));
        // This row layout uses the id txtCariar, which differs from txtCarriar on the details
        // screen.
        assertEquals(carrier, text(row, R.id.txtCariar));
        assertEquals(e164, text(row, R.id.txtNumber));
    }

    private List<SearchData> savedHistory() {
        // The history is saved as a Gson JSON array of SearchData; the TypeToken keeps the element
        // type. Gson returns null for an empty string, so the assertion fails when nothing was
        // saved.
        List<SearchData> saved = new Gson().fromJson(prefs.getString(Constant.SEARCH_HISTORY_ARRAY),
                new TypeToken<ArrayList<SearchData>>() { }.getType());
        assertNotNull(saved);
        return saved;
    }

    /**
     * Searches depth-first in child order and returns the first TextView found, or null when there
     * is none.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(android.app.Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static Intent callState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // The number is optional, but both callers pass one.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        return intent;
    }

    private static int lastCallState() throws Exception {
        Field field = PhonecallReceiver.class.getDeclaredField("lastState");
        field.setAccessible(true);
        // getInt(null) works only because lastState is a static int field; anything else throws.
        return field.getInt(null);
    }
}
