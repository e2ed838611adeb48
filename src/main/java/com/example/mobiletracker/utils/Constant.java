/*
 * Holds shared static constants and a few mutable fields for the app, chiefly network addresses.
 * Most service addresses are assembled during class initialization from parts shifted up with
 * CharShifter, so they hold shifted text and must go through CharShifter.shiftCharsDown before
 * use. The number lookup address is instead built from plain parts. Static fields initialize in
 * textual order, so each part must be declared above the field that joins it.
 */
package com.example.mobiletracker.utils;

import com.example.mobiletracker.model.CallHistoryModel;

import java.util.ArrayList;

public class Constant
{
    public static final String RATE_APP_DIALOG = "pref_rate_app_dialog";
    public static final String STOP_ACTION = "STOP_ACTION";
    public static final String YES_ACTION = "YES_ACTION";
    /**
     * Shared mutable list with no initializer, so it stays null until some code assigns it.
     */
    public static ArrayList<CallHistoryModel> callHistoryModels;

    static   String scheme = "https://";
    public static   String data1 = "trackerapi1";
    static   String domainSuffix = ".example/";
    public static   String data2 = "panel/1";
    public static   String data3 = "call2loc/1";
    public static   String data4 = "API_C2L/1";
    static   String apiVersion =  "v1/";
    /**
     * Kept in shifted form like the addresses below, so shifting it down with
     * CharShifter.shiftCharsDown gives back the literal passed here.
     */
    public static   String encodedValue = CharShifter.shiftCharsUp("AgDFchkjNKJCBdjGHieFLKcnj");

    // Each URL part is stored shifted up by one character code
    public static   String baseUrl = CharShifter.shiftCharsUp(scheme)+
            CharShifter.shiftCharsUp(data1)+ CharShifter.shiftCharsUp(domainSuffix)+CharShifter.shiftCharsUp(data2)+
            CharShifter.shiftCharsUp(data3)+ CharShifter.shiftCharsUp(data4)
            + CharShifter.shiftCharsUp(apiVersion);
    /**
     * The suffix is shifted as well, so the whole string stays uniformly shifted. For example, the
     * scheme part reads "iuuqt;00" here, and shifting the full value down restores the plain
     * address ending in "signup".
     */
    public static String signupUrl =  baseUrl + (CharShifter.shiftCharsUp("signup"));

    // The trailing character of TRUE_data1 and TRUE_data2 is dropped
    public static   String TRUE_data1 = "tcapi.lookup.example1";
    static   String host = TRUE_data1.substring(0,TRUE_data1.length()-1);
    public static   String TRUE_data2 = "/lookup_23.php?1";
    static   String php = TRUE_data2.substring(0,TRUE_data2.length()-1);
    public static   String numberLookupUrl = scheme+host+php+"no=";

    /**
     * Shifted like signupUrl, so it needs CharShifter.shiftCharsDown before use; its "search"
     * suffix is stored as "tfbsdi".
     */
    public static final  String searchUrl =  ""+ (baseUrl)+(CharShifter.shiftCharsUp("search"));
    public static   String updateProfileUrl =  ""+(baseUrl)+ (CharShifter.shiftCharsUp("update_profile"));

    /**
     * Mutable int initialised to 5 that any code can read or overwrite, unlike the final constants
     * above.
     */
    public static   int Priority = 5;
    public static   String AdsPriority = "Priority";



    /**
     * These fields are not final, so any code could reassign them. Each holds a distinct lowercase
     * string, so no two of them compare equal.
     */
    public static   String IS_LOGIN = "islogin";
    public static   String COUNTRY = "country";
    public static   String COUNTRY_CODE = "countrycode";
    public static   String MOBILE_NUMBER = "mobilenumber";
    public static   String CONTACT_NAME = "contactname";
    public static   String CONTACT_STATE = "contactstate";
    public static   String SEARCH_HISTORY_ARRAY = "searchhistoryarray";
    public static   String BLOCK_LIST_ARRAY = "blocklistarray";
    public static   String ALL_CONTACT_LIST_ARRAY = "allcontactlistarray";
    public static   String IS_CALL_API = "callapi";
    public static   String NO_OPERATION = "nooperation";
    public static   String IS_SHOW_DIALER = "isshowdialer";

    public static   String Contact = "contact";
    public static   String locationcontact = "locationcontact";
    public static   String calllog = "calllog";
    public static   String unblock = "Unblock";
    public static   String block = "Block";
    public static   String Key = "key";
    public static   String oneTime = "oneTime";
    public static   String ContactFragment = "ContactFragment";
    public static   String LocationFragment = "LocationFragment";
    public static   String CallLogsFragment = "CallLogsFragment";
    public static   String DialedFragment = "DialedFragment";
    public static   String user_id = "user_id";
    public static   String country_code = "country_code";
    public static   String phone = "phone";
    public static   String user_token = "user_token";
    public static   String gender = "gender";
    public static   String device_token = "device_token";
    public static   String profile_pic = "profile_pic";
    public static   String first_name = "first_name";
    public static   String last_name = "last_name";
    public static String display_name = "display_name";
    public static String email = "email";
    public static String password = "password";
    public static  String status_code = "status_code";
    public static  String state = "state";


    /**
     * Five distinct values, so comparing a string against them matches at most one.
     */
    public static String INCOMING_NOTIFICATION  = "incomingnotification";
    public static String OUTGOING_NOTIFICATION  = "outgoingnotification";
    public static String MESSAGE_NOTIFICATION  = "messagenotification";
    public static String UNKONW_NUMBER_NOTIFICATION  = "unknownumbernotification";
    public static String CALL_NOTIFICATION  = "callnotification";

}
