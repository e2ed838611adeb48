/*
 * Base activity that loads two asset fonts and a preferences helper in onCreate, then offers
 * shared helpers for fonts, sharing, store links, feedback mail, permissions, WhatsApp chat and
 * calls, and a rating dialog. The data work runs in a chain. getAllCantact reads every phone
 * number into MyApplication.contactModelArrayList, stores it as JSON and broadcasts, then calls
 * fetchData. fetchData normalises each number, looks up its longest matching prefix in the bundled
 * numbering-plan database and fills MyApplication.locationModelArrayList. It then starts
 * getContact, which groups those results by location, stores them and broadcasts again. getCallLog
 * runs on its own and stores the formatted call history the same way.
 */
package com.example.mobiletracker.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.db.DatabaseHelper;
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.model.CallLog;
import com.example.mobiletracker.model.ContactDetails;
import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.CustomTypeFaceSpan;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must let onCreate run before using prefUtils, the typefaces or sdcardLocation, since
 * all of them are set only there.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; the result for all eight permissions comes back
     * to onRequestPermissionsResult under this one code.
     */
    public  int STORAGE_PERMISSION_CODE = 222;
    /**
     * Both are null until onCreate has run; setBoldFont and setNormalFont return these same
     * instances.
     */
    public Typeface typefaceBold, typefaceNormal;
    public PrefUtils prefUtils;

    /**
     * Replaced with a new helper on each call to fetchData or getSingleNumberDetail.
     */
    public DatabaseHelper db;
    public String apiBaseUrl = "https://mobileinfo.p.mashape.com/";
    public String apiKey = "";
     /**
      * Path of the app's external cache directory, read once in onCreate.
      */
     public String sdcardLocation;
   private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typefaceNormal = Typeface.createFromAsset(this.getAssets(), "fonts/Exo2-Regular.otf");
        typefaceBold = Typeface.createFromAsset(this.getAssets(), "fonts/Exo2-Bold.otf");

        prefUtils = new PrefUtils(getApplicationContext());
        sdcardLocation = getExternalCacheDir().getPath();
    }

    /**
     * Wraps the whole title in a span using the regular font in black. The typeface is loaded
     * again from assets on every call rather than taken from typefaceNormal.
     */
    public void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Exo2-Regular.otf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan("", font, Color.BLACK), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Returns true when the package manager resolves the given package name and false when it
     * throws NameNotFoundException. The GET_ACTIVITIES flag only affects the info returned, which
     * is discarded here.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Block list entries are stored as a JSON array of BlockListModel under
     * Constant.BLOCK_LIST_ARRAY. The match uses exact string equality, so "+1 555 0100" does not
     * match "5550100".
     */
    public boolean checkBlockListContact(String number) {
        Gson gson = new Gson();
        Type collectionType = new TypeToken<ArrayList<BlockListModel>>() {
        }.getType();
        ArrayList<BlockListModel> blockListModelArrayList = gson.fromJson(prefUtils.getString(Constant.BLOCK_LIST_ARRAY), collectionType);
        // Gson yields null when the stored text holds no JSON value; an empty list then makes the
        // method return false.
        if (blockListModelArrayList == null) {
            blockListModelArrayList = new ArrayList<>();
        }
        for (int i = 0; i < blockListModelArrayList.size(); i++) {
            String no=blockListModelArrayList.get(i).getNumber();
            if (no.equals(number)){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs three lookups in order: phone number to contact ID, contact ID to the raw contact of
     * its com.whatsapp account, raw contact to the data row for the voip call type. Each step's
     * result feeds the next. With no matching contact, ID 0 is passed on, hasWhatsapp returns null
     * and the final data ID is 0.
     */
    public void call(String number) {
        int phoneContactID = getContactIDFromNumber(number, getApplicationContext());
        String rowContactId = hasWhatsapp(String.valueOf(phoneContactID));
        whatsAppCall(this.getApplicationContext(), rowContactId);

    }

    /**
     * Opens a send link for the number with an empty text parameter. The number is appended
     * without encoding. Any exception, including a missing handler, is printed and ignored.
     */
    public void sendWhtasAppMessage(String number) {
        try {
            String message = "";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + number + "&text=" + message));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a contacts data URI from the row ID and views it with the WhatsApp voip call MIME
     * type, pinned to the com.whatsapp package. A failed lookup gives ID 0, and any exception is
     * only logged.
     */
    private void whatsAppCall(Context context, String rawContactId) {
        try {
            long id = whatsAppCallId(context, rawContactId);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String uriString = "content://com.android.contacts/data/" + id;
            intent.setDataAndType(Uri.parse(uriString), "vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "whatsAppCall Exception: " + e);
        }
    }
    /**
     * Returns the _ID of the first raw contact that belongs to the given contact and has the
     * account type com.whatsapp. Returns null when there is no such row or when the query returns
     * no cursor.
     */
    public String hasWhatsapp(String contactID) {
        String rowContactId = null;
        String[] projection = {ContactsContract.RawContacts._ID};

        String selection = ContactsContract.RawContacts.CONTACT_ID
                + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE
                + " IN (?)";
        String[] selectionArgs = new String[]{contactID,
                "com.whatsapp"};
        Cursor c = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, projection, selection,
                selectionArgs, null);

        if (c != null) {
            if (c.moveToNext()) {
                rowContactId = c.getString(0);
            }
            c.close();
        }
        return rowContactId;
    }
    /**
     * Uses the PhoneLookup filter URI, which matches numbers in the provider's own way rather than
     * by exact text. When several rows match, the loop keeps the _ID of the last one.
     */
    public int getContactIDFromNumber(String contactNumber, Context context) {
        String UriContactNumber = Uri.encode(contactNumber);
        // 0 matches no contact when no row matches the number.
        int phoneContactID = 0;

        Cursor contactLookupCursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        UriContactNumber),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID}, null, null, null);
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor
                    .getInt(contactLookupCursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return phoneContactID;
    }

    /**
     * Selects Data rows with the WhatsApp voip call MIME type for the given raw contact, sorted by
     * display name. Returns the _ID of the last row, or 0 when there are none. The name and MIME
     * type are read only for the debug log.
     */
    private long whatsAppCallId(Context context, String rawContactId) {
        ContentResolver contentResolver = context.getContentResolver();

        //Where clause
        String where = ContactsContract.Data.MIMETYPE + " = ? AND "
                + ContactsContract.Data.RAW_CONTACT_ID + " = ? ";
        String[] params = new String[]{"vnd.android.cursor.item/vnd.com.whatsapp.voip.call", rawContactId};

        Cursor contactCursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI, //Uri to query
                null, //Columns to return for each row
                where, //Selection criteria
                params, //Selection arguments
                ContactsContract.Contacts.DISPLAY_NAME); //Sort order

        long ID = 0;
        while (contactCursor.moveToNext()) {
            ID = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.Data._ID));
            String name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String mimeType = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Data.MIMETYPE));

            Log.d(TAG, "Data: " + ID + " " + name + " " + mimeType);
        }
        contactCursor.close();

        return ID;
    }

    /**
     * Returns the bold typeface loaded in onCreate, or null before that.
     */
    public Typeface setBoldFont() {
        return typefaceBold;
    }

    public Typeface setNormalFont() {
        return typefaceNormal;
    }

    //set Font
    public void setMyFontNormal(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMyFontNormal((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof Button) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Exo2-Regular.otf"));
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Exo2-Regular.otf"));
            }
        }
    }

    /**
     * Drops the first no characters, so ("+915550100", 3) gives "5550100". Throws
     * StringIndexOutOfBoundsException when no exceeds the length.
     */
    public String removeFirstChar(String str, int no) {
        str = str.substring(no, str.length());
        return str;
    }



    // Opens Gmail with a prefilled feedback mail
    protected void senFeedback() {
        // Queries the activities that accept an ACTION_SEND of text/html and keeps the first one
        // from the com.google.android.gm package. When one is found, the intent is pinned to it;
        // otherwise the system resolves the intent as usual.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        String className = null;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                className = info.activityInfo.name;
                if (className != null && !className.isEmpty()) {
                    break;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        // The builder holds nothing but the Android release string, which is later placed between
        // emailbody1 and emailbody2.
        builder.append("").append(Build.VERSION.RELEASE);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidversion = builder.toString();
        String[] TO = {getResources().getString(R.string.to_emai)};
        if (className != null) {
            emailIntent.setClassName("com.google.android.gm", className);
        }
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
        // Body is emailbody1 + Android release + emailbody2 + this app's versionName + emailbody3.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.emailbody1) + androidversion + getResources().getString(R.string.emailbody2) + info.versionName + getResources().getString(R.string.emailbody3));
        try {
            startActivity(emailIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached when no activity can handle the send intent; a short toast reports it
            // instead of crashing.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_client_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the market page for this package only when at least one activity resolves the market
     * URI; otherwise nothing happens.
     */
    public void toGooglePlay() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        if (getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            startActivity(marketIntent);
        }
    }

    /**
     * When the developer page link cannot be opened, it falls back to a store search for publisher
     * results using the app_name string.
     */
    public void moreApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.app_name))));
        }

    }

    /**
     * Shares the share_text string plus this package's store link as plain text, with the app name
     * as subject, through a chooser titled "Share via".
     */
    public void toShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_text) + "\n https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * Makes sure the external storage root exists, then walks the asset folder dir. Each entry is
     * first opened as a file and copied. AssetManager.open throws for a directory, so the catch
     * treats the entry as a subfolder and recurses with the joined path, for example "data" then
     * "data/sub".
     */
    public void copyAssertToSD(String dir) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory() + File.separator);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        AssetManager am = getAssets();
        String aplist[] = am.list(dir);
        for (int i = 0; i < aplist.length; i++) {
            String strf = aplist[i];
            try {
                InputStream is = am.open(dir + "/" + strf);
                copyToDisk(dir, strf, is);
            } catch (Exception e) {
                copyAssertToSD(dir + "/" + strf);
            }
        }
    }

    /**
     * Files are written under their bare name at the root of external storage, whatever dir they
     * came from. An existing file is left untouched, and the input stream is closed unread in
     * that case.
     */
    public void copyToDisk(String dir, String name, InputStream is) throws IOException {
        // Copies in chunks of up to 2048 bytes, the same size as the buffered stream's buffer,
        // until read returns -1.
        int size;
        byte[] buffer = new byte[2048];
        // The extra "/" after File.separator gives a doubled separator, which File normalises
        // away.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "/" + name);
        if (!file.exists()) {
            FileOutputStream fout = new FileOutputStream(file.getPath());
            BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length);
            while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                bufferOut.write(buffer, 0, size);
            }
            bufferOut.flush();
            bufferOut.close();
            is.close();
            fout.close();
        } else {
            is.close();
            Log.e(TAG, "copyToDisk: exist file: " + file.getPath());
        }
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE, even though requestStoragePermission asks for eight
     * permissions.
     */
    public boolean isReadStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        }

        return false;
    }

    /**
     * Asks for all eight permissions in one request under STORAGE_PERMISSION_CODE. The rationale
     * check has an empty body, so its result changes nothing.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {

        }
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.LOCATION_HARDWARE,
                android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.SEND_SMS
        }, STORAGE_PERMISSION_CODE);
    }


    /**
     * Reads the whole call log on a background thread and turns each row into a CallLog with name,
     * number, direction, duration, time, weekday and date. The list is stored as JSON under
     * Constant.calllog. A local broadcast with action <package>.USER_ACTION and key
     * CallLogsFragment then tells listeners to reload.
     */
    public class getCallLog extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<CallLog> callLogArrayList = new ArrayList<>();
            // No projection or sort order is given, so every column comes back in the provider's
            // default order.
            Cursor managedCursor = getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI, null, null, null, null);
            int number = managedCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
            int type = managedCursor.getColumnIndex(android.provider.CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DATE);
            int duration = managedCursor.getColumnIndex(android.provider.CallLog.Calls.DURATION);
            while (managedCursor.moveToNext()) {
                String phNumber = managedCursor.getString(number);
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                // The DATE column holds epoch milliseconds, read as a string and parsed back to a
                // long.
                Date callDayTime = new Date(Long.valueOf(callDate));
                // Stays empty for any call type other than outgoing, incoming or missed.
                String ctype = "";
                int dircode = Integer.parseInt(callType);
                switch (dircode) {
                    case android.provider.CallLog.Calls.OUTGOING_TYPE:
                        ctype = "OUTGOING";
                        break;
                    case android.provider.CallLog.Calls.INCOMING_TYPE:
                        ctype = "INCOMING";
                        break;
                    case android.provider.CallLog.Calls.MISSED_TYPE:
                        ctype = "MISSED";
                        break;
                }

                Log.e(TAG, "doInBackground: " + ctype);
                SimpleDateFormat df;
                // Both formats use the default locale: day-month-year with an abbreviated month
                // name, then the full weekday name.
                df = new SimpleDateFormat("dd-MMM-yyyy");
                String sDate = df.format(callDayTime);
                df = new SimpleDateFormat("EEEE");
                String sday = df.format(callDayTime);
                // The time alone, in the locale's short format.
                String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(callDayTime);
                // Splits the seconds into hours, minutes and seconds. For example, 3725 s gives
                // hrs 1, min 62 % 60 = 2 and sec 3725 % 60 = 5, so "01:02:05". The % 24 wraps long
                // calls, so 90000 s shows 01:00:00.
                int hrs = (int) TimeUnit.SECONDS.toHours(managedCursor.getInt(duration)) % 24;
                int min = (int) TimeUnit.SECONDS.toMinutes(managedCursor.getInt(duration)) % 60;
                int sec = (int) TimeUnit.SECONDS.toSeconds(managedCursor.getInt(duration)) % 60;
                String cDuration = String.format("%02d:%02d:%02d", hrs, min, sec);
                CallLog callLog = new CallLog();
                // findNameByNumber returns an empty string when no contact matches, so unknown
                // callers get "" as their name.
                String name = findNameByNumber(phNumber);
                callLog.setName(name);
                callLog.setNumber(phNumber);
                callLog.setType(ctype);
                callLog.setDuration(cDuration);
                callLog.setTime(time);
                callLog.setDay(sday);
                callLog.setDate(sDate);
                callLogArrayList.add(callLog);
            }
            managedCursor.close();
            Gson gson = new Gson();
            String json = gson.toJson(callLogArrayList);
            prefUtils.putString(Constant.calllog, json);
            Intent intnet = new Intent(getPackageName() + ".USER_ACTION");
            intnet.putExtra(Constant.Key, Constant.CallLogsFragment);
            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intnet);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "Call Log Fetch Complate. ");
        }

    }

    /**
     * Rebuilds the shared contact list from phone data rows sorted by display name. Each phone row
     * becomes its own ContactModel, so a contact with two numbers appears twice.
     */
    public class getAllCantact extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Replacing the shared list at the start means readers see only this run's entries,
            // filling up while the loop runs.
            MyApplication.contactModelArrayList = new ArrayList<>();
            String[] mProjection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
            try {
                Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mProjection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

                while (c.moveToNext()) {
                    String name = c.getString(c.getColumnIndex(mProjection[0]));
                    String number = c.getString(c.getColumnIndex(mProjection[1]));
                    String contactID = c.getString(c.getColumnIndex(mProjection[2]));
                    // Called for each contact, but the returned value is not stored in the model.
                    MyApplication.getInstance().getPhotoUriFromID(contactID);
                    Log.e(TAG, "Contact Name: "+name );
                            MyApplication.contactModelArrayList.add(new ContactModel(name, number));

                }
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            String data = gson.toJson (MyApplication.contactModelArrayList );
            prefUtils.putString(Constant.Contact, data);
            // Two broadcasts on the same action, one keyed ContactFragment and one keyed
            // DialedFragment, so both screens reload from the saved JSON.
            Intent contact = new Intent(getPackageName() + ".USER_ACTION");
            contact.putExtra(Constant.Key, Constant.ContactFragment);
            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(contact);
            Intent dial = new Intent(getPackageName() + ".USER_ACTION");
            dial.putExtra(Constant.Key, Constant.DialedFragment);
            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(dial);
           // Runs the location lookup on this same background thread, after the contact list is
           // complete, because fetchData reads MyApplication.contactModelArrayList.
           fetchData();
           Log.e(TAG, "doInBackground: All Contact Loaded." );
            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }
    }


    /**
     * Opens the bundled numbering-plan database and resolves each stored contact number to a
     * location. For each number it removes spaces and dashes, strips a leading entry of
     * MyApplication.arrCoutry, first by four characters and then by three, and drops one leading
     * "0". It then queries by prefix. Matches go into MyApplication.locationModelArrayList, and
     * getContact is started to group them.
     */
    public void fetchData() {
        db = new DatabaseHelper(this);

        MyApplication.locationModelArrayList = new ArrayList<>();

            try {
                // Errors from creating or opening the database are only printed;
                // getReadableDatabase is still called afterwards.
                db.createDataBase();
                db.openDataBase();

            } catch (Exception e) {
                e.printStackTrace();
            }
            SQLiteDatabase sd = db.getReadableDatabase();
            for (int i = 0; i < MyApplication.contactModelArrayList.size(); i++) {

                String mo = MyApplication.contactModelArrayList.get(i).getNumber();
                String name=MyApplication.contactModelArrayList.get(i).getName();
                Log.e(TAG,"fetchData test2: "+name);
                String removespace = mo.replace(" ", "");
                String mobileNumber = removespace.replace("-", "");
                // Numbers of four or fewer characters after cleaning are skipped.
                if (mobileNumber.length() > 4) {
                    String s1 = mobileNumber.substring(0, 4);
                    for (int j = 0; j < MyApplication.arrCoutry.size(); j++) {
                        String arrcount= MyApplication.arrCoutry.get(j);
                        // If arrCoutry held "+1", "+15550100" would keep its first four characters
                        // "+155" here, then lose "+1" at the three-character check only if "+15"
                        // were listed. So both checks compare exact text.
                        if (arrcount.equals(s1)) {
                            mobileNumber = removeFirstChar(mobileNumber, 4);
                        }

                    }
                    // Math.min keeps the substring in range when the four-character strip has left
                    // fewer than three characters.
                    String s2 = mobileNumber.substring(0, Math.min(3, mobileNumber.length()));
                    for (int j = 0; j < MyApplication.arrCoutry.size(); j++) {
                        String arrcount= MyApplication.arrCoutry.get(j);
                        if (arrcount.equals(s2)) {
                            mobileNumber = removeFirstChar(mobileNumber, 3);
                        }

                    }
                    String remveZero = mobileNumber.substring(0, 1);
                    if (remveZero.equals("0")) {
                        mobileNumber = removeFirstChar(mobileNumber, 1);
                    }
                    if(mobileNumber.length() > 4) {
                        String prefix = mobileNumber.substring(0, 4);
                        Log.e(TAG, "Orignal Number Prfix: "+mobileNumber +"       Position: "+i);
                        boolean isSpecialCode = false;
                        // Numbers whose first four characters still hold "*", "+" or "-", such as
                        // service codes, are not looked up.
                        if (prefix.contains("*") || prefix.contains("+")|| prefix.contains("-")) {
                            isSpecialCode = true;

                        }
                        if (isSpecialCode == false) {
                            try {
                                // SQLite's SUBSTR with start 0 returns one character fewer than
                                // the length given, so SUBSTR(?,0,Length(np_prefix)+1) yields
                                // exactly as many leading digits as the prefix has. A prefix
                                // "5550" is compared with the number's first four characters. With
                                // MAX in the select list and no GROUP BY, SQLite returns one row
                                // whose bare columns come from the longest matching prefix.
                                String query = "select np_id,np_country_code, np_country_name, np_prefix, np_operator, np_location,MAX(Length(np_prefix)) from tbl_numbering_plan where np_prefix=SUBSTR(?,0,Length(np_prefix)+1)";
                                // The number is bound as a parameter rather than placed into the
                                // SQL text.
                                Cursor cursor = sd.rawQuery(query, new String[]{mobileNumber});
                                while (cursor.moveToNext()) {
                                    LocationModel locationModel = new LocationModel();
                                    int np_country_code = cursor.getInt(cursor.getColumnIndex("np_country_code"));
                                    String np_country_name = cursor.getString(cursor.getColumnIndex("np_country_name"));
                                    String np_prefix = cursor.getString(cursor.getColumnIndex("np_prefix"));
                                    String np_operator = cursor.getString(cursor.getColumnIndex("np_operator"));
                                    String np_location = cursor.getString(cursor.getColumnIndex("np_location"));
                                    // The aggregate returns one row even when no prefix matches,
                                    // with NULL columns that getInt reads as 0. This check keeps
                                    // those rows out of the list.
                                    if (np_country_code != 0) {
                                        locationModel.setCountry_code(np_country_code);
                                        locationModel.setCountry_name(np_country_name);

                                        locationModel.setPrefix(np_prefix);
                                        locationModel.setOperator(np_operator);
                                        locationModel.setLocation(np_location);
                                        locationModel.setMobileNumber(mobileNumber);
                                        locationModel.setName(name);

                                        Log.e(TAG, "Data: Position: "+i+"   "+np_country_code + "  " + np_country_name + "  " + np_prefix + "  " + np_operator + "  " + np_location + "  "+mobileNumber+"  "+name);
                                        MyApplication.locationModelArrayList.add(locationModel);
                                    } else {
                                        Log.e(TAG, "fetchData: "+"Invalid Contact" +mobileNumber);
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                Log.e(TAG, "fetchData: " + e);
                            }
                        }

                    }

                }



            }
        // Started only after every contact has been processed, because getContact reads the
        // finished locationModelArrayList.
        new getContact().execute();
                Log.e(TAG, "Location fetchData Complate: ");

    }

    /**
     * Returns the first matching display name. It returns "" when the lookup finds no row, the
     * phone number itself only when the stored name is null, and null when the query returns no
     * cursor.
     */
    private String findNameByNumber(String phoneNumber) {
        String contactName = null;
        ContentResolver cr = getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null);
        if (cursor == null) {
            return null;
        } else {
            contactName = "";
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactName != null ? contactName : phoneNumber;
    }


    /**
     * Groups the resolved contacts by location and saves one summary entry per location under
     * Constant.locationcontact.
     */
    public class getContact extends AsyncTask<String, String, String> {
        /**
         * Built afresh for each task instance; it ends up holding one entry per distinct non-null
         * location.
         */
        private ArrayList<LocationModel> arrayList=new ArrayList<>();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // This keeps only the first LocationModel for each distinct non-null location. Once a
            // location is in arrayList, check turns false, and later entries with the same
            // location are skipped. Every kept entry's TotalNumber counts the contacts in its
            // location.
            try {
                // Traced with locations [A, B, A]: at i=0, j=0 adds A with total 2; at j=1 check
                // becomes false. At i=1, A does not match B and B is added with total 1. At i=2, A
                // is already kept. The result is [A(2), B(1)]. The work grows with the square of
                // the list size times the number of groups.
                for (int i=0;i<MyApplication.locationModelArrayList.size();i++){
                    boolean check=true;
                    String name= MyApplication.locationModelArrayList.get(i).getLocation();
                    if (name!=null) {
                        for (int j = 0; j < MyApplication.locationModelArrayList.size(); j++) {
                             String checkName= MyApplication.locationModelArrayList.get(j).getLocation();
                            for (int p=0;p<arrayList.size();p++){
                                if (name.equals(arrayList.get(p).getLocation())){
                                    check=false;
                                }
                            }
                            if (check) {
                                Log.e(TAG, "testing: "+name +"   "+checkName);
                                try {
                                    // An entry whose location is null makes checkName.equals
                                    // throw; the inner catch logs it and the scan goes on.
                                    if (checkName.equals(name)) {
                                        LocationModel locationModel = new LocationModel();
                                        locationModel.setCountry_code(MyApplication.locationModelArrayList.get(j).getCountry_code());
                                        locationModel.setCountry_name(MyApplication.locationModelArrayList.get(j).getCountry_name());
                                        locationModel.setPrefix(MyApplication.locationModelArrayList.get(j).getPrefix());
                                        locationModel.setOperator(MyApplication.locationModelArrayList.get(j).getOperator());
                                        locationModel.setLocation(MyApplication.locationModelArrayList.get(j).getLocation());
                                        locationModel.setMobileNumber(MyApplication.locationModelArrayList.get(j).getMobileNumber());
                                        int totalNumber = 0;
                                        for (LocationModel model : MyApplication.locationModelArrayList) {
                                            if (name.equals(model.getLocation())) totalNumber++;
                                        }
                                        locationModel.setTotalNumber(totalNumber);
                                        locationModel.setName(MyApplication.locationModelArrayList.get(j).getName());
                                        arrayList.add(locationModel);

                                    }
                                }catch (Exception ex){
                                    Log.e(TAG, "Exception: "+ex );
                                }
                            }
                        }
                    }else {
                        Log.e(TAG, "testing name: "+i +name );
                    }
                }
                Gson gson = new Gson();
                String json = gson.toJson(arrayList);
                // The grouped list replaces the stored JSON, and the broadcast keyed
                // LocationFragment tells that screen to reload.
                prefUtils.putString(Constant.locationcontact, json);
                Intent intnet = new Intent(getPackageName() + ".USER_ACTION");
                intnet.putExtra(Constant.Key, Constant.LocationFragment);
                LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intnet);
            } catch (Exception e) {
                Log.e(TAG, "Exception on Location: "+e );
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e(TAG, "Store fetchData Complate: ");

        }
    }


    /**
     * Runs the same longest-prefix lookup as fetchData for a single number and returns its
     * country, prefix, operator and location. Because the number is an int, leading zeros are
     * lost: 0123 is queried as "123".
     */
    public ContactDetails getSingleNumberDetail(int number) {
        db = new DatabaseHelper(this);
        try {
            db.createDataBase();
            db.openDataBase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactDetails contactDetails = new ContactDetails();
        SQLiteDatabase sd = db.getReadableDatabase();

        // The number is placed into the SQL text rather than bound. Since it is an int, only
        // digits and a minus sign can appear.
        String query = "select np_id,np_country_code, np_country_name, np_prefix, np_operator, np_location,MAX(Length(np_prefix)) from tbl_numbering_plan where np_prefix=SUBSTR('" + number + "',0,Length(np_prefix)+1)";
        Cursor cursor = sd.rawQuery(query, null);
        // When no prefix matches, the aggregate still returns one row, so the details are filled
        // with nulls and a country code of 0 rather than left unset.
        if (cursor != null && cursor.moveToNext()) {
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
        if (cursor != null) {
            cursor.close();
        }
        return contactDetails;
    }

    /**
     * Shows the rating dialog only while the stored flag is empty, and then only when the random
     * draw gives 1. Choosing the positive button stores "false", which stops the prompt from
     * returning. Cancelling stores "" again.
     */
    public void showRateDialog() {
            if (prefUtils.getString(Constant.RATE_APP_DIALOG).equals("")) {
                int randomNo = getRandomNumber(1, Constant.Priority);
                Log.e(TAG, "showInterstitial: "+randomNo );
                if (randomNo == 1) {
                    displayRatingDialogue();

                }
            }
    }

    /**
     * Returns nextInt(max - min) + 1. With min 1 and max 4 that is a value from 1 to 3, so the
     * dialog appears one time in three. The max must exceed min, or nextInt throws
     * IllegalArgumentException.
     */
    private int getRandomNumber(int min, int max) {
        Random rand = new Random();
        return (rand.nextInt(max - min) + 1);
    }

    /**
     * Builds a non-cancelable dialog from rate_dialog, so the user must pick one of the two
     * buttons. The regular font is applied to the layout and the bold font to the title.
     */
    public void displayRatingDialogue() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(promptsView);
        TextView txtTitle = (TextView) promptsView.findViewById(R.id.txtRateTitle);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(R.string.rta_dialog_title),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                prefUtils.putString(Constant.RATE_APP_DIALOG, "false");
                                dialog.dismiss();
                                toGooglePlay();
                            }
                        });

        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.rta_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefUtils.putString(Constant.RATE_APP_DIALOG, "");
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        ViewGroup root = (ViewGroup) promptsView.findViewById(R.id.layout_root);
        setMyFontNormal(root);
        txtTitle.setTypeface(setBoldFont());
        alertDialog.show();
        // The dialog's buttons exist only after show(), so their fonts are set after it.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(setBoldFont());
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(setBoldFont());
    }

}
