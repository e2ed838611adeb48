/*
 * Holds the state shared across the whole process: the single Application instance, which onCreate
 * stores so static helpers such as ConnectivityReceiver can reach a Context; the dial-prefix
 * lists; and three public static lists of contacts, located contacts and users. It also builds the
 * URI of a contact's photo from the contact's id.
 */
package com.example.mobiletracker;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.model.ExistUser;
import com.example.mobiletracker.model.LocationModel;

import java.util.ArrayList;
import java.util.Arrays;

public class MyApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication instance;

    /**
     * International dial prefixes stripped from the start of a number before the numbering-plan
     * lookup, and the same codes without "+" offered in the search screen's country-code field.
     */
    public static ArrayList<String> arrCoutry = new ArrayList<>(Arrays.asList("+91", "+880", "+92", "+94", "+977", "+971", "+44"));
    /**
     * Kept in the same order as arrCoutry, so one index gives the same country in both lists. For
     * example, index 1 is "+880" there and "880" here.
     */
    public static ArrayList<String> countryCode = new ArrayList<>(Arrays.asList("91", "880", "92", "94", "977", "971", "44"));

    public static ArrayList<ContactModel> contactModelArrayList = new ArrayList<>();
    public static ArrayList<LocationModel> locationModelArrayList = new ArrayList<>();
    public static ArrayList<ExistUser> existUserArrayList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public Uri getPhotoUriFromID(String contactId) {
        Uri person = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }
}
