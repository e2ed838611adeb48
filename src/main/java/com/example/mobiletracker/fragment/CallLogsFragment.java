/*
 * Lists stored call-log entries and reloads them whenever the app sends a local broadcast. Entries
 * are read as JSON from preferences under Constant.calllog. setAdapter builds a fresh adapter from
 * them when the view is created and again on every matching broadcast. Because the receiver lives
 * from onCreate to onDestroy, a reload can arrive while no view is shown. A progress spinner stays
 * visible until stored data exists.
 */
package com.example.mobiletracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.adapter.CallLogsAdapter;
import com.example.mobiletracker.model.CallLog;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CallLogsFragment extends BaseFragment {
    private static final String TAG = "CallLogsFragment";
    private CallLogsAdapter callLogsAdapter;
    private RecyclerView recyclerView;
    private PrefUtils prefUtils;
    private ProgressBar progressView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Senders must use the package name plus ".USER_ACTION" as the action. Only the app's own
        // local broadcasts reach it: registered once here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calllogs_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressView = (ProgressBar) view.findViewById(R.id.progressView);

        prefUtils = new PrefUtils(getActivity());
        SplashActivity.adsClass.showInterstitial();

        setAdapter();

        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));


        return view;
    }

    /**
     * Re-reads and re-parses the whole stored list on each call and builds a new adapter instead
     * of updating the old one. A null result (nothing stored) shows the spinner. An empty list
     * changes nothing, so the previous adapter and spinner state remain. Any exception, malformed
     * JSON included, is logged and swallowed.
     */
    private void setAdapter() {

        try {
            Type type = new TypeToken<ArrayList<CallLog>>() {
            }.getType();

            ArrayList<CallLog> callLogArrayList = new Gson().fromJson(prefUtils.getString(Constant.calllog), type);


            if (callLogArrayList != null) {
                if (callLogArrayList.size() > 0) {
                    progressView.setVisibility(View.GONE);
                    callLogsAdapter = new CallLogsAdapter(getActivity(), callLogArrayList);


                    // The layout manager and animator are set only when a non-empty list arrives,
                    // so before that the RecyclerView has neither.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    recyclerView.setAdapter(callLogsAdapter);


                }
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ");
        }
    }

    /**
     * As a field initializer, this runs before onCreate, so the receiver already exists when it is
     * registered there.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(Constant.Key);
            if (data.equals(getActivity().getClass())) {
            }
            // Reloads on every broadcast with the matching action, whatever the Key extra holds.
            setAdapter();
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity still returns the hosting
        // activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
