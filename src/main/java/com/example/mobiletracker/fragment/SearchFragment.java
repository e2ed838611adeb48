/*
 * Lets the user look up a phone number through a remote service and keeps a local history of the
 * results shown in a list. onCreateView inflates the layout, fills the country code autocomplete
 * from MyApplication.countryCode, and loads the saved history from preferences, reversing it so
 * the newest entry shows first. The search icon and the search button both call searchNumber once
 * the input is long enough and a connection exists. That method posts the query asynchronously,
 * and getSearchDetails handles the reply. numberDetailsArrayList is shared by onCreateView and the
 * handler and is kept newest first in memory, while preferences hold it oldest first.
 */
package com.example.mobiletracker.fragment;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.activity.SplashActivity;
import com.example.mobiletracker.adapter.SearchHistoryAdapter;
import com.example.mobiletracker.model.SearchData;
import com.example.mobiletracker.model.SearchResponce;
import com.example.mobiletracker.network.ConnectivityReceiver;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Field popup = null;
    private static final String TAG = "SearchFragment";
    /**
     * Font for the country code rows; it is loaded in onCreateView, so it is null before the view
     * exists.
     */
    public Typeface typefaceNormal;
    private Typeface typefaceBold;
    private LinearLayout main;
    private Button btnSearch;
    private PrefUtils prefUtils;
    private RecyclerView recycler_view;
    private EditText etInputNumber;
    private ImageView imgSearchNumber;
    private SearchHistoryAdapter searchHistoryAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Search history, newest first between calls; it is replaced wholesale from preferences in
     * onCreateView.
     */
    private ArrayList<SearchData> numberDetailsArrayList;
    private AutoCompleteTextView etCountryCode;
    private ArrayAdapter<String> adapter1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        typefaceNormal = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Exo2-Regular.otf");
        typefaceBold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Exo2-Regular.otf");
        prefUtils = new PrefUtils(getActivity());
        findViews(view);
        // Relies on the static SplashActivity.adsClass having been set before this view is
        // created; it runs on every view creation.
        SplashActivity.adsClass.showInterstitial();
        //countryCode
        adapter1 = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_list_row, MyApplication.countryCode) {
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTypeface(typefaceNormal);
                v.setTextColor(getResources().getColor(R.color.black));
                v.setTextSize(15);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);

                v.setTypeface(typefaceNormal);
                v.setTextColor(getResources().getColor(R.color.black));
                v.setTextSize(15);
                return v;
            }
        };
        etCountryCode.setAdapter(adapter1);
        etCountryCode.setOnItemSelectedListener(this);
        numberDetailsArrayList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setHasFixedSize(true);

        // The TypeToken keeps the full generic type, so Gson builds SearchData items instead of
        // generic maps.
        Type collectionType = new TypeToken<ArrayList<SearchData>>() {
        }.getType();
        // A null result, meaning no parseable stored history, leaves an empty list with no adapter
        // attached until the first successful search.
        numberDetailsArrayList = new Gson().fromJson(prefUtils.getString(Constant.SEARCH_HISTORY_ARRAY),
                collectionType);

        if (numberDetailsArrayList != null) {
            // Storage is oldest first, so stored [A, B, C] is shown as C, B, A.
            Collections.reverse(numberDetailsArrayList);
            searchHistoryAdapter = new SearchHistoryAdapter(getActivity(), numberDetailsArrayList);
            recycler_view.setAdapter(searchHistoryAdapter);
        } else {
            numberDetailsArrayList = new ArrayList<>();
        }

        setMyFontNormal((ViewGroup) view.findViewById(R.id.main));
        return view;
    }

    /**
     * Must run before the adapters are set up, because onCreateView uses the fields it fills; it
     * also registers this fragment as click listener for both search controls.
     */
    private void findViews(View rootviee) {
        main = (LinearLayout) rootviee.findViewById(R.id.main);
        etInputNumber = rootviee.findViewById(R.id.etInputNumber);
        imgSearchNumber = rootviee.findViewById(R.id.imgSearchNumber);
        btnSearch = (Button) rootviee.findViewById(R.id.btnSearch);
        recycler_view = (RecyclerView) rootviee.findViewById(R.id.recycler_view);
        etCountryCode = (AutoCompleteTextView) rootviee.findViewById(R.id.etCountryCode);

        imgSearchNumber.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both controls apply the same rule. Input under 8 characters does nothing and shows no
        // message, and with no connection a toast appears instead of a request.
        switch (view.getId()) {
            case R.id.imgSearchNumber:
                if (etInputNumber.getText().toString().length() >= 8) {
                    if (ConnectivityReceiver.isConnected()) {
                        searchNumber();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.btnSearch:
                if (etInputNumber.getText().toString().length() >= 8) {
                    if (ConnectivityReceiver.isConnected()) {
                        searchNumber();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connection.", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * "%2B" is the URL-encoded "+", so code "91" and number "98765432" give e164=%2B9198765432.
     * Both texts are appended as typed, the body is empty and the timeout is 30 000 ms.
     */
    public void searchNumber() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000 * 30);

        client.post("http://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B" + etCountryCode.getText().toString() + etInputNumber.getText().toString(), null, new getSearchDetails());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        etCountryCode.setText(adapter1.getItem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows a progress dialog that cannot be cancelled for the whole request. Each outcome
     * dismisses it: success, non-zero status, an exception while parsing, or a transport failure.
     */
    public class getSearchDetails extends AsyncHttpResponseHandler {

        /**
         * Set in onStart, which the library calls before onSuccess or onFailure use it.
         */
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.loader));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String result = new String(responseBody);
                Log.e(TAG, "onSuccess: " + result);
                JSONObject jsonObject = new JSONObject(result);
                // A status code of 0 means success. Any other code shows status.msg as a toast,
                // and a missing status key throws and falls to the catch.
                if (jsonObject.getJSONObject("status").getInt("code") == 0) {
                    Log.e(TAG, "onSuccess: ");
                    // Only the first data entry is used; an empty data list throws and ends in the
                    // catch, which only dismisses the dialog.
                    SearchResponce searchResponce = new Gson().fromJson(result, SearchResponce.class);

                    // Drops history entries with the same number, so a repeated search moves that
                    // number to the newest position instead of duplicating it.
                    for (int i = 0; i < numberDetailsArrayList.size(); i++) {
                        if (numberDetailsArrayList.get(i).getNumber()
                                .equals(searchResponce.getData().get(0).getNumber())) {
                            numberDetailsArrayList.remove(numberDetailsArrayList.get(i));
                        }
                    }

                    // Copies every field of the first result into a new history entry.
                    SearchData searchModel = new SearchData();
                    searchModel.setTitle(searchResponce.getData().get(0).getTitle());
                    searchModel.setTag(searchResponce.getData().get(0).getTag());
                    searchModel.setSubtitle(searchResponce.getData().get(0).getSubtitle());
                    searchModel.setCarrier(searchResponce.getData().get(0).getCarrier());
                    searchModel.setLoc(searchResponce.getData().get(0).getLoc());
                    searchModel.setE164(searchResponce.getData().get(0).getE164());
                    searchModel.setNumber(searchResponce.getData().get(0).getNumber());
                    searchModel.setType(searchResponce.getData().get(0).getType());
                    searchModel.setReport(searchResponce.getData().get(0).getReport());
                    searchModel.setExpire(searchResponce.getData().get(0).getExpire());
                    // The rows show the saved history reversed (newest first); it is saved oldest first.
                    Collections.reverse(numberDetailsArrayList);
                    // Appended after reversing to storage order, so the entry is newest after the
                    // next reverse. For example, shown [C, B, A] becomes [A, B, C], then [A, B, C,
                    // D] is saved, and D, C, B, A is shown.
                    numberDetailsArrayList.add(searchModel);

                    Gson gson = new Gson();
                    String hashMapString = gson.toJson(numberDetailsArrayList);
                    // Overwrites the whole stored history with the updated oldest-first list.
                    prefUtils.putString(Constant.SEARCH_HISTORY_ARRAY, hashMapString);
                    Collections.reverse(numberDetailsArrayList);
                    // A new adapter is built each time rather than the old one being notified.
                    searchHistoryAdapter = new SearchHistoryAdapter(getActivity(), numberDetailsArrayList);
                    recycler_view.setAdapter(searchHistoryAdapter);
                    etInputNumber.setText("");
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "" + jsonObject.getJSONObject("status").getString("msg"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Only logs and dismisses the dialog; the user sees no message.
            Log.e(TAG, "onFailure: " + error);
            progressDialog.dismiss();
        }
    }
}
