/*
 * Drives the app under Robolectric against fixed device contacts, a 30-call log and the numbering
 * plan, all reached through Phone. Each test launches MainActivity, opens a tab or screen by
 * clicking real views, and reads text through the helpers at the bottom. row scrolls a position
 * into view before reading it. Phone.idle and Phone.waitFor let background loads and filters
 * finish before an assertion. A few tests call MainActivity's lookup or the adapters directly.
 */
package com.example.mobiletracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mobiletracker.activity.CallHistoryActivity;
import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.activity.ShowCallDetails;
import com.example.mobiletracker.activity.ShowLocationContactDetail;
import com.example.mobiletracker.adapter.ContactsAdapter;
import com.example.mobiletracker.adapter.DialedSearchAdapter;
import com.example.mobiletracker.fragment.MainFragment;
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.model.ContactDetails;
import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.example.stubs.Phone;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {

    @Test
    public void callLogTabShowsDeviceCallsNewestFirstAndOpensDetails() {
        // The call-log tab is where the app opens, so no tab click is needed; calls come newest
        // first, which puts call 30 at row 0.
        MainActivity main = launch();
        RecyclerView calls = tabList(main);
        View newest = row(calls, 0); // call 30: +919840045678, outgoing, 902 s
        assertEquals("Meera Iyer", text(newest, R.id.txtName));
        assertEquals("+919840045678", text(newest, R.id.txtNumber));
        assertEquals("00:15:02", text(newest, R.id.txtTotalDuration));
        // The expected time and day are built from the call's epoch milliseconds in the system
        // default zone, so the check does not depend on the machine's zone.
        ZonedDateTime when = Instant.ofEpochMilli(1798647033000L).atZone(ZoneId.systemDefault());
        assertEquals(DateTimeFormatter.ofPattern("h:mm a").format(when),
                text(newest, R.id.txtTotalTime).replace('\u202f', ' ').trim());
        assertEquals(DateTimeFormatter.ofPattern("EEEE, dd-MMM-yyyy").format(when), text(newest, R.id.txtLocation));
        assertEquals(R.drawable.ic_outgoing_call, callIcon(newest));
        // Row 1 is a missed call and row 3 an incoming one, so all three type icons are covered.
        assertEquals(R.drawable.ic_missed_call, callIcon(row(calls, 1)));
        View unknown = row(calls, 2); // call 28: +8801711987654, outgoing, no contact
        assertEquals("Unknown", text(unknown, R.id.txtName));
        assertEquals(R.drawable.ic_incoming_call, callIcon(row(calls, 3)));

        // Clicking the row's main view must start ShowCallDetails with the number exactly as
        // logged, with its country prefix.
        unknown.findViewById(R.id.main).performClick();
        assertEquals("+8801711987654", nextScreen(main, ShowCallDetails.class).getStringExtra(Constant.MOBILE_NUMBER));
    }

    @Test
    public void dialedTabKeypadTypesNarrowsCallsAndTogglesThePad() {
        MainActivity main = launchOnTab(R.id.layoutTabDialed);
        RecyclerView contacts = tabList(main);
        View pad = main.findViewById(R.id.dialerViewLayout); // the list rows have an imgCallNow too
        TextView input = pad.findViewById(R.id.etInputNumber);
        // Opening the dialed tab shows the keypad and hides MainFragment's static linearLayout.
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, MainFragment.linearLayout.getVisibility());

        press(pad, R.id.btnNumber9, R.id.btnNumber8, R.id.btnNumber1);
        waitForCount(contacts, 3); // 9810.., 9811.., 09812-..
        press(pad, R.id.btnNumber0);
        // A fourth digit gives 9810, which only Aarav Sharma's +91 98100 12345 contains.
        waitForCount(contacts, 1);
        assertEquals("Aarav Sharma", text(row(contacts, 0), R.id.name));
        pad.findViewById(R.id.imgCallNow).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Spaces, dashes and brackets are stripped before comparing, so the check holds whether or
        // not the typed digits are formatted.
        assertEquals("9810", call.getData().getSchemeSpecificPart().replaceAll("[\\s\\-()]", ""));

        // A single click on clear removes one digit, 9810 back to 981, and the list widens to
        // three again.
        pad.findViewById(R.id.imgClearNumber).performClick();
        assertEquals("981", input.getText().toString().replaceAll("[\\s\\-()]", ""));
        waitForCount(contacts, 3);
        pad.findViewById(R.id.imgClearNumber).performLongClick();
        assertEquals("", input.getText().toString());
        waitForCount(contacts, 10); // the cleared field lists every contact again
        // With the field empty, the call button starts nothing.
        pad.findViewById(R.id.imgCallNow).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // A long press on 0 types a plus sign.
        pad.findViewById(R.id.btnNumber0).performLongClick();
        assertEquals("+", input.getText().toString());
        pad.findViewById(R.id.imgClearNumber).performLongClick();

        // *#06 alone starts nothing; the closing # turns the whole code into a call whose tel data
        // is "*#06#".
        press(pad, R.id.btnNumberStare, R.id.btnNumberHash, R.id.btnNumber0, R.id.btnNumber6);
        assertNull(shadowOf(main).getNextStartedActivity());
        press(pad, R.id.btnNumberHash);
        call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("*#06#", call.getData().getSchemeSpecificPart());

        // Hiding and showing the pad swaps its visibility with MainFragment.linearLayout in each
        // direction.
        pad.findViewById(R.id.btnHideDialPad).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, MainFragment.linearLayout.getVisibility());
        main.findViewById(R.id.btnShowDialPad).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, MainFragment.linearLayout.getVisibility());
    }

    @Test
    public void locationTabCountsContactsPerPlaceAndListsThem() {
        MainActivity main = launchOnTab(R.id.layoutTabLocation);
        RecyclerView places = tabList(main);
        // Counts come from each contact's numbering-plan match, and they add up to the ten
        // contacts. pairs keys a TreeMap by place, so the expected text is in alphabetical order.
        assertEquals("{Bangalore=1, Chennai=2, Chittagong=1, Delhi=3, Dhaka=1, Kolkata=1, Mumbai=1}",
                pairs(places, R.id.txtStateName, R.id.txtCountNumber).toString());

        rowWith(places, R.id.txtStateName, "Delhi").findViewById(R.id.main).performClick();
        // follow builds the started screen from its intent, so the detail screen's own onCreate
        // runs on the real extras.
        ShowLocationContactDetail detail = follow(main, ShowLocationContactDetail.class);
        assertEquals("Delhi", text(detail, R.id.txtTitle));
        RecyclerView people = detail.findViewById(R.id.recycler_view);
        assertEquals("{Aarav Sharma=Airtel, Anjali Verma=Vodafone, Rohit Kapoor=Airtel}",
                pairs(people, R.id.txtNameOrMobile, R.id.txtOperator).toString());
        rowWith(people, R.id.txtNameOrMobile, "Rohit Kapoor").findViewById(R.id.main).performClick();
        // The detail screen passes on the national number, without +91.
        assertEquals("9812067890", nextScreen(detail, ShowCallDetails.class).getStringExtra(Constant.MOBILE_NUMBER));
    }

    @Test
    public void contactTabListsAToZWithLetterIndexCallAndDetails() {
        MainActivity main = launchOnTab(R.id.layoutTabContact);
        RecyclerView contacts = tabList(main);
        // All ten device contacts are listed.
        assertEquals(10, contacts.getAdapter().getItemCount());
        View aarav = row(contacts, 0);
        assertEquals("Aarav Sharma", text(aarav, R.id.name));
        // Section titles show only on the first row of each letter: row 0 shows A, row 1 is
        // another A and hides it, and row 2 begins D.
        assertEquals("A", text(aarav, R.id.section_title));
        assertEquals(View.VISIBLE, aarav.findViewById(R.id.section_title).getVisibility());
        assertTrue(row(contacts, 1).findViewById(R.id.section_title).getVisibility() != View.VISIBLE);
        assertEquals("D", text(row(contacts, 2), R.id.section_title));
        assertEquals(View.VISIBLE, row(contacts, 2).findViewById(R.id.section_title).getVisibility());

        ViewGroup index = main.findViewById(R.id.index_layout);
        assertEquals(9, index.getChildCount()); // A D F K M P R S T
        TextView f = (TextView) index.getChildAt(2);
        assertEquals("F", f.getText().toString());
        f.performClick(); // Farhana Rahman, the 4th contact
        // idle lets the scroll run, so the layout manager reports the new first row.
        Phone.idle();
        // Farhana Rahman sits at position 3, so the F letter brings row 3 to the top.
        assertEquals(3, ((LinearLayoutManager) contacts.getLayoutManager()).findFirstVisibleItemPosition());

        // Read again after the scroll, since the view holder first returned for row 0 may have
        // been recycled.
        View aaravAgain = row(contacts, 0);
        aaravAgain.findViewById(R.id.imgCallNow).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel URI carries the number as stored, spaces included, and the details screen gets
        // that same text and the name.
        assertEquals("tel:+91 98100 12345", call.getDataString());
        aaravAgain.findViewById(R.id.main).performClick();
        Intent details = nextScreen(main, ShowCallDetails.class);
        assertEquals("+91 98100 12345", details.getStringExtra(Constant.MOBILE_NUMBER));
        assertEquals("Aarav Sharma", details.getStringExtra(Constant.CONTACT_NAME));
    }

    @Test
    public void contactTabFillsWhenTheContactsLoadAfterItOpened() {
        MainActivity main = launch();
        PrefUtils prefs = new PrefUtils(main);
        prefs.putString(Constant.Contact, ""); // as before the first load
        prefs.putString(Constant.locationcontact, ""); // the load's last step, waited for below
        // The tab opens while the stored contacts are empty, so it has only a progress view to
        // show.
        main.findViewById(R.id.layoutTabContact).performClick();
        Phone.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainContainer).findViewById(R.id.progressView).getVisibility());
        main.onRequestPermissionsResult(main.STORAGE_PERMISSION_CODE, new String[0], new int[0]); // loads again
        Phone.waitFor(() -> !prefs.getString(Constant.locationcontact).isEmpty());
        Phone.idle();
        RecyclerView contacts = tabList(main);
        // The tab is not reopened, so an adapter here shows that the tab filled itself when a load
        // finished after it had opened.
        assertNotNull("contact list not shown after the load", contacts.getAdapter());
        assertEquals(10, contacts.getAdapter().getItemCount());
    }

    @Test
    public void callDetailsOfflineShowLocalInfoCallSmsEditAndBlock() {
        MainActivity main = launchOnTab(R.id.layoutTabContact);
        // From here on, ConnectivityReceiver.isConnected reports false.
        offline();
        ShowCallDetails details = openDetails(main, row(tabList(main), 0)); // Aarav Sharma, +91 98100 12345
        assertEquals("Aarav Sharma", text(details, R.id.txtName));
        // The number is shown in national form, and Delhi and Airtel come from the local numbering
        // plan.
        assertEquals("9810012345", text(details, R.id.txtNumber));
        assertEquals("Delhi , India", text(details, R.id.txtViewLocation));
        assertEquals("Airtel", text(details, R.id.txtCarriar));

        // Call, SMS and edit each start an intent; call and SMS carry the national number, and
        // edit opens contact 1 in the contacts provider.
        details.findViewById(R.id.layoutProfileCall).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9810012345", call.getDataString());
        details.findViewById(R.id.layoutProfileSMS).performClick();
        assertEquals("sms:9810012345", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.layoutProfileEdit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/1", edit.getDataString());

        assertEquals("Block", text(details, R.id.txtProfileBlock));
        // Block toggles: the label flips to Unblock and the saved list holds the number, then a
        // second click flips it back and empties the list.
        details.findViewById(R.id.layoutProfileBlock).performClick();
        Phone.idle();
        assertEquals("Unblock", text(details, R.id.txtProfileBlock));
        assertEquals(Arrays.asList("9810012345"), blockedNumbers());
        details.findViewById(R.id.layoutProfileBlock).performClick();
        Phone.idle();
        assertEquals("Block", text(details, R.id.txtProfileBlock));
        assertTrue(blockedNumbers().isEmpty());

        main.findViewById(R.id.layoutTabCallLog).performClick();
        Phone.idle();
        ShowCallDetails stranger = openDetails(main, row(tabList(main), 2)); // +8801711987654, no contact
        assertEquals("Unknown", text(stranger, R.id.txtName));
        // The Bangladesh number is located through the 880 plan, giving Dhaka and Grameenphone.
        assertEquals("Dhaka , Bangladesh", text(stranger, R.id.txtViewLocation));
        assertEquals("Grameenphone", text(stranger, R.id.txtCarriar));
        stranger.findViewById(R.id.layoutProfileEdit).performClick();
        // A number that is not a contact has nothing to edit, so no screen starts and only the
        // toast appears.
        assertNull(shadowOf(stranger).getNextStartedActivity());
        assertEquals("contact not in list", ShadowToast.getTextOfLatestToast());

        // a withheld caller has no number
        Intent withheld = new Intent(main, ShowCallDetails.class).putExtra(Constant.MOBILE_NUMBER, "");
        // An empty number extra must still build the screen, with an empty number shown.
        assertEquals("", text(Robolectric.buildActivity(ShowCallDetails.class, withheld).setup().get(), R.id.txtNumber));
    }

    @Test
    public void contactWithoutNameIsListedAndItsDetailsShowUnknown() {
        MainActivity main = launch();
        // Replaces the stored contacts with two, one of them nameless, before the tab reads them.
        new PrefUtils(main).putString(Constant.Contact, new Gson().toJson(Arrays.asList(
                new ContactModel("", "+91 98200 77665"), new ContactModel("Aarav Sharma", "+91 98100 12345"))));
        main.findViewById(R.id.layoutTabContact).performClick();
        Phone.idle();
        RecyclerView contacts = tabList(main);
        // The nameless contact sorts first, shows an empty name and gets no section title. Only
        // Aarav's A forms a letter, so the index has one child.
        assertEquals("", text(row(contacts, 0), R.id.name));
        assertTrue(row(contacts, 0).findViewById(R.id.section_title).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, row(contacts, 1).findViewById(R.id.section_title).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.index_layout)).getChildCount());

        offline();
        ShowCallDetails details = openDetails(main, row(contacts, 0));
        // Offline, the missing name shows as Unknown, while the number still locates to Mumbai.
        assertEquals("Unknown", text(details, R.id.txtName));
        assertEquals("Mumbai , India", text(details, R.id.txtViewLocation));
    }

    @Test
    public void callDetailsOptionMenuCopiesSharesSearchesAndWhatsAppNeedsTheApp() {
        MainActivity main = launchOnTab(R.id.layoutTabContact);
        offline();
        ShowCallDetails details = openDetails(main, row(tabList(main), 0));
        // The WhatsApp row stays hidden while no com.whatsapp package is installed.
        assertEquals(View.GONE, details.findViewById(R.id.layoutWhatsAppMessage).getVisibility());
        ClipboardManager clipboard = details.getSystemService(ClipboardManager.class);
        menu(details, "Copy number");
        // Copy number puts the national form on the clipboard, and Copy name puts the contact's
        // name.
        assertEquals("9810012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(details, "Copy name");
        assertEquals("Aarav Sharma", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(details, "Share number");
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("9810012345"));
        menu(details, "Search on web");
        Intent search = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The web search carries the contact name with its space turned into +.
        assertEquals("http://www.google.com/#q=Aarav+Sharma", search.getDataString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a com.whatsapp package shows the row on a newly opened details screen; the
        // first screen is not checked again.
        shadowOf(details.getPackageManager()).installPackage(whatsApp);
        ShowCallDetails again = openDetails(main, row(tabList(main), 0));
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutWhatsAppMessage).getVisibility());
    }

    @Test
    public void callHistoryShowsTheNumbersCallsWithDateDurationAndType() {
        MainActivity main = launchOnTab(R.id.layoutTabContact);
        offline();
        ShowCallDetails details = openDetails(main, row(tabList(main), 0)); // 9810012345: calls 18, 9, 1
        details.findViewById(R.id.layoutCallHistory).performClick();
        CallHistoryActivity history = follow(details, CallHistoryActivity.class);
        RecyclerView calls = history.findViewById(R.id.recycler_view);
        // Three calls end in 9810012345, listed newest first, so row 0 is call 18 and row 2 is
        // call 1.
        assertEquals(3, calls.getAdapter().getItemCount());
        View outgoing = row(calls, 0);
        View incoming = row(calls, 2);
        assertEquals(R.drawable.ic_outgoing_call, callIcon(outgoing));
        assertEquals(R.drawable.ic_missed_call, callIcon(row(calls, 1)));
        assertEquals(R.drawable.ic_incoming_call, callIcon(incoming));
        // Durations read as minutes and seconds.
        assertEquals("10:10", text(outgoing, R.id.txtTotalDuration));
        assertEquals("03:05", text(incoming, R.id.txtTotalDuration));
        // The oldest call is checked for its year and for its clock time in the local zone.
        ZonedDateTime when = Instant.ofEpochMilli(1796096525000L).atZone(ZoneId.systemDefault());
        assertTrue(text(incoming, R.id.txtDateTime).contains(String.valueOf(when.getYear())));
        assertTrue(text(incoming, R.id.txtDateTime).replace('\u202f', ' ')
                .contains(DateTimeFormatter.ofPattern("h:mm a").format(when)));
    }

    @Test
    public void blockListShowsNewestFirstAndRemovesOnlyAfterConfirming() {
        MainActivity main = launch();
        ArrayList<BlockListModel> stored = new ArrayList<>();
        for (String number : new String[]{"9810012345", "9811054321", "1711987654"}) { // oldest first
            BlockListModel blocked = new BlockListModel();
            blocked.setName("n" + number);
            blocked.setNumber(number);
            stored.add(blocked);
        }
        // Written straight into preferences as a Gson array of BlockListModel, the form
        // blockedNumbers reads back.
        new PrefUtils(main).putString(Constant.BLOCK_LIST_ARRAY, new Gson().toJson(stored));

        RecyclerView blocked = openBlockList(main);
        assertEquals("Block List", MainActivity.txtTitle.getText().toString());
        // The screen reverses the stored order, so the newest entry is at the top.
        assertEquals(Arrays.asList("1711987654", "9811054321", "9810012345"), shownNumbers(blocked));

        row(blocked, 1).findViewById(R.id.imgUnblock).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove", ((TextView) ask.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button cancels, so both the count and the stored order stay as they were.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertEquals(3, blocked.getAdapter().getItemCount());
        assertEquals(Arrays.asList("9810012345", "9811054321", "1711987654"), blockedNumbers());

        row(blocked, 1).findViewById(R.id.imgUnblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        // Confirming removes the middle row, 9811054321, from the view.
        assertEquals(Arrays.asList("1711987654", "9810012345"), shownNumbers(blocked));
        // saved oldest first still, so it reopens newest first
        assertEquals(Arrays.asList("9810012345", "1711987654"), blockedNumbers());
        // Reopening the block list reads storage again and shows the same newest-first order.
        assertEquals(Arrays.asList("1711987654", "9810012345"), shownNumbers(openBlockList(main)));
    }

    @Test
    public void numberPrefixStrippingStoresNationalNumbers() {
        MainActivity main = Phone.launch();
        TreeMap<String, String> numbers = new TreeMap<>();
        // Keyed by name in a TreeMap, so the expected text is alphabetical whatever order the load
        // produced.
        for (LocationModel located : MyApplication.locationModelArrayList) {
            numbers.put(located.getName(), located.getMobileNumber());
        }
        // device.csv: "+91 98100 12345", "09812-067890", "+880 1819 345678", ...
        assertEquals("{Aarav Sharma=9810012345, Anjali Verma=9811054321, Deepa Nair=9845056789,"
                + " Farhana Rahman=1711234567, Karthik Rajan=9840034567, Meera Iyer=9840045678,"
                + " Priya Mehta=9820023456, Rohit Kapoor=9812067890, Sourav Ghosh=9830045678,"
                + " Tanvir Hossain=1819345678}", numbers.toString());

        // a number that its country code alone leaves too short is not looked up
        MyApplication.contactModelArrayList.add(new ContactModel("Short Code", "+88012"));
        // Clears the marker that the load writes last, so the wait below can tell when this fetch
        // is done.
        new PrefUtils(main).putString(Constant.locationcontact, "");
        main.fetchData();
        // +88012 leaves too few digits after 880, so it adds no row and the count stays at ten.
        assertEquals(10, MyApplication.locationModelArrayList.size());
        // Waits for the marker, so the fetch's background work ends inside this test.
        Phone.waitFor(() -> !new PrefUtils(main).getString(Constant.locationcontact).isEmpty());
    }

    @Test
    public void longestPrefixLookupPicksTheMostSpecificPlan() {
        MainActivity main = Phone.launch();
        ContactDetails vodafone = main.getSingleNumberDetail(9811); // 9811 beats 981
        assertEquals(91, vodafone.getCountryCode());
        assertEquals("Vodafone", vodafone.getOperater());
        assertEquals("Delhi", vodafone.getLocation());
        ContactDetails viaThreeDigits = main.getSingleNumberDetail(9812); // only 981
        assertEquals("Airtel", viaThreeDigits.getOperater());
        assertEquals("Delhi", viaThreeDigits.getLocation());
        // With no matching plan, every field keeps its default: 0 for the code and null for the
        // texts.
        ContactDetails unknown = main.getSingleNumberDetail(1234);
        assertEquals(0, unknown.getCountryCode());
        assertNull(unknown.getOperater());
        assertNull(unknown.getLocation());
    }

    @Test
    public void contactSectionsAreSortedLettersPointingAtTheirFirstRow() {
        MainActivity main = Phone.launch();
        ContactsAdapter adapter = new ContactsAdapter(main, new ArrayList<>(Arrays.asList(
                new ContactModel("bob", "1"), new ContactModel("Amy", "2"), new ContactModel("ann", "3"),
                new ContactModel("Bea", "4"))));
        // Sections are the sorted capital first letters, whatever the list order: bob, Amy, ann
        // and Bea give A and B.
        assertArrayEquals(new Object[]{"A", "B"}, adapter.getSections());
        // getPositionForSection gives the first row with that letter in the list as passed: A
        // first appears at Amy, index 1, and B at bob, index 0.
        assertEquals(1, adapter.getPositionForSection(0));
        assertEquals(0, adapter.getPositionForSection(1));
        // getSectionForPosition maps back the other way: ann at 2 is in section 0 (A), and Bea at
        // 3 is in section 1 (B).
        assertEquals(0, adapter.getSectionForPosition(2));
        assertEquals(1, adapter.getSectionForPosition(3));
    }

    @Test
    public void dialerFilterIgnoresFormattingAndEmptyQueryGivesAll() {
        MainActivity main = Phone.launch();
        DialedSearchAdapter adapter = new DialedSearchAdapter(main, new ArrayList<>(Arrays.asList(
                new ContactModel("A", "(981) 00-12 345"), new ContactModel("B", "+91 98110 54321"),
                new ContactModel("C", "09812-067890"))));
        // Digits are compared without formatting: "(981) 00-12 345" becomes 9810012345, which
        // contains 8100123.
        assertEquals(1, filter(adapter, "8100123"));
        // 981206 is found only in 09812-067890, read as 09812067890.
        assertEquals(1, filter(adapter, "981206"));
        // All three contain 981, counting +91 98110 54321 as 919811054321.
        assertEquals(3, filter(adapter, "981"));
        assertEquals(0, filter(adapter, "5555"));
        // An empty query keeps every contact.
        assertEquals(3, filter(adapter, ""));
    }

    /**
     * Clearing the started-activity queue means later getNextStartedActivity calls return only
     * what the test itself triggered.
     */
    private static MainActivity launch() {
        MainActivity main = Phone.launch();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        return main;
    }

    /**
     * Clicks the tab and idles, so the tab's fragment and list exist before the caller reads them.
     */
    private static MainActivity launchOnTab(int tab) {
        MainActivity main = launch();
        main.findViewById(tab).performClick();
        Phone.idle();
        return main;
    }

    /**
     * Searched inside mainContainer because the drawer holds its own recycler_view with the same
     * id.
     */
    private static RecyclerView tabList(MainActivity main) {
        return main.findViewById(R.id.mainContainer).findViewById(R.id.recycler_view);
    }

    /**
     * Scrolls first, because findViewHolderForAdapterPosition returns null for a row that is not
     * laid out. The view returned is only valid until the list scrolls again.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Phone.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks in the decor view, so any view in the activity's window is found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Robolectric's shadow reports which drawable resource the call-type icon was created from.
     */
    private static int callIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgCallType)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Sets the shadow's active network to none, so ConnectivityReceiver.isConnected returns false
     * for the rest of the test.
     */
    private static void offline() {
        shadowOf(Phone.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Takes the next started intent and fails unless it targets the given screen; if nothing was
     * started, next is null and the call throws NullPointerException.
     */
    private static Intent nextScreen(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Creates and sets up the target activity from the intent the source started, so its onCreate
     * reads the real extras.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, nextScreen(from, screen)).setup().get();
    }

    private static ShowCallDetails openDetails(MainActivity main, View row) {
        row.findViewById(R.id.main).performClick();
        return follow(main, ShowCallDetails.class);
    }

    private static void press(View pad, int... keys) {
        for (int key : keys) {
            pad.findViewById(key).performClick();
        }
    }

    /**
     * Filter results arrive off the calling thread, so the count is polled until it matches rather
     * than checked once.
     */
    private static void waitForCount(RecyclerView list, int count) {
        Phone.waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /**
     * done starts at -1, and the listener stores the result count, which is never negative. The
     * wait therefore ends once filtering completes, and the adapter's item count is read
     * afterwards.
     */
    private static int filter(DialedSearchAdapter adapter, String query) {
        int[] done = {-1};
        adapter.getFilter().filter(query, count -> done[0] = count);
        Phone.waitFor(() -> done[0] >= 0);
        return adapter.getItemCount();
    }

    /**
     * Opens the overflow popup and clicks the item whose title matches, failing if none does; the
     * item is clicked through its index in the popup's list.
     */
    private static void menu(ShowCallDetails details, String title) {
        details.findViewById(R.id.btnOptionMenu).performClick();
        Phone.idle();
        ListView items = (ListView) shadowOf(details.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                Phone.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Drawer row 1 is Block List, and the list it opens is then found in the content container.
     */
    private static RecyclerView openBlockList(MainActivity main) {
        RecyclerView drawer = main.findViewById(R.id.drawerContainer).findViewById(R.id.recycler_view);
        row(drawer, 1).findViewById(R.id.rootClick).performClick();
        Phone.idle();
        return main.findViewById(R.id.container).findViewById(R.id.recycler_view);
    }

    /**
     * Keyed by the first text, so a repeated key keeps only the last row's value.
     */
    private static TreeMap<String, String> pairs(RecyclerView list, int keyId, int valueId) {
        TreeMap<String, String> pairs = new TreeMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            pairs.put(text(row(list, i), keyId), text(row(list, i), valueId));
        }
        return pairs;
    }

    /**
     * Returns the first row whose text matches, and fails if no row does.
     */
    private static View rowWith(RecyclerView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(value)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row " + value);
    }

    /**
     * Collects the numbers in the order the rows appear on screen.
     */
    private static List<String> shownNumbers(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            numbers.add(text(row(list, i), R.id.txtNumber));
        }
        return numbers;
    }

    /**
     * Reads the saved block list back in stored order. With nothing saved, PrefUtils gives "",
     * Gson turns that into null, and Arrays.stream throws.
     */
    private static List<String> blockedNumbers() {
        return Arrays.stream(new Gson().fromJson(new PrefUtils(Phone.context()).getString(Constant.BLOCK_LIST_ARRAY),
                BlockListModel[].class)).map(BlockListModel::getNumber).collect(Collectors.toList());
    }
}
