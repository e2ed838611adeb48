/*
 * Shows a list of location entries read from a JSON array stored in preferences under
 * Constant.locationcontact. onCreateView builds the views and the preferences helper, then
 * setAdapter parses the stored array with Gson and binds it to the RecyclerView. The receiver
 * registered in onCreate calls setAdapter again on each matching local broadcast, so the list is
 * rebuilt from preferences each time. setAdapter depends on prefUtils, mRecyclerView and
 * progressView, which are only set in onCreateView.
 */
package com.example.mobiletracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.adapter.LocationAdapter;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the location entries saved as JSON in preferences, and reloads them whenever a broadcast
 * with the action registered in onCreate arrives.
 */
public class LocationFragment extends BaseFragment {
    private static final String TAG = "LocationFragment";
    private RecyclerView mRecyclerView;
    private PrefUtils prefUtils;
    private LocationAdapter locationAdapter;
    private ProgressBar progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action is the app's package name followed by ".USER_ACTION", so senders must build
        // the same string. Only the app's own local broadcasts reach it, once each, until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.location_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressView = (ProgressBar) view.findViewById(R.id.progressView);
        prefUtils = new PrefUtils(getActivity());
        // Reads a static field of SplashActivity, so that activity must have set adsClass before
        // this view is created; the interstitial is requested on every view creation.
        SplashActivity.adsClass.showInterstitial();
        setAdapter();
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));
        return view;
    }

    /**
     * Each call builds a fresh layout manager and adapter from the stored JSON, replacing any
     * earlier ones. A stored non-empty list hides the progress view, no stored list shows it, and
     * an empty list changes nothing. Parse or null errors are logged, not thrown.
     */
    public void setAdapter() {
        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<LocationModel> type,
            // which Gson needs in order to build LocationModel elements.
            Type type = new TypeToken<ArrayList<LocationModel>>() {
            }.getType();
            ArrayList<LocationModel> locationModels = new Gson().fromJson(prefUtils.getString(Constant.locationcontact), type);
            if (locationModels != null) {
                if (locationModels.size() > 0) {
                    progressView.setVisibility(View.GONE);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    locationAdapter = new LocationAdapter(getActivity(), locationModels);
                    mRecyclerView.setAdapter(locationAdapter);
                }
            } else
                progressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: " + e);
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String activity = intent.getStringExtra(Constant.Key);
            if (activity.equals(getActivity().getClass())) {
            }
            // The list is reloaded for every received broadcast, whatever the extra holds.
            setAdapter();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
