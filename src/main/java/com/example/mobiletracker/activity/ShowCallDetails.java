/*
 * Shows what is known about one phone number handed in through the launching intent, and offers
 * actions on it. onCreate strips punctuation from the number and, unless the no-operation flag is
 * set, also strips a matching country prefix and a leading zero. When a connection is available it
 * sends the number to a remote lookup through getDetails, whose callback fills the name, location,
 * carrier and map; offline it fills the same fields from getSingleNumberDetail alone. The
 * mobileNumber field drives the call, SMS, edit, block and history actions, while the messaging
 * actions read txtNumber, which a successful lookup overwrites with the server's number. findViews
 * must run before getMobileDetails, because the lookup callback uses supportMapFragment.
 */
package com.example.mobiletracker.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.model.BlockListModel;
import com.example.mobiletracker.model.ContactDetails;
import com.example.mobiletracker.model.SearchData;
import com.example.mobiletracker.model.SearchResponce;
import com.example.mobiletracker.network.ConnectivityReceiver;
import com.example.mobiletracker.utils.Constant;
import com.example.mobiletracker.utils.PrefUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that is also the single click listener for every tappable view in its layout; onClick
 * tells the views apart by id.
 */
public class ShowCallDetails extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowCallDetails";
    private LinearLayout rootView, layoutProfileCall, layoutProfileSMS, layoutProfileEdit, layoutProfileBlock, layoutCallHistory, layoutMap, layoutWhatsAppMessage;
    private ImageView btnBack, imgThumb, btnOptionMenu,optionView;
    private TextView txtTitle, txtName, txtProfileCall, txtProfileSMS, txtProfileEdit, txtProfileBlock, txtNumber, txtCarriar, txtViewCallHistory, txtViewLocation, txtWhatsAppMessage, txtWhatsAppName;
    private PrefUtils prefUtils;
    private String contactName;
    private PopupMenu popupMenu;
    ArrayList<BlockListModel> blockListModelArrayList;
    private GoogleMap mMap;
    private String countryCode = "";
    /**
     * Holds the cleaned and possibly prefix-stripped number; the actions and the remote lookup
     * read this field rather than the text on screen.
     */
    private String mobileNumber;
    private SupportMapFragment supportMapFragment;
    /**
     * Both values come from intent extras in onCreate and default to false when the extra is
     * absent; only noanyoperation changes control flow in the code shown.
     */
    private boolean isCallApi = true,noanyoperation=false;
    String[] projection = new String[] {
            ContactsContract.Contacts._ID,
    };
    private String add="";
    private String address2="";
    /**
     * address2 keeps the server's location text so the map callback can use it later as the marker
     * title; carriar2 keeps the server's carrier text.
     */
    private String carriar2="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is applied before super.onCreate and setContentView, so the window
        // is already flagged when the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcalldetail);
        prefUtils = new PrefUtils(getApplicationContext());
        // findViews runs before the intent extras are read, so every view and the map fragment
        // reference exist before any later branch fills them.
        findViews();
        Intent intent = getIntent();
        mobileNumber = intent.getStringExtra(Constant.MOBILE_NUMBER);
        contactName = intent.getStringExtra(Constant.CONTACT_NAME);
        isCallApi=intent.getBooleanExtra(Constant.IS_CALL_API,false);
        noanyoperation=intent.getBooleanExtra(Constant.NO_OPERATION,false);
        blockListModelArrayList=new ArrayList<BlockListModel>();
        // Spaces, '*', '#' and '-' are removed in turn; for example "+44 20-7946*0000#" becomes
        // "+442079460000". Other characters such as parentheses are kept.
        mobileNumber =mobileNumber.replace(" ","");
        mobileNumber =mobileNumber.replace("*","");
        mobileNumber =mobileNumber.replace("#","");
        mobileNumber =mobileNumber.replace("-","");
        // In this branch the number is used exactly as cleaned above: no country prefix or leading
        // zero is removed, and countryCode is read from the intent only here.
        if (noanyoperation==true){
            if (ConnectivityReceiver.isConnected()) {
                countryCode = intent.getStringExtra(Constant.COUNTRY_CODE);
                getMobileDetails();
            } else {
                // Offline there is no lookup to place a marker, so the map section is hidden and
                // the fields are filled from the local prefix detail only.
                layoutMap.setVisibility(View.GONE);

              // Numbers of four characters or fewer get no offline details, so the name, location
              // and carrier views keep whatever the layout shows.
              if (mobileNumber.length()> 4){
                  // The first four characters are parsed as an int key, so "2079460000" gives
                  // 2079; the key is passed to getSingleNumberDetail.
                  int s1 = Integer.parseInt(mobileNumber.substring(0, 4));
                        ContactDetails contactDetailses = getSingleNumberDetail(s1);
                        if (TextUtils.isEmpty(contactName)) {
                            txtName.setText("Unknown");
                        }else {
                            txtName.setText(contactName);
                        }
                        txtViewLocation.setText(contactDetailses.getLocation() + " , " + contactDetailses.getCountryName());
                        txtCarriar.setText(contactDetailses.getOperater());
                        txtNumber.setText(mobileNumber);
                        checkBlockList(mobileNumber);
                        viewWhatsApp();
                 }

               }
        }else {

        // strip a known country prefix and a leading trunk zero
        if (mobileNumber.length()> 4){
            // A four-character prefix is checked first against every entry of
            // MyApplication.arrCoutry; each match removes four characters.
            String s1 = mobileNumber.substring(0, 4);
            for (int i=0; i< MyApplication.arrCoutry.size(); i++){
            String code=MyApplication.arrCoutry.get(i);
                if (code.equals(s1)){
              mobileNumber=removeFirstChar(mobileNumber,4);
                    Log.e(TAG, "onCreate: sucsess" +mobileNumber );
                }
            }
            // The three-character check runs on the number as it stands after the four-character
            // pass, with Math.min guarding a number that has become shorter. Example: for
            // "+442079460000", if no entry equals "+442" but one equals "+44", the result is
            // "2079460000".
            String s2 = mobileNumber.substring(0, Math.min(3, mobileNumber.length()));
            for (int i=0; i< MyApplication.arrCoutry.size(); i++){
                String code=MyApplication.arrCoutry.get(i);
                if (code.equals(s2)){
                    mobileNumber=removeFirstChar(mobileNumber,3);
                }
            }
            // After the prefix passes a single leading '0' is dropped, so "02079460000" becomes
            // "2079460000".
            String s3 = mobileNumber.substring(0, 1);
            if (s3.equals("0")){
                mobileNumber=removeFirstChar(mobileNumber,1);
            }

         }else if (mobileNumber.length() > 0) {
            String s3 = mobileNumber.substring(0, 1);
            if (s3.equals("0")){
                mobileNumber=removeFirstChar(mobileNumber,1);
            }

        }

        // The online and offline paths both end by calling checkBlockList and viewWhatsApp;
        // online, this happens inside the response callback.
        if (ConnectivityReceiver.isConnected()) {
            getMobileDetails();
        } else {
            layoutMap.setVisibility(View.GONE);

            if (mobileNumber.length()> 4){
                int s1 = Integer.parseInt(mobileNumber.substring(0, 4));
                ContactDetails contactDetailses = getSingleNumberDetail(s1);
                if (TextUtils.isEmpty(contactName)) {
                    txtName.setText("Unknown");
                }else {
                    txtName.setText(contactName);
                }
                txtViewLocation.setText(contactDetailses.getLocation() + " , " + contactDetailses.getCountryName());
                txtCarriar.setText(contactDetailses.getOperater());
                txtNumber.setText(mobileNumber);
                checkBlockList(mobileNumber);
                viewWhatsApp();
            }

        }
         }

    }

    /**
     * Shows the messaging row only when appInstalledOrNot reports the package as installed; it is
     * re-run after each lookup fills the screen.
     */
    public void viewWhatsApp(){
        Boolean installed = appInstalledOrNot("com.whatsapp");
        if (installed) {
            layoutWhatsAppMessage.setVisibility(View.VISIBLE);
        } else {
            layoutWhatsAppMessage.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        imgThumb = (ImageView) findViewById(R.id.imgThumb);
        txtName = (TextView) findViewById(R.id.txtName);
        layoutProfileCall = (LinearLayout) findViewById(R.id.layoutProfileCall);
        txtProfileCall = (TextView) findViewById(R.id.txtProfileCall);
        layoutProfileSMS = (LinearLayout) findViewById(R.id.layoutProfileSMS);
        txtProfileSMS = (TextView) findViewById(R.id.txtProfileSMS);
        layoutProfileEdit = (LinearLayout) findViewById(R.id.layoutProfileEdit);
        txtProfileEdit = (TextView) findViewById(R.id.txtProfileEdit);
        layoutProfileBlock = (LinearLayout) findViewById(R.id.layoutProfileBlock);
        layoutCallHistory = (LinearLayout) findViewById(R.id.layoutCallHistory);
        txtProfileBlock = (TextView) findViewById(R.id.txtProfileBlock);
        txtNumber = (TextView) findViewById(R.id.txtNumber);
        txtCarriar = (TextView) findViewById(R.id.txtCarriar);
        txtViewCallHistory = (TextView) findViewById(R.id.txtViewCallHistory);
        txtViewLocation = (TextView) findViewById(R.id.txtViewLocation);
        layoutMap = (LinearLayout) findViewById(R.id.layoutMap);
        optionView = (ImageView) findViewById(R.id.optionView);
        btnOptionMenu = (ImageView) findViewById(R.id.btnOptionMenu);
        layoutWhatsAppMessage = (LinearLayout) findViewById(R.id.layoutWhatsAppMessage);
        txtWhatsAppMessage = (TextView) findViewById(R.id.txtWhatsAppMessage);
        txtWhatsAppName = (TextView) findViewById(R.id.txtWhatsAppName);
        // setMyFontNormal receives the content root, so every view under it is passed to the
        // base-class font helper at once.
        setMyFontNormal((ViewGroup) findViewById(android.R.id.content));
        // This runs before onCreate assigns mobileNumber, so the number text is set again later by
        // the offline branch or by the lookup callback.
        txtNumber.setText(mobileNumber);
        btnBack.setOnClickListener(this);
        layoutProfileCall.setOnClickListener(this);
        layoutProfileSMS.setOnClickListener(this);
        layoutProfileEdit.setOnClickListener(this);
        layoutProfileBlock.setOnClickListener(this);
        layoutCallHistory.setOnClickListener(this);
        btnOptionMenu.setOnClickListener(this);
        txtWhatsAppMessage.setOnClickListener(this);
        txtWhatsAppName.setOnClickListener(this);
        // The map fragment is only looked up here; getMapAsync is called on it later, from the
        // lookup callback, after geocoding.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOptionMenu:
                showMenu(view);
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.layoutProfileCall:
                callPhoneNumber();
                break;
            case R.id.layoutProfileSMS:
                sendSMS();
                break;
            case R.id.layoutProfileEdit:
                editContact();
                break;
            case R.id.layoutProfileBlock:
                addToBlobkList();
                break;
            case R.id.layoutCallHistory:
                // The history screen receives the stripped mobileNumber, not the text shown in
                // txtNumber.
                Intent i = new Intent(ShowCallDetails.this, CallHistoryActivity.class);
                i.putExtra(Constant.MOBILE_NUMBER, mobileNumber);
                startActivity(i);
                break;
            // Both messaging actions read txtNumber, which after a successful lookup holds the
            // server's E.164 form and can differ from mobileNumber.
            case  R.id.txtWhatsAppMessage:
                sendWhtasAppMessage(txtNumber.getText().toString());
                break;
            case R.id.txtWhatsAppName:
                call(txtNumber.getText().toString());
                break;
        }

    }
    /**
     * Builds a new PopupMenu on each tap, anchored to optionView instead of the tapped button,
     * then inflates the items and applies the font to each one before showing it.
     */
    public void showMenu(View view) {

        popupMenu = new PopupMenu(ShowCallDetails.this, optionView);
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
            }
        });
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.btnShareNumber:
                        shareNumber();
                        break;
                    case R.id.btnCopyNumber:
                        setClipboard(getApplicationContext(),txtNumber.getText().toString());
                        break;
                    case R.id.btnCopyName:
                        setClipboard(getApplicationContext(),txtName.getText().toString());
                        break;
                    case R.id.btnSearchWeb:
                        // URLEncoder turns spaces into '+' and escapes other reserved characters;
                        // UTF-8 is a charset every Java runtime must support.
                        String escapedQuery = null;
                        try {
                            escapedQuery = URLEncoder.encode(txtName.getText().toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The encoded name is appended as the q fragment of a Google search URL
                        // and opened with ACTION_VIEW.
                        Uri uri = Uri.parse("http://www.google.com/#q=" + escapedQuery);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;


                }
                // Returning false tells the menu the click was not consumed; the chosen action has
                // already run at this point.
                return false;
            }
        });

        // Items are inflated after the listeners are set and before show, so the font loop covers
        // every item that will be displayed.
        popupMenu.inflate(R.menu.option_menu_sub);
        Menu menu = popupMenu.getMenu();

        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            applyFontToMenuItem(mi);
        }
        popupMenu.show();
    }

    /**
     * Copies text to the system clipboard and shows the same toast on both API paths.
     */
    private void setClipboard(Context context, String text) {
        // Below Honeycomb only the older android.text ClipboardManager exists; newer versions take
        // a ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Toast.makeText(context,"Sucsess",Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context,"Sucsess",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends plain text to the com.whatsapp package only; if no activity in that package accepts
     * ACTION_SEND, ActivityNotFoundException is caught and a toast is shown.
     */
    public void shareNumber(){
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        // The shared text comes from the views on screen, e.g. "Name:Unknown\n Number:2079460000".
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Name:"+txtName.getText().toString()+"\n Number:"+txtNumber.getText().toString());
        try {
            startActivity(whatsappIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ShowCallDetails.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sets the block button's label from stored membership; it is called after every add or
     * remove, so the label toggles with the saved list.
     */
    private void checkBlockList(String mobileNumber) {
        if (checkBlockListContact(mobileNumber)){
            txtProfileBlock.setText(Constant.unblock);
        }else {
            txtProfileBlock.setText(Constant.block);
        }
    }

    /**
     * Toggles the number in a list stored as a JSON string in preferences under
     * Constant.BLOCK_LIST_ARRAY. This local list, not the field of the same name, is the one read
     * and rewritten.
     */
    private void addToBlobkList() {
        Type collectionType = new TypeToken<ArrayList<BlockListModel>>(){}.getType();
        ArrayList<BlockListModel> blockListModelArrayList = new Gson().fromJson(prefUtils.getString(Constant.BLOCK_LIST_ARRAY),
                collectionType);
        // Gson returns null when nothing has been stored yet, so the code starts from an empty
        // list.
        if (blockListModelArrayList == null) {
            blockListModelArrayList = new ArrayList<>();
        }
        // Removal compares each stored number to mobileNumber with equals, so the same number in
        // another format does not match. The JSON is rewritten right after each removal.
        if (checkBlockListContact(mobileNumber)) {
            for (int i = 0; i < blockListModelArrayList.size(); i++) {
                String no = blockListModelArrayList.get(i).getNumber();
                if (no.equals(mobileNumber)) {
                    blockListModelArrayList.remove(blockListModelArrayList.get(i));
                    Gson gson = new Gson();
                    String history = gson.toJson(blockListModelArrayList);
                    prefUtils.putString(Constant.BLOCK_LIST_ARRAY, history);
                    Toast.makeText(ShowCallDetails.this, "Remove from Block List", Toast.LENGTH_SHORT).show();
                    checkBlockList(mobileNumber);
                }
            }
        }else{
            // A new entry records the name, carrier and address as displayed when the button is
            // tapped, including "Unknown" when no name was found.
            BlockListModel blockListModel = new BlockListModel();
            blockListModel.setName(txtName.getText().toString());
            blockListModel.setNumber(mobileNumber);
            blockListModel.setCarriar(txtCarriar.getText().toString());
            blockListModel.setAddress(txtViewLocation.getText().toString());
            blockListModelArrayList.add(blockListModel);
            Gson gson = new Gson();
            String history = gson.toJson(blockListModelArrayList);
            prefUtils.putString(Constant.BLOCK_LIST_ARRAY, history);
            Toast.makeText(ShowCallDetails.this, "Add To Block List", Toast.LENGTH_SHORT).show();
            checkBlockList(mobileNumber);
        }
    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE; without that permission nothing happens and
     * no permission request is shown.
     */
    private void callPhoneNumber() {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mobileNumber));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }

    }
    public void sendSMS(){
        // Uri.fromParts encodes the number as the scheme-specific part, so '+' and other
        // characters survive in the sms: URI.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobileNumber, null));
        startActivity(sendIntent);

    }
    /**
     * getNumberID queries the contacts provider twice here, once for the check and once for the
     * id. A positive id opens the system editor for that contact.
     */
    public void editContact() {
        if(getNumberID(mobileNumber) > 0) {
            long ID = getNumberID(mobileNumber);
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ID));
            startActivity(intent);
        }else {
            Toast.makeText(getApplicationContext(),"contact not in list",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks the number up through PhoneLookup's filter URI, which matches numbers in the
     * provider's own normalised way.
     */
    public long getNumberID(String number) {
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        Cursor mcursor = getContentResolver().query(lookupUri,
                new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID},
                null,
                null,
                null);
        try {
            // The _ID column of the first matching row is read as a string and converted with
            // Long.valueOf.
            if (mcursor != null && mcursor.moveToFirst()) {
                return Long.valueOf(mcursor.getString(mcursor
                        .getColumnIndex(PhoneLookup._ID)));
            }
            // A null cursor or no matching row gives 0, which editContact treats as "not a
            // contact". The finally block closes the cursor on both return paths.
            return 0;
        } finally {
            if (mcursor != null) {
                mcursor.close();
            }
        }
    }
    /**
     * Sends nothing for numbers of four characters or fewer, so no progress dialog appears and the
     * screen keeps its layout values.
     */
    public void getMobileDetails() {
        if (mobileNumber.length()> 4) {
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds: 30 * 1000 = 30000, i.e. thirty seconds.
            client.setTimeout(30 * 1000);
            int s1 = Integer.parseInt(mobileNumber.substring(0, 4));
            ContactDetails contactDetailses = getSingleNumberDetail(s1);
            // %2B is the URL encoding of '+'. With country code "44" and number "2079460000", the
            // e164 parameter reads %2B442079460000, i.e. +442079460000. The POST has no body
            // parameters.
            client.post("http://redirector.whosthat.mobi/whosthat/batchsearch?e164=%2B"
                    + contactDetailses.getCountryCode() + mobileNumber, null, new getDetails());
        }

    }

    /**
     * Response handler for the lookup: it shows a blocking dialog when the request starts, and
     * every path through onSuccess and onFailure dismisses it.
     */
    public class getDetails extends AsyncHttpResponseHandler {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            // setCancelable(false) keeps the user on the dialog until one of the callbacks
            // dismisses it.
            progressDialog = new ProgressDialog(ShowCallDetails.this);
            progressDialog.setMessage(getResources().getString(R.string.loader));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * onFinish only logs, so dismissing the dialog is left to onSuccess and onFailure.
         */
        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // new String(bytes) decodes with the platform default charset before the body is
                // parsed as JSON.
                String response = new String(responseBody);
                Log.e(TAG, "onSuccess: " + response);
                JSONObject jsonObject = new JSONObject(response);
                // A status code of 0 is treated as success; any other code shows the server's
                // status.msg in a toast and changes no field.
                if (jsonObject.getJSONObject("status").getInt("code")==0){
                    Log.e(TAG, "onSuccess: ");
                    // The same four-digit key as getMobileDetails is recomputed so the local
                    // detail can be combined with the server response.
                    int s1 = Integer.parseInt(mobileNumber.substring(0, 4));
                    ContactDetails contactDetailses = getSingleNumberDetail(s1);
                    SearchResponce numberDetails = new Gson().fromJson(response, SearchResponce.class);
                    // Only the first element of data is used; an empty data list throws, and the
                    // catch below then dismisses the dialog and leaves the fields unchanged.
                    String name=numberDetails.getData().get(0).getTitle();
                    String address=numberDetails.getData().get(0).getLoc();
                    address2=address;
                    String carriar=numberDetails.getData().get(0).getCarrier();
                    carriar2=carriar;
                    Log.e(TAG, "onSuccess:ADDRESS "+address);
                    Log.e(TAG, "onSuccess:CARRIAR "+carriar);
                    // An empty server title falls back to the contact name from the intent, then
                    // to "Unknown".
                    if (name.equals("")){
                        if (TextUtils.isEmpty(contactName)) {
                            txtName.setText("Unknown");
                        }else {
                            txtName.setText(contactName);
                        }
                    }else {
                        txtName.setText(name);
                    }
                    // Location and carrier on screen come from the local prefix detail; the
                    // server's location is used only as the marker title.
                    txtViewLocation.setText(contactDetailses.getLocation() + " , " + contactDetailses.getCountryName());
                    txtCarriar.setText(contactDetailses.getOperater());
                    checkBlockList(mobileNumber);
                    viewWhatsApp();
                    // The geocoder may block on the network, so it runs off the main thread, and the
                    // map is set up back on it.
                    final Geocoder gc = new Geocoder(ShowCallDetails.this.getApplicationContext());
                    // The local location string is the geocoding query, and at most one result is
                    // requested.
                    final String location = contactDetailses.getLocation();
                    new AsyncTask<Void, Void, List<Address>>() {
                        @Override
                        protected List<Address> doInBackground(Void... params) {
                            try {
                                return gc.getFromLocationName(location, 1);
                            } catch (IOException e) {
                                Log.e(TAG, "onSuccess: Exception " + e);
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(final List<Address> addressList) {
                            // The map is requested only after geocoding finishes, so addressList
                            // is final and ready when onMapReady runs.
                            supportMapFragment.getMapAsync(new OnMapReadyCallback() {

                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    mMap = googleMap;
                                    // A null list (after an IOException) or an empty list leaves
                                    // the map without a marker or camera move.
                                    if (addressList != null && addressList.size() > 0) {
                                        LatLng addressLatLng = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                                        mMap.addMarker(new MarkerOptions().position(addressLatLng).title(address2));
                                        // Zoom level 6 frames a region around the geocoded point
                                        // rather than a street.
                                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(addressLatLng, 6));
                                        // Zoom and rotate gestures are turned on only if either
                                        // the fine or the coarse location permission has been
                                        // granted.
                                        if (ActivityCompat
                                                .checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                                                PackageManager.PERMISSION_GRANTED
                                                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                                PackageManager.PERMISSION_GRANTED)
                                        {
                                            googleMap.getUiSettings().setZoomGesturesEnabled(true);
                                            googleMap.getUiSettings().setRotateGesturesEnabled(true);
                                        }
                                    }
                                }
                            });
                        }
                    }.execute();

                    // This runs right after the geocoding task starts, so the number shown
                    // switches to the server's E.164 value before the map is ready.
                    txtNumber.setText("" + numberDetails.getData().get(0).getE164());

                    progressDialog.dismiss();
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"" +jsonObject.getJSONObject("status").getString("msg"),Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                // Any JSON, Gson or indexing failure ends here; the dialog is dismissed so the
                // screen does not stay blocked.
                Log.e(TAG, "onSuccess: Exception "+e );
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        /**
         * Network errors, timeouts and error HTTP statuses arrive here; the error is logged and
         * only the dialog is dismissed.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error);
            progressDialog.dismiss();
        }
    }

}
