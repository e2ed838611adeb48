/*
 * Runs a one-off phone number lookup in the background as soon as the screen is created.
 * CallerLookupTask builds a JSON body for a fixed number on the main thread, then on a worker
 * thread fetches a GET lookup URL and posts that body to apiUrl. The GET response is parsed for a
 * title, and both responses are logged.
 */
package com.example.mobiletracker.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.mobiletracker.R;
import com.example.mobiletracker.utils.NetworkUtils;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {

    private static final String TAG = "TestActivity";
    private String apiUrl = "https://mobileinfo.p.mashape.com/";
    /**
     * Filled by the task's onPreExecute on the main thread before doInBackground reads it.
     */
    private String requestBody = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testactivity);
        // Started with no arguments; the number comes from the task's own field.
        new CallerLookupTask(TestActivity.this).execute();
    }

    private class CallerLookupTask extends AsyncTask<String, Void, Void> {
        String phoneNumber = "5550123456";
        final TestActivity activity;
        String title;
        String lookupResponse, apiResponse;

        private CallerLookupTask(TestActivity searchNumberResultActivity) {
            activity = searchNumberResultActivity;
            // Stays "UNKNOWN" unless parseResponse finds a non-null title.
            title = "UNKNOWN";
        }

        @Override
        protected void onPreExecute() {
            // The number is not quoted, so the body is {"mobile":5550123456} with a JSON number
            // value.
            activity.requestBody = "{\"mobile\":" + phoneNumber + "}";
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // %2B is the URL-encoded '+', so the e164 parameter reads +915550123456.
                String url = "http://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B91" + phoneNumber;
                url = url.replaceAll(" ", "%20");
                lookupResponse = NetworkUtils.fetchUrl(new URL(url));
                // Any failure in either request or in building the URLs is caught below, and the
                // task still returns null.
                apiResponse = NetworkUtils.postRequest(new URL(activity.apiUrl), activity.requestBody);

                parseResponse(lookupResponse);
                Log.e("URL", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void parseResponse(String lookupResponse) {
            Log.e("respanse", lookupResponse);
            Log.e("respanse", String.valueOf(apiResponse));
            try {
                JSONObject data1 = new JSONObject(lookupResponse);
                JSONObject status = data1.getJSONObject("status");
                String code = status.getString("code");
                // The code is compared as a string, and only a code of "0" leads to reading the
                // first element of the data array.
                if (code.equalsIgnoreCase("0")) {
                    JSONArray data_array = data1.getJSONArray("data");
                    JSONObject data = data_array.getJSONObject(0);
                    if (!data.isNull("title")) {
                        title = data.getString("title");
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
