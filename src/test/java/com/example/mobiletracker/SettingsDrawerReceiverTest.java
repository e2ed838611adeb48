/*
 * Robolectric tests drive the app through its drawer, settings screen, rate dialog and phone
 * broadcasts, then check saved preferences, started intents, window popups, notifications and log
 * lines. Each test starts from Phone.launch() and sets the preferences that change how the app
 * reacts through the shared PrefUtils field. The private helpers turn user actions into view
 * clicks (clickDrawer, rateButton) and phone events into broadcasts (call, outgoingCall,
 * receiveSms), and each one calls Phone.idle() before results are read. Results are read back
 * through Robolectric shadows: the next started activity, the window manager's views, posted
 * notifications, shown dialogs and the log.
 */
package com.example.mobiletracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.example.mobiletracker.activity.MainActivity;
import com.example.mobiletracker.activity.SettingsActivity;
import com.example.mobiletracker.activity.UpdateProfileActivity;
import com.example.mobiletracker.fragment.BlockContactFragment;
import com.example.mobiletracker.fragment.MainFragment;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.example.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerReceiverTest {

    /**
     * The keys are in the same order as the rows and switches arrays of the settings test, so
     * index i names one setting in all three.
     */
    private static final String[] KEYS = {Constant.INCOMING_NOTIFICATION, Constant.OUTGOING_NOTIFICATION,
            Constant.MESSAGE_NOTIFICATION, Constant.UNKONW_NUMBER_NOTIFICATION, Constant.CALL_NOTIFICATION};
    private static final String AARAV = "+919810012345";    // contact Aarav Sharma; Airtel, Delhi
    private static final String STRANGER = "+919820077665"; // no contact; Vodafone, Mumbai
    private static final String RINGING = TelephonyManager.EXTRA_STATE_RINGING;
    private static final String OFFHOOK = TelephonyManager.EXTRA_STATE_OFFHOOK;
    private static final String IDLE = TelephonyManager.EXTRA_STATE_IDLE;

    /**
     * Values put here are the ones the app under test reads, so a put before a broadcast or click
     * changes how the app handles it.
     */
    private final PrefUtils prefs = new PrefUtils(RuntimeEnvironment.getApplication());

    @Test
    public void settingsSwitchesShowSavedStateAndRowOrSwitchTapFlipsAndSavesIt() {
        // The starting values alternate, so a switch showing another key's value, or every switch
        // showing one default, fails the first check.
        boolean[] saved = {true, false, true, false, true};
        for (int i = 0; i < KEYS.length; i++) {
            prefs.putBoolean(KEYS[i], saved[i]);
        }
        SettingsActivity settings = openSettings(Phone.launch());
        int[] rows = {R.id.incomingCall, R.id.outgoingCall, R.id.message, R.id.onlyUnkonwNumber, R.id.callNotifiction};
        int[] switches = {R.id.swichIncomingCall, R.id.swichOutgoingCall, R.id.swichMessageCall,
                R.id.swichunknowNumberCall, R.id.swichCallNotification};
        for (int i = 0; i < KEYS.length; i++) {
            Switch toggle = settings.findViewById(switches[i]);
            assertEquals(KEYS[i], saved[i], toggle.isChecked());
            // The row is clicked first and then the switch itself, so each setting flips twice and
            // ends where it began; for example, true becomes false on the row click and true again
            // on the switch click.
            for (View target : new View[]{settings.findViewById(rows[i]), toggle}) {
                target.performClick();
                saved[i] = !saved[i];
                assertEquals(KEYS[i], saved[i], toggle.isChecked());
                for (int k = 0; k < KEYS.length; k++) {
                    // The default passed is the opposite of the expected value, so a key that was
                    // never saved fails. Checking every key after each click also catches a click
                    // that wrote to another setting.
                    assertEquals(KEYS[k], saved[k], prefs.getBoolean(KEYS[k], !saved[k]));
                }
            }
        }
    }

    @Test
    public void sendFeedbackOpensTheMailAppWithAndroidAndAppVersion() throws Exception {
        SettingsActivity settings = openSettings(Phone.launch());
        // a mail app (not Gmail) that takes what the app itself looks for: ACTION_SEND of text/html
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/html");
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mail, filter);
        // With activity checking on, starting an intent that no registered activity takes throws
        // ActivityNotFoundException, as on a device. The mail intent is therefore recorded only if
        // it matches the filter above, and the message below shows any toast the app showed
        // instead.
        shadowOf(settings.getApplication()).checkActivities(true);

        settings.findViewById(R.id.sendFeedback).performClick();
        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertNotNull("no mail opened; toast: " + ShadowToast.getTextOfLatestToast(), sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[]{settings.getString(R.string.to_emai)}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is the three string resources with the Android release and the app version
        // between them, and the app version is expected as 1.0.
        assertEquals(settings.getString(R.string.emailbody1) + Build.VERSION.RELEASE + settings.getString(R.string.emailbody2)
                + "1.0" + settings.getString(R.string.emailbody3), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerShowsUserNameAndOpensHomeBlockListProfileAndSettings() {
        prefs.putString(Constant.display_name, "Ravi Kumar");
        MainActivity main = Phone.launch();
        TextView user = main.findViewById(R.id.drawerContainer).findViewById(R.id.txtUserName);
        assertEquals("Ravi Kumar", user.getText().toString());

        // Drawer rows by position: 0 home, 1 block list, 2 profile, 3 settings (see openSettings),
        // 4 share, 5 rate, 6 more apps. Block list is opened before home, so returning home is a
        // visible change of fragment and title.
        clickDrawer(main, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BlockContactFragment);
        // The title is read from a static field of MainActivity, not from this activity's view
        // tree.
        assertEquals("Block List", MainActivity.txtTitle.getText().toString());
        clickDrawer(main, 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertEquals("Home", MainActivity.txtTitle.getText().toString());
        assertNotNull(main.findViewById(R.id.txtTabCallLog));

        clickDrawer(main, 2);
        assertEquals(UpdateProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(openSettings(main));
    }

    @Test
    public void drawerSharesRatesAndOpensMoreApps() {
        MainActivity main = Phone.launch();
        shadowOf(main).clearNextStartedActivities(); // the permission request
        clickDrawer(main, 4);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(main.getString(R.string.share_text))
                && text.endsWith("https://play.google.com/store/apps/details?id=com.example.mobiletracker"));

        String store = "market://details?id=com.example.mobiletracker";
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.name = "com.android.vending.Details";
        // The market URI is made to resolve to a store app, and the Rate button's intent is then
        // checked for exactly this URI.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), playStore);
        clickDrawer(main, 5);
        rateButton(AlertDialog.BUTTON_POSITIVE, "Rate");
        // Rate stores "false", the value that stops the random prompt in
        // rateDialogShowsAtRandomOnlyWhileNotRated. The drawer still opens the dialog afterwards,
        // as the next click shows.
        assertEquals("false", prefs.getString(Constant.RATE_APP_DIALOG));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(store, market.getDataString());
        clickDrawer(main, 5);
        rateButton(AlertDialog.BUTTON_NEGATIVE, "Later");
        // Later writes an empty string, which lets the random prompt come back, and it starts no
        // activity.
        assertEquals("", prefs.getString(Constant.RATE_APP_DIALOG));
        assertNull(shadowOf(main).getNextStartedActivity());

        clickDrawer(main, 6);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogShowsAtRandomOnlyWhileNotRated() {
        MainActivity main = Phone.launch();
        // Counting from the dialogs already shown leaves out any dialog that the launch itself
        // shows.
        int before = ShadowDialog.getShownDialogs().size();
        prefs.putString(Constant.RATE_APP_DIALOG, "false");
        for (int i = 0; i < 100; i++) {
            main.showRateDialog();
        }
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        prefs.putString(Constant.RATE_APP_DIALOG, "");
        for (int i = 0; i < 100; i++) {
            main.showRateDialog();
        }
        int shown = ShadowDialog.getShownDialogs().size() - before;
        // At a chance of about 1 in 4, the expected count is 25 of 100. The wide bound of 5 to 60
        // keeps chance from failing the test, yet still catches a dialog that shows never or every
        // time.
        assertTrue("shown " + shown + " times in 100, expected about 1 in 4", shown >= 5 && shown <= 60);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtRateTitle));
    }

    @Test
    public void incomingCallFromBlockedNumberIsEndedThroughKillCall() {
        Phone.launch();
        // The block list holds the number without its country code, and it is written after
        // launch. Both later forms of the number, international and with a leading zero, must
        // therefore match it when each call arrives.
        prefs.putString(Constant.BLOCK_LIST_ARRAY, "[{\"name\":\"Unknown\",\"number\":\"9820077665\","
                + "\"carriar\":\"Vodafone\",\"address\":\"Mumbai , India\"}]");
        call(AARAV, RINGING, IDLE);
        // killAttempts counts the debug line that the receiver logs when it cannot end a call, so
        // each blocked ringing adds one and the contact's call adds none.
        assertEquals(0, killAttempts());
        call(STRANGER, RINGING, IDLE);
        assertEquals(1, killAttempts());
        call("09820077665", RINGING, IDLE);
        assertEquals(2, killAttempts());
        // newer Android versions announce the ringing first without the number, then with it
        call(null, RINGING);
        call(STRANGER, RINGING, IDLE);
        // The ringing without a number adds no attempt; the count goes from 2 to 3 only through
        // the ringing that carries the number.
        assertEquals(3, killAttempts());
    }

    @Test
    public void incomingPopupFollowsIncomingSwitchForContactsAndUnknownSwitchForOthers() {
        Phone.launch();
        // This baseline of window views lets the later count check only the windows added by this
        // test.
        int windows = windowViews().size();
        prefs.putBoolean(Constant.INCOMING_NOTIFICATION, true);
        call(AARAV, RINGING);
        assertPopup(popups().get(0), "Aarav Sharma", "Delhi India", "Airtel");
        call(AARAV, IDLE);
        call(STRANGER, RINGING, IDLE);
        // With only the incoming switch on, a caller who is not a contact gets no popup. The count
        // staying at 1 also shows that the contact's popup stays open after IDLE.
        assertEquals(1, popups().size());

        prefs.putBoolean(Constant.INCOMING_NOTIFICATION, false);
        prefs.putBoolean(Constant.UNKONW_NUMBER_NOTIFICATION, true);
        call(AARAV, RINGING, IDLE);
        assertEquals(1, popups().size());
        call(STRANGER, RINGING, IDLE);
        assertEquals(2, popups().size());
        assertPopup(popups().get(1), null, "Mumbai India", "Vodafone");
        // closing the latest popup takes its two windows away
        assertEquals(windows + 4, windowViews().size());
        popups().get(1).findViewById(R.id.imgClose).performClick();
        assertEquals(windows + 2, windowViews().size());
    }

    @Test
    public void outgoingCallPopupFollowsOutgoingSwitch() {
        Phone.launch();
        outgoingCall("9840034567");
        // Before the outgoing switch is set, no popup appears. The number reaches the app only
        // through the outgoing-call broadcast.
        assertEquals(0, popups().size());
        prefs.putBoolean(Constant.OUTGOING_NOTIFICATION, true);
        outgoingCall("9840034567");
        assertEquals(1, popups().size());
        assertPopup(popups().get(0), "Karthik Rajan", "Chennai India", "Airtel");
    }

    @Test
    public void missedAndEndedCallsPostCallNowAndMessageNotificationWhenCallNotificationIsOn() {
        Phone.launch();
        NotificationManager manager = notificationManager();
        call(AARAV, RINGING, IDLE);
        call(AARAV, RINGING, OFFHOOK, IDLE);
        // Neither a missed call (RINGING then IDLE) nor an answered one (OFFHOOK between) posts
        // anything while the call switch is off.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        prefs.putBoolean(Constant.CALL_NOTIFICATION, true);
        call(AARAV, RINGING, IDLE);
        assertCallNotification(manager, "Aarav Sharma");
        // The notifications are cleared so that the one-notification check in
        // assertCallNotification sees only the next call's notification.
        manager.cancelAll();
        call(STRANGER, RINGING, OFFHOOK, IDLE);
        // A caller with no contact entry is titled with the number as it was received.
        assertCallNotification(manager, STRANGER);
    }

    @Test
    public void callNowAndMessageActionsStartTheCallAndTheSmsComposer() throws Exception {
        Phone.launch();
        prefs.putBoolean(Constant.CALL_NOTIFICATION, true);
        call(STRANGER, RINGING, IDLE);
        Notification missed = shadowOf(notificationManager()).getAllNotifications().get(0);
        // The first action is the call button and the second is the message button, in the order
        // that assertCallNotification checks by title.
        missed.actions[0].actionIntent.send();
        Phone.idle();
        // The pending intents start their activities from the application context, so the started
        // activity is read from the application's shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + STRANGER, dial.getDataString());
        missed.actions[1].actionIntent.send();
        Phone.idle();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + STRANGER, sms.getDataString());
    }

    @Test
    public void smsPostsNotificationWithItsTextWhenMessageSwitchIsOn() throws Exception {
        Phone.launch();
        NotificationManager manager = notificationManager();
        receiveSms();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        prefs.putBoolean(Constant.MESSAGE_NOTIFICATION, true);
        // A contact's call was just handled, so the title below must still be the SMS sender, not
        // the last caller.
        call(AARAV, RINGING, IDLE); // a contact's call just before
        receiveSms();
        Notification sms = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+31641600986", sms.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("How are you?", sms.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        sms.actions[0].actionIntent.send();
        Phone.idle();
        Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        assertEquals("smsto:+31641600986", reply.getDataString());
    }

    @Test
    public void copyAssertToSdCopiesTheAssetFolderAndKeepsFilesAlreadyThere() throws Exception {
        MainActivity main = Phone.launch();
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File bold = new File(storage, "Exo2-Bold.otf");
        // A file already present with other content must keep that content after the copy.
        Files.write(bold.toPath(), "mine".getBytes());

        main.copyAssertToSD("fonts");
        assertEquals("mine", new String(Files.readAllBytes(bold.toPath())));
        // A file not yet present is copied byte for byte from the assets folder into the storage
        // root itself.
        assertArrayEquals(main.getAssets().open("fonts/Exo2-Regular.otf").readAllBytes(),
                Files.readAllBytes(new File(storage, "Exo2-Regular.otf").toPath()));
    }

    /**
     * Opens settings through drawer row 3 and checks that the intent names SettingsActivity.
     * Robolectric only records the start, so the activity is then built from that same intent.
     */
    private static SettingsActivity openSettings(MainActivity main) {
        clickDrawer(main, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities(); // the launch's permission request
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Clicks the rootClick view inside the row at the given adapter position, so the listener on
     * that inner view is what runs. A row without a view holder makes
     * findViewHolderForAdapterPosition give null, and this throws.
     */
    private static void clickDrawer(MainActivity main, int row) {
        Phone.idle();
        RecyclerView drawer = main.findViewById(R.id.drawerContainer).findViewById(R.id.recycler_view);
        drawer.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rootClick).performClick();
        Phone.idle();
    }

    /**
     * Before clicking, checks that the latest dialog is the showing rate dialog and that the
     * button has the expected label, so a wrong dialog or swapped buttons fail first.
     */
    private static void rateButton(int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.txtRateTitle));
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        Phone.idle();
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Phone.idle();
    }

    /**
     * Sends one phone-state broadcast per state, all with the same number. A null number gives
     * broadcasts without one, as in the numberless ringing and in outgoingCall.
     */
    private static void call(String number, String... states) {
        for (String state : states) {
            send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        }
    }

    private static void outgoingCall(String number) {
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        call(null, OFFHOOK, IDLE);
    }

    // GSM SMS-DELIVER from +31641600986: "How are you?"
    private static void receiveSms() {
        String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        // Two hex digits make one byte, so the array is half the string's length. Each pair is
        // parsed in base 16 and cast; for example, FF gives 255, which is stored as byte -1.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The PDU is sent in a pdus array with format 3gpp, the extras that an SMS_RECEIVED
        // broadcast carries.
        send(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp"));
    }

    private static long killAttempts() {
        // Counts the debug lines under the PhonecallReceiver tag that report a failed end of a
        // call, one for each blocked call that the receiver tried to end.
        return ShadowLog.getLogsForTag("PhonecallReceiver").stream()
                .filter(l -> l.type == Log.DEBUG && l.msg.contains("Unable to kill incoming call")).count();
    }

    private static List<View> windowViews() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Returns every view that is currently added through the window manager, as read from
        // Robolectric's shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View view : windowViews()) {
            // A window counts only if it has both a name and an info text, which leaves out the
            // second window that each popup adds.
            if (view.findViewById(R.id.txtName) != null && view.findViewById(R.id.txtInfo) != null) {
                popups.add(view);
            }
        }
        return popups;
    }

    private static void assertPopup(View popup, String name, String state, String info) {
        // A null name skips the name check, for callers with no contact.
        if (name != null) {
            assertEquals(name, ((TextView) popup.findViewById(R.id.txtName)).getText().toString());
        }
        assertEquals(state, ((TextView) popup.findViewById(R.id.txtState)).getText().toString());
        assertEquals(info, ((TextView) popup.findViewById(R.id.txtInfo)).getText().toString());
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void assertCallNotification(NotificationManager manager, String title) {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted for the call.
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call Now", notification.actions[0].title.toString());
        assertEquals("Message", notification.actions[1].title.toString());
    }
}
