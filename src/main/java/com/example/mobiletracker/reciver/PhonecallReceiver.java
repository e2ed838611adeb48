/*
 * Listens for call-state, outgoing-call, SMS and its own notification-action broadcasts and turns
 * them into caller-ID overlays, notifications and call blocking. onReceive sorts each broadcast by
 * action. Phone-state broadcasts go through onCallStateChanged, which uses the static last state
 * to pick a start, end or missed-call callback. Those callbacks block listed numbers, look up the
 * contact name and show an overlay window or a notification, each gated by a PrefUtils flag. The
 * overlay fills in operator and location from a local numbering-plan database and, for unknown
 * callers, from an asynchronous HTTP lookup whose handler writes into the overlay's name view.
 */
package com.example.mobiletracker.reciver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.db.DatabaseHelper;
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.model.ContactDetails;
import com.example.mobiletracker.model.SearchResponce;
import com.example.mobiletracker.network.AdsClass;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PhonecallReceiver extends BroadcastReceiver {

    /**
     * These are static so that values set while handling one broadcast, such as the number from
     * the outgoing-call broadcast or the name found at ringing, are still there when a later
     * broadcast arrives, even if it reaches a different receiver instance.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber ;  //because the passed incoming is only valid in ringing
    private static final String TAG="PhonecallReceiver";
    private static String name ;  //because the passed incoming is only valid in ringing
    /**
     * Instance fields, rebuilt at the start of every onReceive call.
     */
    private PrefUtils prefUtils;
    private ArrayList<BlockListModel> blockListModelArrayList ;

    /**
     * Window objects for the overlay; showDialog sets them and the close button uses them to take
     * both views down again.
     */
    private WindowManager windowManager;
    private LayoutInflater layoutInflater;
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup ringingView;

    @Override
    public void onReceive(final Context context, Intent intent) {

         // Must run before any branch below, because every handler reads its notification switches
         // through prefUtils.
         prefUtils=new PrefUtils(context);
        blockListModelArrayList=new ArrayList<>();

        // The outgoing-call broadcast only records the dialled number; the overlay appears later,
        // when the phone-state broadcast reports off-hook and onOutgoingCallStarted reads
        // savedNumber.
        if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        }
        else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
        {

            // SMS notifications are off unless the preference has been explicitly set to true.
            if(prefUtils.getBoolean(Constant.MESSAGE_NOTIFICATION,false)) {
                Log.e(TAG, "MESSAGE_NOTIFICATION ON: ");
                isIncomingMessage(intent, context);
            }
            else
            {
                Log.e(TAG, "MESSAGE_NOTIFICATION OFF: ");
            }


        }
        else if (Constant.YES_ACTION.equals(intent.getAction()))
        {
            // "Call Now" action from callNotification: dials the number carried in the extra.
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no task of its own.
            String number=intent.getStringExtra(Constant.MOBILE_NUMBER);
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.setData(Uri.parse("tel:" + number));
            context.startActivity(callIntent );
        }
        else if (Constant.STOP_ACTION.equals(intent.getAction()))
        {
            // "Message"/"Replay" action: opens the SMS composer addressed to the number, with an
            // empty body.
            String number=intent.getStringExtra(Constant.MOBILE_NUMBER);
            Uri uri = Uri.parse("smsto:"+number);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra("sms_body", "");
            context.startActivity(it);
        }
        else
        {
            // Any other action is treated as a phone-state broadcast, so EXTRA_STATE is expected
            // to be present here.
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            Log.e(TAG, "onReceive: "+stateStr);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // If the state string matches none of the three constants, state stays 0, the same
            // value as CALL_STATE_IDLE.
            int state = 0;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }

    }

    /**
     * Builds one SmsMessage per PDU in the broadcast and posts a notification for each of them.
     */
    private void isIncomingMessage(Intent intent, final Context context)
    {
        SmsMessage[] msgs = null;

        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            // A message in several parts arrives as several PDUs, so it produces several
            // notifications; they all share id 10, so only the last part stays visible.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];

            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                Log.e(TAG, "onReceive: "+msgs[i].getOriginatingAddress() );

                messageNotification(context,msgs[i].getMessageBody(),msgs[i].getOriginatingAddress());
            }
        }

    }

    /**
     * Runs once per incoming call, from the ringing transition in onCallStateChanged, after
     * savedNumber has been set to this number.
     */
    protected void onIncomingCallStarted( Context ctx,
                                          String number, Date start)
    {
        Log.e(TAG, "onIncomingCallStarted: "+number );
        // The block check runs before any overlay, so a listed caller is hung up whether or not a
        // dialog follows.
        blockCall(number,ctx);
        name=getContactName(savedNumber,ctx);
        // getContactName returns "" when there is no contact match; that case is gated by the
        // unknown-number switch and known contacts by the incoming switch.
        if(name.equals(""))
        {
            if(prefUtils.getBoolean(Constant.UNKONW_NUMBER_NOTIFICATION,false)) {
                Log.e(TAG, "UNKONW_NUMBER_NOTIFICATION ON: ");
                showDialog(ctx, number);
            }
            else
            {
                Log.e(TAG, "UNKONW_NUMBER_NOTIFICATION OFF: ");
            }
        }
        else
        {
            if(prefUtils.getBoolean(Constant.INCOMING_NOTIFICATION,false))
            {
                Log.e(TAG, "INCOMING_NOTIFICATION ON: ");
                showDialog(ctx, number);
            }
            else
            {
                Log.e(TAG, "INCOMING_NOTIFICATION OFF: ");
            }
        }
    }

    /**
     * Response handler for getMobileDetails. It is an inner class because it writes to txtName,
     * the enclosing receiver's overlay view that showDialog set up before the request was sent.
     */
    public class getDetails extends AsyncHttpResponseHandler {
        Context ctx;
        public getDetails(Context context)
        {
            ctx=context;
        }
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                String response = new String(responseBody);
                Log.e(TAG, "onSuccess: " + response);
                // The reply is expected to carry a "status" object whose "code" is 0 on success;
                // any other code leaves the "Unknown" label that showDialog already set.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1=jsonObject.getJSONObject("status");
                int code=jsonObject1.getInt("code");

                if(code==0)
                {
                    Log.e(TAG, "onSuccess: " );

                    // Only the first data entry's title is used. An empty data list or malformed
                    // JSON throws, and the catch below absorbs it, so the overlay keeps its
                    // earlier text.
                    SearchResponce numberDetails = new Gson().fromJson(response, SearchResponce.class);
                    String name = numberDetails.getData().get(0).getTitle();
                    String location = numberDetails.getData().get(0).getLoc();
                    String carrier = numberDetails.getData().get(0).getCarrier();

                    if(name.equals("")) {
                        txtName.setText("Unknown");
                    }
                    else
                    {
                        txtName.setText(name);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: "+error );
        }
    }

    /**
     * Called on an idle-to-off-hook transition; number is savedNumber taken from the earlier
     * outgoing-call broadcast.
     */
    protected void onOutgoingCallStarted(Context ctx, String number, Date start)
    {
        Log.e(TAG, "onOutgoingCallStarted: "+number );
        // Refreshes the static name so that showDialog labels the overlay with the dialled contact
        // rather than the last caller.
        name=getContactName(savedNumber,ctx);

        if(prefUtils.getBoolean(Constant.OUTGOING_NOTIFICATION,false))
        {
            Log.e(TAG, "OUTGOING_NOTIFICATION ON: ");
            showDialog(ctx,number);
        }
        else
        {
            Log.e(TAG, "OUTGOING_NOTIFICATION OFF: ");
        }
    }

    /**
     * Reached on idle after a call that was answered; name still holds the value found at ringing,
     * because only call starts overwrite it.
     */
    protected void onIncomingCallEnded( Context ctx,
                                        String number,
                                        Date start,
                                        Date end )
    {
        Log.e(TAG, "onIncomingCallEnded: "+number );
        if(prefUtils.getBoolean(Constant.CALL_NOTIFICATION,false))
        {
            callNotification(ctx,name,number);
        }
    }

    /**
     * Outgoing calls get no notification when they end; this only logs.
     */
    protected void onOutgoingCallEnded(
            Context ctx,
            String number,
            Date  start,
            Date  end )

    {
        Log.e(TAG, "onOutgoingCallEnded: "+number );
    }

    /**
     * Reached when the state goes from ringing straight to idle; it shares the CALL_NOTIFICATION
     * switch with answered incoming calls.
     */
    protected void onMissedCall(
            Context ctx,
            String number,
            Date start )
    {
        Log.e(TAG, "onMissedCall: "+number );

        if(prefUtils.getBoolean(Constant.CALL_NOTIFICATION,false))
        {
            callNotification(ctx,name,number);
        }

    }

    /**
     * Derives the call type from the order of states. Incoming answered: RINGING, then OFFHOOK
     * (nothing done), then IDLE, which gives onIncomingCallEnded. Missed: RINGING, then IDLE.
     * Outgoing: IDLE, then OFFHOOK, which starts the call, then IDLE, which ends it because
     * isIncoming is false.
     */
    public void onCallStateChanged(Context context, int state, String number)
    {
        // Repeated broadcasts of the same state are dropped, so each transition triggers its
        // callbacks once.
        if(lastState == state)
        {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // Newer Android versions send the ringing state twice, first without the number:
                // the call starts with the one that has it.
                if (number == null) {
                    // Returning here skips the lastState update, so the second ringing broadcast,
                    // the one that carries the number, is not dropped by the same-state check
                    // above.
                    return;
                }
                // isIncoming is set here and cleared only by a non-ringing off-hook, so it tells
                // the idle branch how the call began.
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                name = getContactName(savedNumber, context);
                onIncomingCallStarted(context, number, callStartTime);

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:

                //Transition of ringing->offhook are pickups of incoming calls.
                //Nothing done on them
                if(lastState != TelephonyManager.CALL_STATE_RINGING)
                {
                    // Off-hook without a ring before it can only be a call this phone placed.
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:

                //Went to idle-  this is the end of a call.  What type depends on
                //previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING)
                {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(isIncoming)
                {
                    // Answered incoming call: the last state was off-hook, but the call began with
                    // a ring.
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                else
                {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated after the switch, so the branches above still see the previous state.
        lastState = state;
    }

    /**
     * Normalises the number and hangs up if it equals any stored block-list number. Normalisation
     * only applies above 4 characters: strip a 4-character prefix found in
     * MyApplication.arrCoutry, then a 3-character one, then a leading "0". If neither prefix is
     * listed, "0123456789" becomes "123456789".
     */
    public void blockCall(String incomingNumber,Context context)
    {
        // Strip a known country prefix and a leading zero before comparing with the block list
        if(incomingNumber.length()>4)
        {
            // Each loop compares the same prefix with every listed code, so it strips at most
            // once.
            String s1 = incomingNumber.substring(0,4);
            for(int i=0;i<MyApplication.arrCoutry.size();i++)
            {
                String code=MyApplication.arrCoutry.get(i);
                if(code.equals(s1))
                {
                    incomingNumber=removeFirstChar(incomingNumber,4);
                    Log.e(TAG, "onCreate: sucsess"+incomingNumber );
                }
            }
            // Math.min guards the case where stripping 4 characters left fewer than 3.
            s1 = incomingNumber.substring(0,Math.min(3,incomingNumber.length()));
            for(int i=0;i<MyApplication.arrCoutry.size();i++)
            {
                String code=MyApplication.arrCoutry.get(i);
                if(code.equals(s1))
                {
                    incomingNumber=removeFirstChar(incomingNumber,3);
                }
            }
            s1 = incomingNumber.substring(0,1);
            if(s1.equals("0"))
            {
                incomingNumber=removeFirstChar(incomingNumber,1);
            }
        }
        // The block list is stored as a JSON array in preferences; Gson returns null for a missing
        // or empty string, which the null check below handles.
        Type collectionType =new TypeToken<ArrayList<BlockListModel>>() {
        }.getType();
        blockListModelArrayList=new Gson().fromJson(prefUtils.getString(Constant.BLOCK_LIST_ARRAY), collectionType);

        if (blockListModelArrayList != null)
        {

            for (int i = 0; i < blockListModelArrayList.size(); i++)
            {
                String mob = blockListModelArrayList.get(i).getNumber();
                // Matching is exact string equality, so stored numbers must be in the same
                // normalised form; each matching entry calls killCall again.
                if (mob.equals(incomingNumber))
                {
                    if (!killCall(context))
                    {

                        Log.d(TAG, "PhoneStateReceiver **" + "Unable to kill incoming call");
                    }
                }
            }
        }
    }

    /**
     * Returns str without its first no characters; no must not exceed the length of str.
     */
    public String removeFirstChar(String str,int no)
    {
        return str.substring(no, str.length());
    }

    /**
     * Ends the active call through the hidden ITelephony interface, reached by reflection; true
     * means endCall was invoked without an exception being thrown.
     */
    public boolean killCall(Context context)
    {
        try
        {
            // Get the boring old TelephonyManager
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Get the getITelephony() method
            Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
            // getDeclaredMethod only searches the runtime class itself, so the method has to be
            // declared there, not inherited.
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class<?> telephonyInterfaceClass = Class.forName(telephonyInterface.getClass().getName());
            // The call is looked up on the concrete class of the returned object, for the same
            // reason.
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            // Invoke endCall()
            methodEndCall.invoke(telephonyInterface);

        }
        catch (Exception ex)
        { // Many things can go wrong with reflection calls
            Log.d(TAG, "PhoneStateReceiver **" + ex.toString());
            // Any failure, such as a missing method or a refused access, is reported as false to
            // blockCall, which only logs it.
            return false;
        }
        return true;
    }

    /**
     * Asks an online lookup service for the name behind an unknown number. The country code comes
     * from the numbering-plan entry for the number's first 4 characters, and the reply is handled
     * by getDetails.
     */
    public void getMobileDetails(Context context,String number)
    {
        if(number.length()>4) {
            AsyncHttpClient client = new AsyncHttpClient();
            // 30000 ms limit for the request.
            client.setTimeout(30000);
            String s1 = number.substring(0, 4);
            // Only the first 4 characters are passed, so the country code comes from the longest
            // plan prefix that fits within them.
            ContactDetails contactDetails = getSingleNumberDetail(context, s1);


            // "%2B" is a URL-encoded "+", so the query holds "+", the country code and the
            // normalised number, in E.164 form.
            client.post("https://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B"
                    + contactDetails.getCountryCode() + number, null, new getDetails(context));
        }

    }

    /**
     * Both callers pass the static name as title, so it fills the subtext and, when not empty, the
     * content title; with no contact name, the number becomes the title.
     */
    public void callNotification(Context context,String title,String number)
    {
        Notification.Builder notif = new Notification.Builder(context);
        notif.setSmallIcon(R.drawable.ic_dial_call);
        notif.setSubText(title);
        if(name == null || name.equals(""))
        {
            notif.setContentTitle(number);
        }
        else
        {
            notif.setContentTitle(name);
        }

        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notif.setSound(path);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // These intents name no component; they are matched by action and handled by the
        // YES_ACTION and STOP_ACTION branches of onReceive.
        Intent YES_ACTION = new Intent();
        YES_ACTION.putExtra(Constant.MOBILE_NUMBER,number);
        YES_ACTION.setAction(Constant.YES_ACTION);
        // Both PendingIntents use request code 12345 but different actions, so they stay separate.
        // FLAG_UPDATE_CURRENT puts the newest number into the extras.
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 12345, YES_ACTION, PendingIntent.FLAG_UPDATE_CURRENT);

        notif.addAction(R.drawable.ic_call_red,"Call Now",pendingIntentYes);

        Intent YES_ACTION2 = new Intent();
        YES_ACTION2.setAction(Constant.STOP_ACTION);
        YES_ACTION2.putExtra(Constant.MOBILE_NUMBER,number);
        PendingIntent pendingIntentYes2 = PendingIntent.getBroadcast(context, 12345, YES_ACTION2, PendingIntent.FLAG_UPDATE_CURRENT);

        notif.addAction(R.drawable.ic_email_red,"Message",pendingIntentYes2);


        // Id 10 is shared with messageNotification, so a new call or message notification replaces
        // whichever one is showing.
        notificationManager.notify(10, notif.getNotification());
    }

    /**
     * title carries the message body, shown as the subtext; the single action opens a reply to the
     * sender through STOP_ACTION.
     */
    public void messageNotification(Context context,String title,String number)
    {
        // Titled with the sender's contact name, not the last caller's
        String name = getContactName(number, context);
        Notification.Builder notif = new Notification.Builder(context);
        notif.setSmallIcon(R.drawable.ic_email_red);
        notif.setSubText(title);
        if(name == null || name.equals(""))
        {
            notif.setContentTitle(number);
        }
        else
        {
            notif.setContentTitle(name);
        }


        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notif.setSound(path);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent YES_ACTION2 = new Intent();
        YES_ACTION2.setAction(Constant.STOP_ACTION);
        YES_ACTION2.putExtra(Constant.MOBILE_NUMBER,number);
        PendingIntent pendingIntentYes2 = PendingIntent.getBroadcast(context, 12345, YES_ACTION2, PendingIntent.FLAG_UPDATE_CURRENT);

        notif.addAction(R.drawable.ic_email_red,"Replay",pendingIntentYes2);


        // Same id as callNotification, so this replaces any call notification still showing.
        notificationManager.notify(10, notif.getNotification());
    }

    /**
     * Looks the number up through the contacts PhoneLookup filter, which matches equivalent
     * phone-number formats, and returns the first display name found.
     */
    public String getContactName(String phoneNumber, Context context) {

        Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));

        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        String contactName="";
        Cursor cursor=context.getContentResolver().query(uri,projection,null,null,null);

        // A null cursor or no matching row leaves contactName as "", which callers treat as an
        // unknown number.
        if (cursor != null) {
            if(cursor.moveToFirst()) {
                contactName=cursor.getString(0);
            }
            cursor.close();
        }

        return contactName;
    }

    /**
     * Reads operator, location and country for a number from the bundled numbering-plan table.
     * Fields stay unset if opening the database fails without throwing at the query.
     */
    public ContactDetails getSingleNumberDetail(Context context, String number)
    {
        DatabaseHelper db = new DatabaseHelper(context);
        try {
            // Setup errors are only printed; the query below still runs against whatever
            // getReadableDatabase returns.
            db.createDataBase();
            db.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactDetails contactDetails = new ContactDetails();
        // SQLite's SUBSTR starting at 0 with length L+1 returns the first L characters, so each
        // row is tested for whether its np_prefix starts the number. For prefix "123", that is
        // SUBSTR(number,0,4), which compares the first three characters.
        SQLiteDatabase sd = db.getReadableDatabase();
        // Longest numbering-plan prefix that matches the start of the number
        Cursor cursor = sd.rawQuery("select np_id,np_country_code, np_country_name, np_prefix, np_operator, np_location," +
                "MAX(Length(np_prefix)) from tbl_numbering_plan where np_prefix=" +
                "SUBSTR(?,0,Length(np_prefix)+1)", new String[]{number});
        // An aggregate query without GROUP BY always returns exactly one row. When no prefix
        // matches, its columns are NULL, so the strings set below are null.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int np_country_code = cursor.getInt(cursor.getColumnIndex("np_country_code"));
                String np_country_name = cursor.getString(cursor.getColumnIndex("np_country_name"));
                String np_prefix = cursor.getString(cursor.getColumnIndex("np_prefix"));
                String np_operator = cursor.getString(cursor.getColumnIndex("np_operator"));
                String np_location = cursor.getString(cursor.getColumnIndex("np_location"));
                contactDetails.setCountryCode(np_country_code);
                contactDetails.setCountryName(np_country_name);
                contactDetails.setPrefix(np_prefix);
                contactDetails.setOperater(np_operator);
                contactDetails.setLocation(np_location);
            }
            cursor.close();
        }
        db.close();

        return contactDetails;
    }

    /**
     * The overlay's views are fields so that the getDetails handler and the close listener can
     * reach them after showDialog returns.
     */
    View mView;
    private TextView txtName,txtState,txtNumber,txtInfo;
    private LinearLayout linearLayout2,main;
    private ImageView imgClose;

    /**
     * Shows two stacked overlay windows over the call screen, fills them with contact, location
     * and operator details, and for unknown numbers starts the online lookup. It reads the static
     * name, which callers set just before.
     */
    @SuppressLint("WrongConstant")
    private void showDialog(Context context,String m_number) {


        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_PHONE draws above other apps, which requires the overlay permission.
        // FLAG_NOT_FOCUSABLE keeps key input going to the windows below, such as the dialler.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ringingView = (ViewGroup) layoutInflater.inflate(R.layout.lout_ringing_dialogue, null);
        // The ringing layout goes in first, so mView, added at the end with the same params, sits
        // above it.
        windowManager.addView(ringingView, layoutParams);

        mView=View.inflate(context,R.layout.call_recive_dialog,null);

        mView.setTag("PhonecallReceiver");

        main=mView.findViewById(R.id.main);
        txtName=mView.findViewById(R.id.txtName);
        txtState=mView.findViewById(R.id.txtState);
        linearLayout2=mView.findViewById(R.id.linearLayout2);
        txtNumber=mView.findViewById(R.id.txtNumber);
        txtInfo=mView.findViewById(R.id.txtInfo);
        imgClose=mView.findViewById(R.id.imgClose);

        // Each call loads the font from assets again for every text view.
        txtName.setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
        txtState.setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
        txtNumber.setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));
        txtInfo.setTypeface( Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.otf"));

        // Replaces the shared AdsClass in SplashActivity, loads a native ad into the overlay's
        // container and requests a full-screen ad.
        SplashActivity.adsClass = new AdsClass(context);
        FrameLayout adContainerView = mView.findViewById(R.id.nativeAdsFramlayout);
        SplashActivity.adsClass.refreshAd(adContainerView,context);

        SplashActivity.adsClass.showFullscreenAds();


        // The same prefix and leading-zero stripping as blockCall, so the lookup and the displayed
        // number use the normalised form.
        if(m_number.length()>4)
        {
            String s1 = m_number.substring(0,4);
            for(int i=0;i<MyApplication.arrCoutry.size();i++)
            {
                String code=MyApplication.arrCoutry.get(i);
                if(code.equals(s1))
                {
                    m_number=removeFirstChar(m_number,4);
                    Log.e(TAG, "onCreate: sucsess"+m_number );
                }
            }
            s1 = m_number.substring(0,Math.min(3,m_number.length()));
            for(int i=0;i<MyApplication.arrCoutry.size();i++)
            {
                String code=MyApplication.arrCoutry.get(i);
                if(code.equals(s1))
                {
                    m_number=removeFirstChar(m_number,3);
                }
            }
            s1 = m_number.substring(0,1);
            if(s1.equals("0"))
            {
                m_number=removeFirstChar(m_number,1);
            }
        }

        // The full normalised number is passed, so the longest plan prefix decides the location
        // and operator shown.
        ContactDetails contactDetails = getSingleNumberDetail(context,m_number);

        // name must not be null here; getContactName always returns a string, and callers set name
        // before reaching this point.
        if(name.equals(""))
        {
            txtName.setText("Unknown");
            // The label stays "Unknown" unless the asynchronous reply later holds a non-empty
            // title, which getDetails writes into txtName.
            getMobileDetails(context,m_number);
        }
        else
        {
            txtName.setText(name);
        }


        txtNumber.setText(m_number);
        txtState.setText(contactDetails.getLocation()+" "+contactDetails.getCountryName());
        txtInfo.setText(contactDetails.getOperater());

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.setVisibility(View.GONE);
                mView.callOnClick();
                // Both windows are removed together, since the ringing view has no close control
                // of its own.
                windowManager.removeView(mView);
                windowManager.removeView(ringingView);
            }
        });
        mView.setVisibility(View.VISIBLE);
        // Added last so that it is drawn above ringingView.
        windowManager.addView(mView, layoutParams);
        windowManager.updateViewLayout(mView,layoutParams);
    }

}
