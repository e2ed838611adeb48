// Stand-in for the phone's contacts and call-log providers: an in-memory database filled from device.csv.
package com.example.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class DeviceProvider extends ContentProvider {

    private static final String PHONE_TYPE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String WHATSAPP_CALL_TYPE = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";

    private static final int PHONES = 1;
    private static final int DATA = 2;
    private static final int RAW_CONTACTS = 3;
    private static final int PHONE_LOOKUP = 4;
    private static final int CALLS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteDatabase db;

    /** Registers the provider for the contacts and the call-log authorities of the test's device. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The tables hold only these columns, so any projection or selection that names another
        // column of the real contacts or call-log schema fails here, where the phone's providers
        // answer it.
        db.execSQL("create table raw_contacts (_id integer primary key, contact_id integer,"
                + " account_type text, account_name text, display_name text)");
        db.execSQL("create table data (_id integer primary key, raw_contact_id integer, contact_id integer,"
                + " mimetype text, display_name text, data1 text, data2 text, data3 text)");
        db.execSQL("create table calls (_id integer primary key, number text, type integer, date integer,"
                + " duration integer, name text)");
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException("device.csv could not be read", e);
        }
        return true;
    }

    private void load() throws IOException {
        InputStream in = DeviceProvider.class.getResourceAsStream("device.csv");
        if (in == null) {
            throw new IOException("device.csv is not on the class path");
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            if (f[0].equals("contact")) {
                addContact(Long.parseLong(f[1]), f[2], f[3], f[4].equals("1"));
            } else if (f[0].equals("call")) {
                ContentValues call = new ContentValues();
                call.put(CallLog.Calls._ID, Long.parseLong(f[1]));
                call.put(CallLog.Calls.NUMBER, f[2]);
                call.put(CallLog.Calls.TYPE, Integer.parseInt(f[3]));
                call.put(CallLog.Calls.DATE, Long.parseLong(f[4]));
                call.put(CallLog.Calls.DURATION, Long.parseLong(f[5]));
                db.insert("calls", null, call);
            }
        }
        reader.close();

        // The call log caches the contact's name at the time of the call, as the phone does
        Cursor calls = db.query("calls", new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER},
                null, null, null, null, null);
        while (calls.moveToNext()) {
            Cursor match = lookup(calls.getString(1), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (match.moveToFirst()) {
                ContentValues name = new ContentValues();
                name.put(CallLog.Calls.CACHED_NAME, match.getString(0));
                db.update("calls", name, CallLog.Calls._ID + " = ?", new String[]{calls.getString(0)});
            }
            match.close();
        }
        calls.close();
    }

    private void addContact(long contactId, String name, String number, boolean whatsApp) {
        long rawId = insertRawContact(contactId, "com.google", "owner@example.com", name);
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", rawId);
        phone.put("contact_id", contactId);
        phone.put("mimetype", PHONE_TYPE);
        phone.put("display_name", name);
        phone.put("data1", number);
        phone.put("data2", String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        db.insert("data", null, phone);

        if (whatsApp) {
            long whatsAppRawId = insertRawContact(contactId, "com.whatsapp", "WhatsApp", name);
            ContentValues call = new ContentValues();
            call.put("raw_contact_id", whatsAppRawId);
            call.put("contact_id", contactId);
            call.put("mimetype", WHATSAPP_CALL_TYPE);
            call.put("display_name", name);
            call.put("data1", number.replaceAll("[^0-9]", "") + "@s.whatsapp.net");
            call.put("data3", "Voice call " + number);
            db.insert("data", null, call);
        }
    }

    private long insertRawContact(long contactId, String accountType, String accountName, String name) {
        ContentValues raw = new ContentValues();
        raw.put("contact_id", contactId);
        raw.put("account_type", accountType);
        raw.put("account_name", accountName);
        raw.put("display_name", name);
        return db.insert("raw_contacts", null, raw);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return table("data", PHONE_TYPE, projection, selection, selectionArgs, sortOrder);
            case DATA:
                return table("data", null, projection, selection, selectionArgs, sortOrder);
            case RAW_CONTACTS:
                return table("raw_contacts", null, projection, selection, selectionArgs, sortOrder);
            case PHONE_LOOKUP:
                // Like the phone, the lookup ignores selection and sort order
                return lookup(uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null, projection);
            case CALLS:
                // Like the phone, newest calls first unless the caller asks otherwise
                return table("calls", null, projection, selection, selectionArgs,
                        sortOrder == null ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private Cursor table(String table, String mimetype, String[] projection, String selection,
                         String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        if (mimetype != null) {
            builder.appendWhere("mimetype = ");
            builder.appendWhereEscapeString(mimetype);
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    // Contacts with a phone number that the phone would take for the same number, one row each
    private Cursor lookup(String number, String[] projection) {
        if (projection == null) {
            projection = new String[]{ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
        }
        MatrixCursor result = new MatrixCursor(projection);
        if (number == null || number.isEmpty()) {
            return result;
        }
        Cursor phones = db.query("data", new String[]{"contact_id", "display_name", "data1"},
                "mimetype = ?", new String[]{PHONE_TYPE}, null, null, "contact_id");
        Set<Long> seen = new HashSet<>();
        while (phones.moveToNext()) {
            long contactId = phones.getLong(0);
            if (!PhoneNumberUtils.compare(number, phones.getString(2)) || !seen.add(contactId)) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Only the ID, contact ID, name and number columns are served. Any other
                // PhoneLookup column, such as the number's type or label, throws
                // IllegalArgumentException here, while the phone's lookup returns it.
                if (column.equals(ContactsContract.PhoneLookup._ID) || column.equals(ContactsContract.PhoneLookup.CONTACT_ID)) {
                    row[i] = contactId;
                } else if (column.equals(ContactsContract.PhoneLookup.DISPLAY_NAME)) {
                    row[i] = phones.getString(1);
                } else if (column.equals(ContactsContract.PhoneLookup.NUMBER)) {
                    row[i] = phones.getString(2);
                } else {
                    phones.close();
                    throw new IllegalArgumentException("Invalid column " + column);
                }
            }
            result.addRow(row);
        }
        phones.close();
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas the phone's providers report the MIME type of their
        // contacts and call-log URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and null is returned, unlike the phone's providers, which insert the
        // row and return its new URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are removed and 0 is returned for every request, where the phone's providers
        // delete the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing changes and 0 is returned, while the phone's providers update the matching rows
        // and return their count.
        return 0;
    }
}
