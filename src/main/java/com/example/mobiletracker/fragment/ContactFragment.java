/*
 * Shows stored contacts in a RecyclerView next to an index view, refreshing when a local broadcast
 * names this fragment. Contacts are JSON in preferences under Constant.Contact. setAdapter parses
 * them with Gson, sets a ContactsAdapter and attaches the ContactIndexLayoutManager view to the
 * list. The receiver lives from onCreate to onDestroy and reloads only when the Key extra equals
 * Constant.ContactFragment, whereas the call-log and dialer fragments reload on any broadcast with
 * the action.
 */
package com.example.mobiletracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.example.mobiletracker.adapter.ContactsAdapter;
import com.example.mobiletracker.model.ContactModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.example.mobiletracker.view.ContactIndexLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactFragment extends BaseFragment {

    private static final String TAG = "ContactFragment";
    private ContactsAdapter contactsAdapter;
    private RecyclerView mRecyclerView;
    private PrefUtils prefUtils;
    private ContactIndexLayoutManager mIndexLayoutManager;

    private ProgressBar progressView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the app's own local broadcasts reach it, once each, until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(getActivity().getPackageName() + ".USER_ACTION"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressView = (ProgressBar) view.findViewById(R.id.progressView);
        // This is a view in the layout, not a RecyclerView layout manager; the RecyclerView gets a
        // plain LinearLayoutManager below.
        mIndexLayoutManager =
                (ContactIndexLayoutManager) view.findViewById(R.id.index_layout);
        prefUtils = new PrefUtils(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SplashActivity.adsClass.showInterstitial();

        setAdapter();
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));

        return view;
    }

    /**
     * Each call re-parses the stored JSON, replaces the adapter and calls attach again with the
     * same RecyclerView. A null result shows the spinner, an empty list changes nothing, and parse
     * errors are logged and dropped.
     */
    public void setAdapter() {
        try {
            Type type = new TypeToken<ArrayList<ContactModel>>() {
            }.getType();

            ArrayList<ContactModel> contactModelArrayList = new Gson().fromJson(prefUtils.getString(Constant.Contact), type);


            if (contactModelArrayList != null) {
                if (contactModelArrayList.size() > 0) {
                    progressView.setVisibility(View.GONE);
                    contactsAdapter = new ContactsAdapter(getActivity(), contactModelArrayList);
                    mRecyclerView.setAdapter(contactsAdapter);
                    // The adapter is set first, so attach runs against the RecyclerView that
                    // already holds the new data.
                    mIndexLayoutManager.attach(mRecyclerView);
                }
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ");
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(Constant.Key);
            // Senders must put exactly Constant.ContactFragment under Constant.Key to trigger a
            // reload; any other value is ignored.
            if (data.equals(Constant.ContactFragment)) {
                setAdapter();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity is still available.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
