/*
 * Lists the entries of the shared location list whose location equals the state passed in the
 * starting Intent. onCreate reads that state, shows an interstitial, copies each matching entry
 * from MyApplication.locationModelArrayList into a local list, and gives that list to a
 * RecyclerView adapter. The state text also becomes the screen title, and the back button closes
 * the screen.
 */
package com.example.mobiletracker.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.adapter.LocationContactDetailAdapter;
import com.example.mobiletracker.model.LocationModel;
import com.example.mobiletracker.utils.Constant;

import java.util.ArrayList;

public class ShowLocationContactDetail extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the filtered copies; the adapter is built on this same list after the loop fills it.
     */
    private ArrayList<LocationModel> arrayList = new ArrayList<LocationModel>();
    /**
     * Serves as both the filter key and the title text, so it must be set before findViews runs.
     */
    private String state = "";
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private LocationContactDetailAdapter locationContactDetailAdapter;
    private TextView txtTitle;
    private LinearLayout rootView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen is requested before the content view is inflated, so the first layout already
        // uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showloactioncontactdetail);

        Intent i = getIntent();
        // Read before findViews because findViews puts this value into the title.
        state = i.getStringExtra(Constant.state);

        findViews();

        SplashActivity.adsClass.showInterstitial();

        // The filtering below runs on the main thread within this same call, so the dialog is
        // dismissed in both branches before onCreate returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Copy every entry whose location matches the selected state
        if (MyApplication.locationModelArrayList != null) {
            for (int temp = 0; temp < MyApplication.locationModelArrayList.size(); temp++) {
                String location = MyApplication.locationModelArrayList.get(temp).getLocation();
                // The match is exact and case-sensitive: a location of "Delhi" matches a state of
                // "Delhi" but not "delhi". Entries with a null location are skipped.
                if (location != null && location.equals(state)) {
                    // Each match becomes a new LocationModel filled field by field, so this
                    // screen's list holds its own objects rather than the shared entries.
                    LocationModel locationModel = new LocationModel();
                    locationModel.setCountry_code(MyApplication.locationModelArrayList.get(temp).getCountry_code());
                    locationModel.setCountry_name(MyApplication.locationModelArrayList.get(temp).getCountry_name());
                    locationModel.setPrefix(MyApplication.locationModelArrayList.get(temp).getPrefix());
                    locationModel.setOperator(MyApplication.locationModelArrayList.get(temp).getOperator());
                    locationModel.setLocation(MyApplication.locationModelArrayList.get(temp).getLocation());
                    locationModel.setMobileNumber(MyApplication.locationModelArrayList.get(temp).getMobileNumber());
                    locationModel.setTotalNumber(MyApplication.locationModelArrayList.get(temp).getTotalNumber());
                    locationModel.setName(MyApplication.locationModelArrayList.get(temp).getName());

                    arrayList.add(locationModel);
                }
            }
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
        }

        // RecyclerView draws no rows without a layout manager; this one stacks the rows
        // vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(ShowLocationContactDetail.this));

        locationContactDetailAdapter = new LocationContactDetailAdapter(ShowLocationContactDetail.this, arrayList);
        recyclerView.setAdapter(locationContactDetailAdapter);
    }

    private void findViews() {
        rootView = (LinearLayout) findViewById(R.id.rootView);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        txtTitle.setText(state);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered here, so any other id falls through.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }
}
