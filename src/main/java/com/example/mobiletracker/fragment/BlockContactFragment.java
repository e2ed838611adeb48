/*
 * Shows the saved block list in a RecyclerView, newest entry first. The list is stored in
 * preferences as JSON under Constant.BLOCK_LIST_ARRAY; onCreateView parses it with Gson, reverses
 * it and hands it to a BlockListAdapter. Each time the view is built, a native ad is loaded into a
 * frame and an interstitial is shown.
 */
package com.example.mobiletracker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.adapter.BlockListAdapter;
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class BlockContactFragment extends BaseFragment {

    private RecyclerView recycler_view;
    private PrefUtils prefUtils;
    private ArrayList<BlockListModel> blockListModelArrayList;
    private BlockListAdapter blockListAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.block_fragment, container, false);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.nativeAdsFramlayout);
        SplashActivity.adsClass.refreshAd(frameLayout, getActivity());
        prefUtils = new PrefUtils(getActivity());
        blockListModelArrayList = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);
        SplashActivity.adsClass.showInterstitial();
        // TypeToken captures the generic ArrayList<BlockListModel> type, which a plain class
        // literal cannot express because of type erasure.
        Type type = new TypeToken<ArrayList<BlockListModel>>() {
        }.getType();
        // Gson returns null for a null or empty string, which is what the null branch below
        // handles.
        blockListModelArrayList = new Gson().fromJson(prefUtils.getString(Constant.BLOCK_LIST_ARRAY), type);
        if (blockListModelArrayList != null) {
            // Reverses in place so the last-appended entry shows at the top, e.g. stored [A, B, C]
            // displays as C, B, A.
            Collections.reverse(blockListModelArrayList);
            blockListAdapter = new BlockListAdapter(getActivity(), blockListModelArrayList);
            recycler_view.setAdapter(blockListAdapter);
        } else {
            // With nothing stored, no adapter is set and the list stays empty; the fresh list
            // keeps the field non-null.
            blockListModelArrayList = new ArrayList<>();

        }
        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));
        return view;
    }


}
