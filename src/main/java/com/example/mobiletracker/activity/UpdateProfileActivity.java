/*
 * Edits the signed-in user's name, email and gender and sends them to the profile API. onCreate
 * fills the form from saved preferences and the gender tabs track a 1 or 2 value. The update
 * button posts the form, together with identity values from preferences, only after validation
 * passes. The updateProfile handler shows a blocking dialog while the request runs. On status_code
 * 1 it replaces MyApplication.existUserArrayList with the parsed user, refreshes the drawer name
 * and preferences, and closes the screen.
 */
package com.example.mobiletracker.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mobiletracker.MyApplication;
import com.example.mobiletracker.R;
import com.example.mobiletracker.fragment.DrawerFragment;
import com.example.mobiletracker.model.ExistUser;
import com.example.mobiletracker.utils.CharShifter;
import com.example.mobiletracker.utils.Constant;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UpdateProfileActivity";
    private ImageView btnBack;
    private TextView txtTitle;
    private EditText etFirstName, etLastName, etInputEmail;
    private TextView tvMale, tvFemale;
    private Button btnUpdate;

    /**
     * 1 is male and 2 is female, as set by the tab handlers. It stays 1 when the stored gender is
     * neither value.
     */
    private int gender = 1;
    private LinearLayout main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updateprofile);
        findViews();

        etFirstName.setText(prefUtils.getString(Constant.first_name));
        etLastName.setText(prefUtils.getString(Constant.last_name));
        etInputEmail.setText(prefUtils.getString(Constant.email));

        // If the stored value is neither "1" nor "2", both tabs keep their layout backgrounds.
        if (prefUtils.getString(Constant.gender).equals("1")) {
            gender = 1;
            tvFemale.setBackgroundResource(android.R.color.transparent);
            tvMale.setBackgroundResource(R.drawable.gender_selecter);
        } else if (prefUtils.getString(Constant.gender).equals("2")) {
            gender = 2;
            tvMale.setBackgroundResource(android.R.color.transparent);
            tvFemale.setBackgroundResource(R.drawable.gender_selecter);
        }
    }

    private void findViews() {
        main = (LinearLayout) findViewById(R.id.main);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        tvMale = (TextView) findViewById(R.id.tvMale);
        tvFemale = (TextView) findViewById(R.id.tvFemale);
        etInputEmail = (EditText) findViewById(R.id.etInputEmail);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
    }

    /**
     * Every field must be non-empty and the email must match the platform pattern. Names are not
     * trimmed, so a single space passes. A failure shows nothing to the user.
     */
    public boolean validation() {
        if (
                !etFirstName.getText().toString().isEmpty() &&
                        !etLastName.getText().toString().isEmpty() &&
                        !etInputEmail.getText().toString().isEmpty() &&
                        isValidEmail(etInputEmail.getText().toString())
                )
            return true;

        return false;
    }

    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Identity fields come from preferences and profile fields come from the form. The request is
     * asynchronous, and its result arrives in the updateProfile handler.
     */
    public void updateProfile() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", prefUtils.getString(Constant.user_id));
        requestParams.put("user_token", prefUtils.getString(Constant.user_token));
        // Sent as an ordinary form parameter named "Bearer", not as a header. The value is derived
        // from Constant.encodedValue through CharShifter.
        requestParams.put("Bearer", CharShifter.shiftCharsDown(Constant.encodedValue));

        requestParams.put("phone", prefUtils.getString(Constant.phone));
        requestParams.put("country_code", prefUtils.getString(Constant.country_code));


        requestParams.put("email", etInputEmail.getText().toString());
        requestParams.put("first_name", etFirstName.getText().toString());
        requestParams.put("last_name", etLastName.getText().toString());
        // For "Ann" and "Lee" this gives "Ann Lee".
        requestParams.put("display_name", etFirstName.getText().toString()+" "+etLastName.getText().toString());
        requestParams.put("gender", gender);
        requestParams.put("web_link", "");

        AsyncHttpClient client = new AsyncHttpClient();
        // 30000 ms, which is 30 seconds.
        client.setTimeout(30000);
        client.post("https://api.example/call2loc/API_C2L/v1/update_profile", requestParams, new updateProfile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.tvMale:
                gender = 1;
                tvFemale.setBackgroundResource(android.R.color.transparent);
                tvMale.setBackgroundResource(R.drawable.gender_selecter);
                break;
            case R.id.tvFemale:
                gender = 2;
                tvMale.setBackgroundResource(android.R.color.transparent);
                tvFemale.setBackgroundResource(R.drawable.gender_selecter);
                break;
            // The dialog shown in the handler's onStart cannot be cancelled, so it blocks further
            // taps while a request is in flight.
            case R.id.btnUpdate:
                if (validation()) {
                    updateProfile();
                }
                break;
        }
    }

    public void hideKeyboard() {
        // Uses the focused view's window token, and does nothing when no view has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Tracks the progress of one update request. onSuccess and onFailure dismiss the dialog that
     * onStart creates, so they depend on onStart running first.
     */
    public class updateProfile extends AsyncHttpResponseHandler {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(UpdateProfileActivity.this);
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
        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
            try {
                // Decodes the bytes with the platform default charset.
                String response = new String(responseBody);
                Log.e(TAG, "onSuccess: " + response);

                JSONObject jsonObject = new JSONObject(response);

                // The server message is shown for every status code. A missing "msg" throws, and
                // the catch below then dismisses the dialog.
                Toast.makeText(UpdateProfileActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                if (jsonObject.getInt("status_code") == 1) {
                    // A fresh list with one element, so index 0 below is always this response.
                    MyApplication.existUserArrayList = new ArrayList<ExistUser>();

                    // Gson maps the whole response body onto ExistUser.
                    ExistUser existUser = new Gson().fromJson(response, ExistUser.class);
                    MyApplication.existUserArrayList.add(existUser);
                    // Writes straight to the drawer's static name view so the new name shows
                    // without reloading the drawer.
                    DrawerFragment.txtUserName.setText(MyApplication.existUserArrayList.get(0).getUserInfo().getDisplayName());

                    prefUtils.putString(Constant.first_name, MyApplication.existUserArrayList.get(0).getUserInfo().getFirstName());
                    prefUtils.putString(Constant.last_name, MyApplication.existUserArrayList.get(0).getUserInfo().getLastName());
                    prefUtils.putString(Constant.email, MyApplication.existUserArrayList.get(0).getUserInfo().getEmail());

                    prefUtils.putString(Constant.gender, MyApplication.existUserArrayList.get(0).getUserInfo().getGender());

                    prefUtils.putString(Constant.display_name, MyApplication.existUserArrayList.get(0).getUserInfo().getDisplayName());
                    prefUtils.putString(Constant.gender, MyApplication.existUserArrayList.get(0).getUserInfo().getGender());

                    hideKeyboard();
                    // The screen closes only after preferences are saved, so the next screen reads
                    // the updated values.
                    finish();
                }
                // Runs for both success and non-success status codes.
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error);
            // A network or HTTP failure only logs and closes the dialog, so the form stays open
            // with its values for another try.
            progressDialog.dismiss();
        }
    }
}
